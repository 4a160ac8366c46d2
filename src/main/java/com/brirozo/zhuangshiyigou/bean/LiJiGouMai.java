/*
 * Holds a result with a code and msg, a store id, a product image and price, and attribute groups
 * that each list selectable values. The nesting has two levels: each ExtProductInfoBean names an
 * attribute and holds a List of AttrListBean values. Lists are stored and returned by reference,
 * so a caller that edits a returned list edits the one this object holds.
 */
package com.brirozo.zhuangshiyigou.bean;

import java.util.List;

public class LiJiGouMai {

    private int StoreId;
    private String msg;
    private int code;
    private String ProductImg;
    /**
     * ProductPrice is a double with no rounding; StoreId and code stay 0 if never set.
     */
    private double ProductPrice;
    private List<ExtProductInfoBean> ExtProductInfo;

    public int getStoreId() {
        return StoreId;
    }

    public void setStoreId(int StoreId) {
        this.StoreId = StoreId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getProductImg() {
        return ProductImg;
    }

    public void setProductImg(String ProductImg) {
        this.ProductImg = ProductImg;
    }

    public double getProductPrice() {
        return ProductPrice;
    }

    public void setProductPrice(double ProductPrice) {
        this.ProductPrice = ProductPrice;
    }

    public List<ExtProductInfoBean> getExtProductInfo() {
        return ExtProductInfo;
    }

    public void setExtProductInfo(List<ExtProductInfoBean> ExtProductInfo) {
        this.ExtProductInfo = ExtProductInfo;
    }

    /**
     * Static nested, so instances exist independently of a LiJiGouMai; AttrList stays null until
     * setAttrList is called.
     */
    public static class ExtProductInfoBean {
        private String AttrName;
        private List<AttrListBean> AttrList;

        public String getAttrName() {
            return AttrName;
        }

        public void setAttrName(String AttrName) {
            this.AttrName = AttrName;
        }

        public List<AttrListBean> getAttrList() {
            return AttrList;
        }

        public void setAttrList(List<AttrListBean> AttrList) {
            this.AttrList = AttrList;
        }

        public static class AttrListBean {
            private String AttrValue;
            private int RecordId;
            private int Pid;
            private int AttrValueId;
            /**
             * isCheckBox starts false on every new entry and changes only through setIsCheckBox;
             * its getter uses the get prefix rather than is.
             */
            private boolean isCheckBox;

            public boolean getIsCheckBox() {
                return isCheckBox;
            }

            public void setIsCheckBox(boolean isCheckBox) {
                this.isCheckBox = isCheckBox;
            }

            public String getAttrValue() {
                return AttrValue;
            }

            public void setAttrValue(String AttrValue) {
                this.AttrValue = AttrValue;
            }

            public int getAttrValueId() {
                return AttrValueId;
            }

            public void setAttrValueId(int AttrValueId) {
                this.AttrValueId = AttrValueId;
            }

            public int getRecordId() {
                return RecordId;
            }

            public void setRecordId(int RecordId) {
                this.RecordId = RecordId;
            }

            public int getPid() {
                return Pid;
            }

            public void setPid(int Pid) {
                this.Pid = Pid;
            }
        }
    }
}
