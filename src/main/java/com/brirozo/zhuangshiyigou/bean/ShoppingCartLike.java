/*
 * Maps a recommendation response as a status code and a flat list of products. Each product has a
 * product id and a store id, an image, a title, a double money value and icounts, with no nesting
 * below the list.
 */
package com.brirozo.zhuangshiyigou.bean;

import java.util.List;

/**
 * Recommended products of api/catalog/youlike and api/catalog/like/{uid}. These keys are all lower
 * case.
 */
public class ShoppingCartLike {

    private int code;
    private String msg;
    private List<ListBean> list;

    public int getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int pid;
        private int storeid;
        private String showimg;
        private String title;
        private double money;
        /**
         * icounts has no getter, so no code outside this class can read it.
         */
        private int icounts;

        public int getPid() {
            return pid;
        }

        public int getStoreid() {
            return storeid;
        }

        public String getShowimg() {
            return showimg;
        }

        public String getTitle() {
            return title;
        }

        public double getMoney() {
            return money;
        }
    }
}
