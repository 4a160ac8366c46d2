/*
 * Holds a product-detail result: a code and msg pair, two text fields, and a list of attribute
 * entries, each an ExtProductInfoBean. Getters return fields as stored and setters replace them
 * without checks, so a new instance has code 0 and null for msg, both texts and the list. The list
 * is kept by reference: setExtProductInfo stores the caller's list and getExtProductInfo returns
 * that same object, so a change made through either reference is seen through both.
 */
package com.brirozo.zhuangshiyigou.bean;

import java.util.List;

public class GetProDetailBean {

    private int code;
    private String msg;
    private String ProductDesc;
    private String AfterSale;
    private List<ExtProductInfoBean> ExtProductInfo;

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

    public String getProductDesc() {
        return ProductDesc;
    }

    /**
     * These setters name the parameter exactly like the field, which is why each writes through
     * this.; without it the assignment would target the parameter and the field would stay unset.
     */
    public void setProductDesc(String ProductDesc) {
        this.ProductDesc = ProductDesc;
    }

    public String getAfterSale() {
        return AfterSale;
    }

    public void setAfterSale(String AfterSale) {
        this.AfterSale = AfterSale;
    }

    public List<ExtProductInfoBean> getExtProductInfo() {
        return ExtProductInfo;
    }

    public void setExtProductInfo(List<ExtProductInfoBean> ExtProductInfo) {
        this.ExtProductInfo = ExtProductInfo;
    }

    /**
     * One attribute entry. Because it is static, it can be created without an outer
     * GetProDetailBean instance. It carries both AttrValue and InputValue alongside the IsInput
     * int, and the class neither chooses between them nor limits IsInput to any set of values.
     */
    public static class ExtProductInfoBean {
        private int AttrGroupId;
        private String AttrGroupName;
        private int AttrId;
        private String AttrName;
        private String AttrValue;
        private int AttrValueId;
        private String InputValue;
        private int IsInput;
        private int Pid;
        private int RecordId;

        public String getAttrValue() {
            return AttrValue;
        }

        public void setAttrValue(String AttrValue) {
            this.AttrValue = AttrValue;
        }

        public int getIsInput() {
            return IsInput;
        }

        public void setIsInput(int IsInput) {
            this.IsInput = IsInput;
        }

        public String getAttrName() {
            return AttrName;
        }

        public void setAttrName(String AttrName) {
            this.AttrName = AttrName;
        }

        public int getAttrGroupId() {
            return AttrGroupId;
        }

        public void setAttrGroupId(int AttrGroupId) {
            this.AttrGroupId = AttrGroupId;
        }

        public String getAttrGroupName() {
            return AttrGroupName;
        }

        public void setAttrGroupName(String AttrGroupName) {
            this.AttrGroupName = AttrGroupName;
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

        public int getAttrId() {
            return AttrId;
        }

        public void setAttrId(int AttrId) {
            this.AttrId = AttrId;
        }

        public int getAttrValueId() {
            return AttrValueId;
        }

        public void setAttrValueId(int AttrValueId) {
            this.AttrValueId = AttrValueId;
        }

        public String getInputValue() {
            return InputValue;
        }

        public void setInputValue(String InputValue) {
            this.InputValue = InputValue;
        }
    }
}
