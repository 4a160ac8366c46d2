/*
 * Carries one store's home-page data together with the fields of a single product (id, name,
 * image, price), exposed only through getters and setters that do no checks. Each value is stored
 * as passed and read back unchanged. The int fields read 0 and the boolean reads false until set,
 * while ShopPrice is a boxed Double that stays null if never set, so callers that unbox it must
 * handle that case.
 */
package com.brirozo.zhuangshiyigou.bean;

public class StoreHomeBean {

	private String StoreName;
    private int NewProductCount;
    private int ActiveCount;
    private int StoreId;
    private String Banner;
    private String Logo;
    private int Pid;
    private int ProductCount;
    /**
     * The accessors for this field are named isFavorite and setFavorite, so JavaBean-style
     * introspection sees the property as "favorite", not "IsFavorite".
     */
    private boolean IsFavorite;
	private String ProductName;
	private String ShowImg;
	private Double ShopPrice;
    
	public Double getShopPrice() {
		return ShopPrice;
	}
	public void setShopPrice(Double shopPrice) {
		ShopPrice = shopPrice;
	}
	public String getShowImg() {
		return ShowImg;
	}
	public void setShowImg(String showImg) {
		ShowImg = showImg;
	}
	public String getProductName() {
		return ProductName;
	}
	public void setProductName(String productName) {
		ProductName = productName;
	}
	public int getPid() {
		return Pid;
	}
	public void setPid(int pid) {
		Pid = pid;
	}
	public int getProductCount() {
		return ProductCount;
	}
	public void setProductCount(int productCount) {
		ProductCount = productCount;
	}
	public boolean isFavorite() {
		return IsFavorite;
	}
	public void setFavorite(boolean favorite) {
		IsFavorite = favorite;
	}
	public int getStoreId() {
		return StoreId;
	}
	public void setStoreId(int storeId) {
		StoreId = storeId;
	}
	public String getBanner() {
		return Banner;
	}
	public void setBanner(String banner) {
		Banner = banner;
	}
	public String getLogo() {
		return Logo;
	}
	public void setLogo(String logo) {
		Logo = logo;
	}
	public String getStoreName() {
		return StoreName;
	}
	public void setStoreName(String storeName) {
		StoreName = storeName;
	}
	public int getNewProductCount() {
		return NewProductCount;
	}
	public void setNewProductCount(int newProductCount) {
		NewProductCount = newProductCount;
	}
	public int getActiveCount() {
		return ActiveCount;
	}
	public void setActiveCount(int activeCount) {
		ActiveCount = activeCount;
	}

    
}
