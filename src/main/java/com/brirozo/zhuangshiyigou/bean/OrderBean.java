/*
 * Holds one order line and its order-level details in a single flat object, mixing product fields
 * such as Pid, Name and prices with order fields such as oid, orderstage, payment and shipping
 * data. All state sits in private fields reached through accessor pairs with no validation, and no
 * field is computed from another. A new instance has ints at 0, doubles at 0.0, Strings at null
 * and HasNextPage false. ShopPrice is the only field with two setter overloads and a boxed getter.
 */
package com.brirozo.zhuangshiyigou.bean;

/**
 * 全部、待付款商品订单数据
 */
@SuppressWarnings("all")
public class OrderBean {

    /**
     * RecordId and oid are separate ints; setting one never changes the other.
     */
    private int RecordId;
    private int Pid;
    private int Uid;
    private int CateId;
    private int StoreCid;
    private int StoreSTid;
    private int Weight;
    private int IsReview;
    private int Type;
    private int PayCredits;
    private int CouponTypeId;
    /**
     * The five ExtCode fields are independent ints that the class neither reads nor validates
     * beyond their accessors.
     */
    private int ExtCode1;
    private int ExtCode2;
    private int ExtCode3;
    private int ExtCode4;
    private int ExtCode5;

    private int BrandId;
    private String Sid;
    private String PSN;
    private String AddTime;
    /**
     * Prices are doubles, and DiscountPrice, ShopPrice, MarketPrice and CostPrice are not compared
     * or ordered. Nothing here multiplies a price by buycount, so a line total such as 2 × 9.5 =
     * 19.0 is not produced by this class.
     */
    private double ShopPrice;
    private double DiscountPrice;
    private double MarketPrice;
    private double CostPrice;
    /**
     * RealCount, SendCount and buycount are separate ints and none caps another, so SendCount may
     * exceed RealCount.
     */
    private int RealCount;
    private int SendCount;

    private int oid;    //外层的 订单id
    private int buycount;
    private int storeid;    //外层的店铺id

    private int orderstage; //订单状态

    /**
     * HasNextPage is stored on each order object itself. It stays false until setHasNextPage(true)
     * is called, and its getter uses the is prefix.
     */
    private boolean HasNextPage; //是否还有下一页

    private String paysn;   //支付流水号
    /**
     * surplusmoney and shipfee are doubles with no rounding, and the class never adds shipfee to
     * any price.
     */
    private double surplusmoney;
    private String paysystemname;   //支付方式
    private double shipfee;     //运费
    private int shipcoid;   //物流公司ID
    private String shipsn;  //物流编号

    private String storename;   //店铺名称

    private String Name;    //产品名称
    private String ShowImg; //产品图片

    public boolean isHasNextPage() {
        return HasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        HasNextPage = hasNextPage;
    }

    public String getShipsn() {
        return shipsn;
    }

    public void setShipsn(String shipsn) {
        this.shipsn = shipsn;
    }

    public int getShipcoid() {
        return shipcoid;
    }

    public void setShipcoid(int shipcoid) {
        this.shipcoid = shipcoid;
    }

    public String getPaysn() {
        return paysn;
    }

    public void setPaysn(String paysn) {
        this.paysn = paysn;
    }

    public double getSurplusmoney() {
        return surplusmoney;
    }

    public void setSurplusmoney(double surplusmoney) {
        this.surplusmoney = surplusmoney;
    }

    public String getPaysystemname() {
        return paysystemname;
    }

    public void setPaysystemname(String paysystemname) {
        this.paysystemname = paysystemname;
    }

    public double getShipfee() {
        return shipfee;
    }

    public void setShipfee(double shipfee) {
        this.shipfee = shipfee;
    }

    public String getSid() {
        return Sid;
    }

    public void setSid(String sid) {
        Sid = sid;
    }

    public String getPSN() {
        return PSN;
    }

    public void setPSN(String PSN) {
        this.PSN = PSN;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public double getDiscountPrice() {
        return DiscountPrice;
    }

    public void setDiscountPrice(double discountPrice) {
        DiscountPrice = discountPrice;
    }

    /**
     * Both this primitive overload and setShopPrice(Double) below write ShopPrice; a call with a
     * double argument, such as setShopPrice(12.5), binds here by exact match.
     */
    public void setShopPrice(double shopPrice) {
        ShopPrice = shopPrice;
    }

    public double getCostPrice() {
        return CostPrice;
    }

    public void setCostPrice(double costPrice) {
        CostPrice = costPrice;
    }

    public double getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        MarketPrice = marketPrice;
    }

    public int getBuycount() {
        return buycount;
    }

    public void setBuycount(int buycount) {
        this.buycount = buycount;
    }

    public int getRecordId() {
        return RecordId;
    }

    public void setRecordId(int recordId) {
        RecordId = recordId;
    }

    public int getPid() {
        return Pid;
    }

    public void setPid(int pid) {
        Pid = pid;
    }

    public int getUid() {
        return Uid;
    }

    public void setUid(int uid) {
        Uid = uid;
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

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int weight) {
        Weight = weight;
    }

    public int getIsReview() {
        return IsReview;
    }

    public void setIsReview(int isReview) {
        IsReview = isReview;
    }

    public int getRealCount() {
        return RealCount;
    }

    public void setRealCount(int realCount) {
        RealCount = realCount;
    }

    public int getSendCount() {
        return SendCount;
    }

    public void setSendCount(int sendCount) {
        SendCount = sendCount;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getPayCredits() {
        return PayCredits;
    }

    public void setPayCredits(int payCredits) {
        PayCredits = payCredits;
    }

    public int getCouponTypeId() {
        return CouponTypeId;
    }

    public void setCouponTypeId(int couponTypeId) {
        CouponTypeId = couponTypeId;
    }

    public int getExtCode1() {
        return ExtCode1;
    }

    public void setExtCode1(int extCode1) {
        ExtCode1 = extCode1;
    }

    public int getExtCode2() {
        return ExtCode2;
    }

    public void setExtCode2(int extCode2) {
        ExtCode2 = extCode2;
    }

    public int getExtCode3() {
        return ExtCode3;
    }

    public void setExtCode3(int extCode3) {
        ExtCode3 = extCode3;
    }

    public int getExtCode4() {
        return ExtCode4;
    }

    public void setExtCode4(int extCode4) {
        ExtCode4 = extCode4;
    }

    public int getExtCode5() {
        return ExtCode5;
    }

    public void setExtCode5(int extCode5) {
        ExtCode5 = extCode5;
    }

    public int getStoreid() {
        return storeid;
    }

    public void setStoreid(int storeid) {
        this.storeid = storeid;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    /**
     * The field is a primitive double, so this getter boxes it on each call and never returns
     * null. Comparing two results with == compares the boxes rather than the values, so a value
     * check needs equals or doubleValue.
     */
    public Double getShopPrice() {
        return ShopPrice;
    }

    /**
     * A Double argument is unboxed into the primitive field, so a null argument throws
     * NullPointerException and leaves ShopPrice unchanged.
     */
    public void setShopPrice(Double shopPrice) {
        ShopPrice = shopPrice;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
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

    /**
     * orderstage is a plain int with no set of allowed stages enforced here; any value is stored
     * as given.
     */
    public int getOrderstage() {
        return orderstage;
    }

    public void setOrderstage(int orderstage) {
        this.orderstage = orderstage;
    }

}
