/*
 * Maps a category page in three levels: a status code, a list object, and its ProductList of
 * products. Each product has a product id and a store id, a name, an image and a double price.
 * FooterBean and WordSearchBean extend this class with no members of their own, so any change here
 * also reaches the footprints page and the search results.
 */
package com.brirozo.zhuangshiyigou.bean;

import java.util.List;

/**
 * One page of the products of a category, from api/catalog/category. A page past the end has an
 * empty ProductList.
 */
public class LieBiaoBean {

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

        private List<ProductListBean> ProductList;

        public List<ProductListBean> getProductList() {
            return ProductList;
        }

        public static class ProductListBean {

            private int Pid;
            private String Name;
            private String ShowImg;
            private double ShopPrice;
            private int StoreId;

            public int getPid() {
                return Pid;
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

            public int getStoreId() {
                return StoreId;
            }
        }
    }
}
