package com.brirozo.zhuangshiyigou.bean;

/**
 * One tracking event of a shipment (an entry of list.data in api/ucenter/express/expresscontent),
 * filled by hand in ShipInfoActivity.
 */
public class ShipInfoBean {

    private String time;
    private String ftime;
    private String context;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setFtime(String ftime) {
        this.ftime = ftime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
