package com.brirozo.zhuangshiyigou.bean;

/**
 * One line of the order confirmation page. It is filled by hand from the cart line it stands for
 * (store name, product name, store id, image, price and count) and shown by MakeSureOrderAdapter.
 */
public class MakeSureBean {

    private String StoreName;
    private String Name;
    private int StoreId;
    private String ShowImg;
    private double ShopPrice;
    private int BuyCount;

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String StoreName) {
        this.StoreName = StoreName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getStoreId() {
        return StoreId;
    }

    public void setStoreId(int StoreId) {
        this.StoreId = StoreId;
    }

    public String getShowImg() {
        return ShowImg;
    }

    public void setShowImg(String ShowImg) {
        this.ShowImg = ShowImg;
    }

    public double getShopPrice() {
        return ShopPrice;
    }

    public void setShopPrice(double ShopPrice) {
        this.ShopPrice = ShopPrice;
    }

    public int getBuyCount() {
        return BuyCount;
    }

    public void setBuyCount(int BuyCount) {
        this.BuyCount = BuyCount;
    }
}
