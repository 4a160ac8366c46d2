package com.brirozo.zhuangshiyigou.bean;

/**
 * One bank card of the user (an entry of listbank in api/ucenter/bankaccount/{uid}), filled by hand
 * in MyBankCardActivity. The icon is an absolute image URL.
 */
public class BankCardInfo {

    private String bankIco;
    private String bankName;
    private String bankType;
    private String bankAccount;

    public String getBankIco() {
        return bankIco;
    }

    public void setBankIco(String bankIco) {
        this.bankIco = bankIco;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }
}
