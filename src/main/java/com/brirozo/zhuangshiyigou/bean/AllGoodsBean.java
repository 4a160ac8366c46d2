/*
 * Holds one product record for a goods listing as mutable fields, each reached through a getter
 * that returns it unchanged and a setter that overwrites it with no checks, so any int or double,
 * negatives included, is accepted. Only the implicit no-argument constructor exists, so a new
 * instance starts with every int at 0, every double at 0.0 and every String at null until its
 * setter runs. No field is derived from another, and calls may come in any order.
 */
package com.brirozo.zhuangshiyigou.bean;

/**
 * 全部商品bean类
 */
@SuppressWarnings("all")
public class AllGoodsBean {
    /**
     * Fields start with a capital while setter parameters start lower-case; Java names are
     * case-sensitive, so a setter such as setPid(int pid) can write Pid = pid without this. and
     * still reach the field.
     */
    private int ServiceTempId;
    private int CommitTempId;
    private int Pid;
    private int StoreId;
    private int CateId;
    private int BrandId;
    private int StoreCid;
    private int StoreSTid;
    /**
     * State, IsBest, IsHot and IsNew are plain ints: the class gives no meaning to their values
     * and does not limit them to 0 or 1.
     */
    private int State;
    private int SKUGid;
    private int IsBest;
    private int IsHot;
    private int DisplayOrder;
    private int IsNew;
    private int Weight;
    private int SaleCount;
    private int VisitCount;
    private int ReviewCount;
    /**
     * The five star counts are independent fields, and nothing ties their sum to ReviewCount. No
     * average is kept here; for example, Star5 = 3 and Star1 = 1 give (5×3 + 1×1) / 4 = 4.0, but
     * this class never produces that value.
     */
    private int Star5;
    private int Star4;
    private int Star3;
    private int Star2;
    private int Star1;
    private String PSN;
    private String Name;
    private String ShowImg;
    private String AddTime;
    /**
     * Prices are doubles with no rounding or currency handling, and ShopPrice, MarketPrice and
     * CostPrice are never compared or kept in any order by this class.
     */
    private double ShopPrice;
    private double MarketPrice;
    private double CostPrice;

    public int getServiceTempId() {
        return ServiceTempId;
    }

    public void setServiceTempId(int serviceTempId) {
        ServiceTempId = serviceTempId;
    }

    public int getCommitTempId() {
        return CommitTempId;
    }

    public void setCommitTempId(int commitTempId) {
        CommitTempId = commitTempId;
    }

    public int getPid() {
        return Pid;
    }

    public void setPid(int pid) {
        Pid = pid;
    }

    public int getStoreId() {
        return StoreId;
    }

    public void setStoreId(int storeId) {
        StoreId = storeId;
    }

    public int getCateId() {
        return CateId;
    }

    public void setCateId(int cateId) {
        CateId = cateId;
    }

    public int getBrandId() {
        return BrandId;
    }

    public void setBrandId(int brandId) {
        BrandId = brandId;
    }

    public int getStoreCid() {
        return StoreCid;
    }

    public void setStoreCid(int storeCid) {
        StoreCid = storeCid;
    }

    public int getStoreSTid() {
        return StoreSTid;
    }

    public void setStoreSTid(int storeSTid) {
        StoreSTid = storeSTid;
    }

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public int getSKUGid() {
        return SKUGid;
    }

    /**
     * Here the parameter is spelled exactly like the field, so this. is required; a bare SKUGid =
     * SKUGid would assign the parameter to itself and leave the field at 0.
     */
    public void setSKUGid(int SKUGid) {
        this.SKUGid = SKUGid;
    }

    public int getIsBest() {
        return IsBest;
    }

    public void setIsBest(int isBest) {
        IsBest = isBest;
    }

    public int getIsHot() {
        return IsHot;
    }

    public void setIsHot(int isHot) {
        IsHot = isHot;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    public int getIsNew() {
        return IsNew;
    }

    public void setIsNew(int isNew) {
        IsNew = isNew;
    }

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int weight) {
        Weight = weight;
    }

    public int getSaleCount() {
        return SaleCount;
    }

    public void setSaleCount(int saleCount) {
        SaleCount = saleCount;
    }

    public int getVisitCount() {
        return VisitCount;
    }

    public void setVisitCount(int visitCount) {
        VisitCount = visitCount;
    }

    public int getReviewCount() {
        return ReviewCount;
    }

    public void setReviewCount(int reviewCount) {
        ReviewCount = reviewCount;
    }

    /**
     * The star accessors are listed in the order 2, 1, 3, 4, 5, but each pair reads and writes
     * only its own numbered field.
     */
    public int getStar2() {
        return Star2;
    }

    public void setStar2(int star2) {
        Star2 = star2;
    }

    public int getStar1() {
        return Star1;
    }

    public void setStar1(int star1) {
        Star1 = star1;
    }

    public int getStar3() {
        return Star3;
    }

    public void setStar3(int star3) {
        Star3 = star3;
    }

    public int getStar4() {
        return Star4;
    }

    public void setStar4(int star4) {
        Star4 = star4;
    }

    public int getStar5() {
        return Star5;
    }

    public void setStar5(int star5) {
        Star5 = star5;
    }

    public String getPSN() {
        return PSN;
    }

    /**
     * Same shadowing as setSKUGid: the parameter PSN hides the field, so only this.PSN reaches it.
     */
    public void setPSN(String PSN) {
        this.PSN = PSN;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getShowImg() {
        return ShowImg;
    }

    public void setShowImg(String showImg) {
        ShowImg = showImg;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public double getShopPrice() {
        return ShopPrice;
    }

    public void setShopPrice(double shopPrice) {
        ShopPrice = shopPrice;
    }

    public double getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        MarketPrice = marketPrice;
    }

    public double getCostPrice() {
        return CostPrice;
    }

    public void setCostPrice(double costPrice) {
        CostPrice = costPrice;
    }
}
