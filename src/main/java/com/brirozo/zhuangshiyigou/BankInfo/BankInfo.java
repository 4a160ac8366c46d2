package com.brirozo.zhuangshiyigou.BankInfo;

/**
 * Names the bank that issued a card from the card number's first digits (its BIN).
 */
public class BankInfo {

    /**
     * Known issuer prefixes and their banks. A longer prefix is more specific, so
     * getNameOfBank tries the longest ones first.
     */
    private static final String[][] BINS = {
            {"955880", "工商银行"},
            {"622202", "工商银行"},
            {"621226", "工商银行"},
            {"622848", "农业银行"},
            {"621700", "建设银行"},
            {"622700", "建设银行"},
            {"436742", "建设银行"},
            {"621661", "中国银行"},
            {"601382", "中国银行"},
            {"622260", "交通银行"},
            {"622262", "交通银行"},
            {"622588", "招商银行"},
            {"622580", "招商银行"},
            {"622908", "兴业银行"},
            {"621098", "邮政储蓄银行"},
            {"622188", "邮政储蓄银行"},
            {"95599", "农业银行"},
    };

    /**
     * Returns the bank of the card number that starts at offset in cardNumber, or "未知银行" when
     * its prefix is not known.
     */
    public static String getNameOfBank(char[] cardNumber, int offset) {
        String number = new String(cardNumber, offset, cardNumber.length - offset);
        for (int length = 6; length > 0; length--) {
            for (String[] bin : BINS) {
                if (bin[0].length() == length && number.startsWith(bin[0])) {
                    return bin[1];
                }
            }
        }
        return "未知银行";
    }
}
