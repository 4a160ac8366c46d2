package com.brirozo.zhuangshiyigou.bean;

import java.util.List;

/**
 * The reviews of one product from api/product/getProductReview; each has the shape of the
 * reviews that come with the product itself.
 */
public class ProReviewBean {

    private int code;
    private String msg;
    private List<DetailGoodsBean.ReviewInfoBean.ReviewListBean> ProductReviews;

    public int getCode() {
        return code;
    }

    public List<DetailGoodsBean.ReviewInfoBean.ReviewListBean> getProductReviews() {
        return ProductReviews;
    }
}
