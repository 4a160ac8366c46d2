/*
 * Holds one member account record: identity, contact details, credentials, level and status codes,
 * credit and balance counts, verification flags and a ban-lift time, all read and written through
 * plain getters and setters. No setter validates or converts its input, so values are kept exactly
 * as given. The int fields read 0 and the object fields read null until set. The status and level
 * fields are bare ints whose meanings are not defined in this class.
 */
package com.brirozo.zhuangshiyigou.bean;

import java.util.Date;

public class UserInfo {
	
	private int uid;//会员id
	private String username;//会员名称
	private String email;//邮箱
	private String mobile;//手机号
	/**
	 * The password, salt and withdrawpass fields are kept as plain strings exactly as set; nothing
	 * in this class hashes or combines them.
	 */
	private String password;//密码
	private int ifcompany;//申请企业会员状态
	private int reviewstate;//会员认证状态
	private int userrid;//会员等级
	private int storeid;//商城
	private int mallagid;//商城管理员等级
	private String nickname;//昵称
	private String avatar;//头像
	private int paycredits;//消费积分
	private int rankcredits;//等级积分
	/**
	 * The balance is an int, so it holds whole numbers only; any fractional amount has to be
	 * converted by whoever fills or reads it.
	 */
	private int amount;//用户余额
	private int verifyemail;//邮箱验证状态
	private int verifymobile;//手机验证状态
	/**
	 * The setter stores the caller's Date object itself rather than a copy, so a later change to
	 * that Date also changes this record's value.
	 */
	private Date liftbantime;//解禁时间
	private String salt;
	private String withdrawpass;
	
	public void setWithdrawpass(String withdrawpass) {
		this.withdrawpass = withdrawpass;
	}
	public String getWithdrawpass() {
		return withdrawpass;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	public int getAmount() {
		return amount;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getUid() {
		return uid;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsername() {
		return username;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return email;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMobile() {
		return mobile;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPassword() {
		return password;
	}
	public void setIfcompany(int ifcompany) {
		this.ifcompany = ifcompany;
	}
	public int getIfcompany() {
		return ifcompany;
	}
	public void setReviewstate(int reviewstate) {
		this.reviewstate = reviewstate;
	}
	public int getReviewstate() {
		return reviewstate;
	}
	public void setUserrid(int userrid) {
		this.userrid = userrid;
	}
	public int getUserrid() {
		return userrid;
	}
	public void setStoreid(int storeid) {
		this.storeid = storeid;
	}
	public int getStoreid() {
		return storeid;
	}
	public void setMallagid(int mallagid) {
		this.mallagid = mallagid;
	}
	public int getMallagid() {
		return mallagid;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNickname() {
		return nickname;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setPaycredits(int paycredits) {
		this.paycredits = paycredits;
	}
	public int getPaycredits() {
		return paycredits;
	}
	public void setRankcredits(int rankcredits) {
		this.rankcredits = rankcredits;
	}
	public int getRankcredits() {
		return rankcredits;
	}
	public void setVerifyemail(int verifyemail) {
		this.verifyemail = verifyemail;
	}
	public int getVerifyemail() {
		return verifyemail;
	}
	public void setVerifymobile(int verifymobile) {
		this.verifymobile = verifymobile;
	}
	public int getVerifymobile() {
		return verifymobile;
	}
	public void setLiftbantime(Date liftbantime) {
		this.liftbantime = liftbantime;
	}
	public Date getLiftbantime() {
		return liftbantime;
	}
	public void setSalt(String salt) {
		this.salt = salt;
	}
	public String getSalt() {
		return salt;
	}

}
