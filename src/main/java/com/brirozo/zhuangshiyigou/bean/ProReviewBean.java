package com.brirozo.zhuangshiyigou.bean;

import java.util.List;

/**
 * The reviews of one product from api/product/getProductReview.
 */
public class ProReviewBean {

    private int code;
    private String msg;
    private List<ProductReviewsBean> ProductReviews;

    public int getCode() {
        return code;
    }

    public List<ProductReviewsBean> getProductReviews() {
        return ProductReviews;
    }

    public static class ProductReviewsBean {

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
