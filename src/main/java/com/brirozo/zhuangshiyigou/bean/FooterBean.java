package com.brirozo.zhuangshiyigou.bean;

/**
 * The user's footprints (recently browsed products) of api/ucenter/getbrowseproductlist, one
 * page. It has the shape of a category page, so it takes LieBiaoBean's members.
 */
public class FooterBean extends LieBiaoBean {
}
