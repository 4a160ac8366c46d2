package com.brirozo.zhuangshiyigou.DBDao;

/**
 * One row of table bma_regions: a province (parentid 0), a city or a district, with the ids and
 * names of the province and city it lies in.
 */
public class District {

    private int regionid;
    private String name;
    private int parentid;
    private int layer;
    private int provinceid;
    private String provincename;
    private int cityid;
    private String cityname;

    public int getRegionid() {
        return regionid;
    }

    public void setRegionid(int regionid) {
        this.regionid = regionid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setProvinceid(int provinceid) {
        this.provinceid = provinceid;
    }

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
