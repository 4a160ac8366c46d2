/*
 * Holds one account's profile as mutable fields behind getter and setter pairs. Each getter
 * returns its field as stored, and each setter overwrites it with no validation, conversion or
 * formatting, so values such as RegisterTime and LastVisitTime stay exactly the String that was
 * set. A new instance starts with ints at 0, amount at 0.0 and Strings at null, and no field is
 * derived from another.
 */
package com.brirozo.zhuangshiyigou.bean;

/**
 * 个人账户里面的个人信息类
 */
@SuppressWarnings("all")
public class MyAccountUserInfo {
    /**
     * Times are kept as Strings, so the class neither parses them nor orders LastVisitTime against
     * RegisterTime.
     */
    private String LastVisitTime;
    private String LastVisitIP;
    private int LastVisitRgId;
    private String RegisterTime;
    private String RegisterIP;
    private int RegisterRgId;
    /**
     * Gender is a plain int with no range check; any value, including a negative one, is stored as
     * given.
     */
    private int Gender;
    private String RealName;
    private String Bday;
    private String IdCard;
    private int RegionId;
    private String Address;
    private String Bio;

    /**
     * These four fields have lower-case names that match their setter parameters, so each setter
     * needs this. to reach its field; without it, setWithdrawpass(String withdrawpass) would
     * assign the parameter to itself.
     */
    private String withdrawpass;
    /**
     * amount is a double with no rounding, so a value like 0.1 is held as its nearest binary
     * approximation, and sums can differ in the last digits.
     */
    private double amount;
    private int ifcompany;
    private int reviewstate;

    /**
     * The capital-named fields from here on are set through parameters that differ only in case;
     * for example, setUid(int uid) writes Uid = uid, so no this. is needed.
     */
    private int Uid;
    private String Password;
    private String Mobile;
    private String Email;
    private String UserName;
    /**
     * Salt and Password are independent Strings; the class does not combine, hash or compare them.
     */
    private String Salt;
    private String LiftBanTime;
    /**
     * VerifyMobile and VerifyEmail are ints with no link to whether Mobile or Email is set; either
     * can be nonzero while its address is null.
     */
    private int VerifyMobile;
    private int VerifyEmail;
    /**
     * RankCredits and PayCredits are separate counters: neither setter adjusts the other, and
     * negative values are accepted.
     */
    private int RankCredits;
    private int PayCredits;
    private String Avatar;
    private String NickName;
    private int MallAGid;
    private int StoreId;
    private int UserRid;

    public String getLastVisitTime() {
        return LastVisitTime;
    }

    public void setLastVisitTime(String lastVisitTime) {
        LastVisitTime = lastVisitTime;
    }

    public String getLastVisitIP() {
        return LastVisitIP;
    }

    public void setLastVisitIP(String lastVisitIP) {
        LastVisitIP = lastVisitIP;
    }

    public int getLastVisitRgId() {
        return LastVisitRgId;
    }

    public void setLastVisitRgId(int lastVisitRgId) {
        LastVisitRgId = lastVisitRgId;
    }

    public String getRegisterTime() {
        return RegisterTime;
    }

    public void setRegisterTime(String registerTime) {
        RegisterTime = registerTime;
    }

    public String getRegisterIP() {
        return RegisterIP;
    }

    public void setRegisterIP(String registerIP) {
        RegisterIP = registerIP;
    }

    public int getRegisterRgId() {
        return RegisterRgId;
    }

    public void setRegisterRgId(int registerRgId) {
        RegisterRgId = registerRgId;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getBday() {
        return Bday;
    }

    public void setBday(String bday) {
        Bday = bday;
    }

    public String getIdCard() {
        return IdCard;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }

    public int getRegionId() {
        return RegionId;
    }

    public void setRegionId(int regionId) {
        RegionId = regionId;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getBio() {
        return Bio;
    }

    public void setBio(String bio) {
        Bio = bio;
    }

    public String getWithdrawpass() {
        return withdrawpass;
    }

    public void setWithdrawpass(String withdrawpass) {
        this.withdrawpass = withdrawpass;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getUid() {
        return Uid;
    }

    public void setUid(int uid) {
        Uid = uid;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public int getIfcompany() {
        return ifcompany;
    }

    public void setIfcompany(int ifcompany) {
        this.ifcompany = ifcompany;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSalt() {
        return Salt;
    }

    public void setSalt(String salt) {
        Salt = salt;
    }

    public String getLiftBanTime() {
        return LiftBanTime;
    }

    public void setLiftBanTime(String liftBanTime) {
        LiftBanTime = liftBanTime;
    }

    public int getVerifyMobile() {
        return VerifyMobile;
    }

    public void setVerifyMobile(int verifyMobile) {
        VerifyMobile = verifyMobile;
    }

    public int getVerifyEmail() {
        return VerifyEmail;
    }

    public void setVerifyEmail(int verifyEmail) {
        VerifyEmail = verifyEmail;
    }

    public int getRankCredits() {
        return RankCredits;
    }

    public void setRankCredits(int rankCredits) {
        RankCredits = rankCredits;
    }

    public int getPayCredits() {
        return PayCredits;
    }

    public void setPayCredits(int payCredits) {
        PayCredits = payCredits;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public int getMallAGid() {
        return MallAGid;
    }

    public void setMallAGid(int mallAGid) {
        MallAGid = mallAGid;
    }

    public int getStoreId() {
        return StoreId;
    }

    public void setStoreId(int storeId) {
        StoreId = storeId;
    }

    public int getUserRid() {
        return UserRid;
    }

    public void setUserRid(int userRid) {
        UserRid = userRid;
    }

    /**
     * reviewstate, like ifcompany, is an int with no fixed set of values enforced here.
     */
    public int getReviewstate() {
        return reviewstate;
    }

    public void setReviewstate(int reviewstate) {
        this.reviewstate = reviewstate;
    }
}
