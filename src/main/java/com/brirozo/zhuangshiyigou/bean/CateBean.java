/*
 * Holds a record with a name, price range, path, id and tree-position ints as mutable fields.
 * Getters return fields unchanged and setters overwrite them without checks, so a fresh instance
 * has 0 for every int and null for every String.
 */
package com.brirozo.zhuangshiyigou.bean;

/**
 * 获取所有分类接口
 */
@SuppressWarnings("all")
public class CateBean {
    /**
     * The Name field is reached only through getSName and setSName; no accessor is named after the
     * field itself.
     */
    private String Name;
    private String PriceRange;
    private String Path;
    private int CateId;
    private int DisplayOrder;
    /**
     * Layer, ParentId and HasChild are plain ints with no checks, so the class does not keep
     * ParentId consistent with Layer or HasChild.
     */
    private int Layer;
    private int ParentId;
    private int HasChild;
    private int Navid;

    public String getSName() {
        return Name;
    }

    public void setSName(String SName) {
        Name = SName;
    }

    public String getPriceRange() {
        return PriceRange;
    }

    public void setPriceRange(String priceRange) {
        PriceRange = priceRange;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public int getCateId() {
        return CateId;
    }

    public void setCateId(int cateId) {
        CateId = cateId;
    }

    public int getDisplayOrder() {
        return DisplayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        DisplayOrder = displayOrder;
    }

    public int getLayer() {
        return Layer;
    }

    public void setLayer(int layer) {
        Layer = layer;
    }

    public int getParentId() {
        return ParentId;
    }

    public void setParentId(int parentId) {
        ParentId = parentId;
    }

    public int getHasChild() {
        return HasChild;
    }

    public void setHasChild(int hasChild) {
        HasChild = hasChild;
    }

    public int getNavid() {
        return Navid;
    }

    public void setNavid(int navid) {
        Navid = navid;
    }
}
