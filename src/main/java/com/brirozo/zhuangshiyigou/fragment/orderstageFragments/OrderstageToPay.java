package com.brirozo.zhuangshiyigou.fragment.orderstageFragments;

/**
 * 待付款: the user's orders awaiting payment (state 30), listed like the all-orders tab; without
 * any, the "guess you like" grid shows.
 */
public class OrderstageToPay extends OrderStageAll {

    public OrderstageToPay() {
        orderState = "30";
        totalPagesKey = "TotalPagestopay";
    }
}
