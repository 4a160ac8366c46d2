package com.brirozo.zhuangshiyigou.activity;

import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Buy-now confirmation for one product: extra "select" is its pid and "buyCount" the count bought.
 * The buy-now popup has already added it to the cart, so it is ordered as the cart line "0_<pid>".
 */
public class MakeSureOrderActivityOne extends MakeSureOrderActivity {

    @Override
    protected String getKeyList() {
        return "0_" + getIntent().getStringExtra("select");
    }

    @Override
    protected int getBuyCount(int cartCount) {
        return Integer.parseInt(getIntent().getStringExtra("buyCount"));
    }

    /**
     * Adding to the cart adds to a line that may already hold the product, so the line is set to
     * the bought count before the order is made from it.
     */
    @Override
    protected void confirm() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", user_id);
        params.addBodyParameter("buyCount", getIntent().getStringExtra("buyCount"));
        params.addBodyParameter("pid", getIntent().getStringExtra("select"));
        params.addBodyParameter("selectedCartItemKeyList", getKeyList());
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/cart/changeproductcount", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                MakeSureOrderActivityOne.super.confirm();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UIUtils.showToastSafe("请求失败！");
            }
        });
    }
}
