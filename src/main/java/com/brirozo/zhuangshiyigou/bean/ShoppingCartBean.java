/*
 * Maps the cart response through five levels: code, list, StoreCartList of stores, each store's
 * CartProductList, and each line's OrderProductInfo. That last level holds the product and store
 * ids, name, image, price and count. A reader walks store by store and then line by line, which is
 * how each order confirmation line gets its store name next to its own fields. BuyCount is the
 * only value that can change after filling.
 */
package com.brirozo.zhuangshiyigou.bean;

import java.util.List;

/**
 * The cart of api/cart/getcarlist: its lines grouped by store. Field names are the JSON keys,
 * including their capitals.
 */
public class ShoppingCartBean {

    private int code;
    private String msg;
    private ListBean list;

    public int getCode() {
        return code;
    }

    public ListBean getList() {
        return list;
    }

    public static class ListBean {

        private List<StoreCartListBean> StoreCartList;

        public List<StoreCartListBean> getStoreCartList() {
            return StoreCartList;
        }

        /**
         * One store of the cart with the lines bought from it.
         */
        public static class StoreCartListBean {

            /**
             * Reuses the store type of the product response, so a line's store name is read
             * through getStoreInfo().getName().
             */
            private DetailGoodsBean.StoreInfoBean.StoreBean StoreInfo;
            private List<CartProductListBean> CartProductList;

            public DetailGoodsBean.StoreInfoBean.StoreBean getStoreInfo() {
                return StoreInfo;
            }

            public List<CartProductListBean> getCartProductList() {
                return CartProductList;
            }

            public static class CartProductListBean {

                private OrderProductInfoBean OrderProductInfo;

                public OrderProductInfoBean getOrderProductInfo() {
                    return OrderProductInfo;
                }

                /**
                 * BuyCount is also changed locally by the -/+ buttons, so it has a setter.
                 */
                public static class OrderProductInfoBean {

                    private int Pid;
                    /**
                     * StoreId is kept on each line as well as on its store, so a single line taken
                     * out of its group still knows its store.
                     */
                    private int StoreId;
                    private String Name;
                    private String ShowImg;
                    private double ShopPrice;
                    /**
                     * Starts as the count in the response; setBuyCount changes only this object in
                     * memory, and nothing in this class sends the new count anywhere.
                     */
                    private int BuyCount;

                    public int getPid() {
                        return Pid;
                    }

                    public int getStoreId() {
                        return StoreId;
                    }

                    public String getName() {
                        return Name;
                    }

                    public String getShowImg() {
                        return ShowImg;
                    }

                    public double getShopPrice() {
                        return ShopPrice;
                    }

                    public int getBuyCount() {
                        return BuyCount;
                    }

                    public void setBuyCount(int BuyCount) {
                        this.BuyCount = BuyCount;
                    }
                }
            }
        }
    }
}
