/*
 * Pairs a child-category name with its id. Either constructor may be used; the no-argument one
 * leaves TName null and TId 0 until the setters run.
 */
package com.brirozo.zhuangshiyigou.bean;

/**
 * 这是二级分类的数据bean类
 */
@SuppressWarnings("all")
public class CateBeanChild {
    private String TName; //这是二级分类名字
    private int TId;    //这是二级分类的id

    public String getTName() {
        return TName;
    }

    public void setTName(String TName) {
        this.TName = TName;
    }

    public int getTId() {
        return TId;
    }

    public void setTId(int TId) {
        this.TId = TId;
    }

    public CateBeanChild() {
    }

    public CateBeanChild(String TName, int TId) {
        this.TName = TName;
        this.TId = TId;
    }
}
