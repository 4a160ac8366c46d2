package com.brirozo.zhuangshiyigou.bean;

/**
 * One page of the products whose name holds the search word, from api/catalog/search. It has the
 * shape of a category page, so it takes LieBiaoBean's members (ListBean, ProductListBean).
 */
public class WordSearchBean extends LieBiaoBean {
}
