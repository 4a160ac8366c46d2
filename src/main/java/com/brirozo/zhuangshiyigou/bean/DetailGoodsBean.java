/*
 * Holds a product response under a status code in three parts. The first is the store with its
 * counts. The second is the product with its images and brand, and the third is a summary of its
 * reviews with a list of them. Every field is private and has no setter, so nothing in this class
 * changes a value once the object is filled. StoreBean is also the store type of the cart
 * response, and ReviewListBean is also the review type of the separate review response, so a
 * change to either reaches those as well.
 */
package com.brirozo.zhuangshiyigou.bean;

import java.util.List;

/**
 * A product of api/product/GetProduct: its store, its details and images, and its reviews. The
 * five readers each take their own part, so the whole shape is kept here.
 */
public class DetailGoodsBean {

    /**
     * A key that never arrives leaves an int field at 0 and an object field at null, so callers
     * check each nested part for null before reading into it.
     */
    private int code;
    private String msg;
    private StoreInfoBean StoreInfo;
    private ProductDetailBean ProductDetail;
    private ReviewInfoBean ReviewInfo;

    public int getCode() {
        return code;
    }

    public StoreInfoBean getStoreInfo() {
        return StoreInfo;
    }

    public ProductDetailBean getProductDetail() {
        return ProductDetail;
    }

    public ReviewInfoBean getReviewInfo() {
        return ReviewInfo;
    }

    public static class StoreInfoBean {

        private StoreBean Store;
        private int ProductCount;
        private int NewProduct;
        /**
         * How many users keep this store among their favourites.
         */
        private int Favoritestores;

        public StoreBean getStore() {
            return Store;
        }

        public int getProductCount() {
            return ProductCount;
        }

        public int getNewProduct() {
            return NewProduct;
        }

        public int getFavoritestores() {
            return Favoritestores;
        }

        /**
         * The same store type is the StoreInfo of each store group in the cart response, so its
         * fields must suit both.
         */
        public static class StoreBean {

            private int StoreId;
            private String Name;

            public int getStoreId() {
                return StoreId;
            }

            public String getName() {
                return Name;
            }
        }
    }

    public static class ProductDetailBean {

        private ProductInfoBean ProductInfo;
        /**
         * An object field with no value stays null, so a reader checks the list before looping;
         * each entry carries its own StoreId beside the image.
         */
        private List<ProductImageListBean> ProductImageList;
        private BrandInfoBean BrandInfo;

        public ProductInfoBean getProductInfo() {
            return ProductInfo;
        }

        public List<ProductImageListBean> getProductImageList() {
            return ProductImageList;
        }

        public BrandInfoBean getBrandInfo() {
            return BrandInfo;
        }

        public static class ProductInfoBean {

            /**
             * Pid has no getter, so only this class can read it.
             */
            private int Pid;
            private String Name;
            private double ShopPrice;
            private int SaleCount;
            /**
             * HTML text.
             */
            private String Description;

            public String getName() {
                return Name;
            }

            public double getShopPrice() {
                return ShopPrice;
            }

            public int getSaleCount() {
                return SaleCount;
            }

            public String getDescription() {
                return Description;
            }
        }

        public static class ProductImageListBean {

            private int StoreId;
            private String ShowImg;

            public int getStoreId() {
                return StoreId;
            }

            public String getShowImg() {
                return ShowImg;
            }
        }

        public static class BrandInfoBean {

            private String Logo;

            public String getLogo() {
                return Logo;
            }
        }
    }

    public static class ReviewInfoBean {

        /**
         * A missing count stays 0, which cannot be told apart from a product that has no reviews.
         */
        private int ReviewCount;
        /**
         * The share of good reviews as text, e.g. "100%".
         */
        private String ReviewB;
        /**
         * Nothing here ties ReviewCount to this list's size, so the list may hold fewer reviews
         * than the total says.
         */
        private List<ReviewListBean> ReviewList;

        public int getReviewCount() {
            return ReviewCount;
        }

        public String getReviewB() {
            return ReviewB;
        }

        public List<ReviewListBean> getReviewList() {
            return ReviewList;
        }

        /**
         * The paged review response reuses this type for each of its reviews, so a field added or
         * renamed here changes both.
         */
        public static class ReviewListBean {

            private String nickname;
            /**
             * Starts with the date as yyyy-MM-dd.
             */
            private String reviewtime;
            private String message;
            private int star;
            private int isanonymous;

            public String getNickname() {
                return nickname;
            }

            public String getReviewtime() {
                return reviewtime;
            }

            public String getMessage() {
                return message;
            }

            public int getStar() {
                return star;
            }

            public int getIsanonymous() {
                return isanonymous;
            }
        }
    }
}
