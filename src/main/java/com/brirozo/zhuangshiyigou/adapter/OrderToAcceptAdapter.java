/*
 * Lists orders waiting for the buyer to confirm receipt and lets the buyer confirm one. getView
 * builds each row and wires its confirm button. A tap runs getToken_acceptok, whose successful GET
 * hands the response to parseToken. parseToken reads the token and calls postRequest, which sends
 * the confirmation with the token as a Basic Authorization header. The server's reply is shown as
 * a toast: a success message for code 1, otherwise the returned msg.
 */
package com.brirozo.zhuangshiyigou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.OrderBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderToAcceptAdapter extends BaseAdapter {

    private List<OrderBean> mlist;
    private LayoutInflater inflater;
    private Context context;
    private String IP = new Final().IP;
    /**
     * Endpoint receiving the receipt confirmation POST; tokenurl below is fetched first to obtain
     * the token this request needs.
     */
    private String okorderurl=IP+"/api/ucenter/completeorder";
    private String tokenurl=IP+"/api/Common/gettoken";

    public OrderToAcceptAdapter(List<OrderBean> list, Context context) {
        this.mlist = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderBean order = mlist.get(position);
        // A new row is inflated on every call and its child views are looked up each time, so no
        // holder is kept in the tag.
        convertView = inflater.inflate(R.layout.myorder_toaccept_item, null);
        TextView storename = (TextView) convertView.findViewById(R.id.shopname);
        TextView Name = (TextView) convertView.findViewById(R.id.goodsinfo);
        TextView ShopPrice = (TextView) convertView.findViewById(R.id.goodsprice);
        ImageView ShowImg = (ImageView) convertView.findViewById(R.id.showphoto);
        TextView accept_ok = (TextView) convertView.findViewById(R.id.accept_ok);
        TextView check_wuliu2 = (TextView) convertView.findViewById(R.id.check_wuliu2);
        TextView addtimetpaccpt = (TextView) convertView.findViewById(R.id.addtimetpaccpt);
        TextView goodscount = (TextView) convertView.findViewById(R.id.goodscount);
        TextView orderstage = (TextView) convertView.findViewById(R.id.orderstage);
        TextView orderstage_accept_shipfee = (TextView) convertView.findViewById(R.id.orderstage_accept_shipfee);
        TextView orderstage_toaccept_totalfee = (TextView) convertView.findViewById(R.id.orderstage_toaccept_totalfee);

        if (order != null) {
            storename.setText(order.getStorename());
            ShopPrice.setText("¥" + order.getShopPrice().toString());
            Name.setText(order.getName());
            ShowImg.setImageResource(R.drawable.ic_default);
            ImageLoader.getInstance().displayImage(IP + "/upload/store/" + order.getStoreid() + "/product/show/thumb230_230/" + order.getShowImg(), ShowImg);
            goodscount.setText("x" + order.getBuycount());
            orderstage_toaccept_totalfee.setText(new DecimalFormat("#0.00").format(order.getBuycount() * order.getShopPrice().doubleValue()));
            orderstage_accept_shipfee.setText("" + order.getShipfee());
            // Only stage 110 gets a label here; for any other stage the label stays as the layout
            // defines it.
            switch (order.getOrderstage()) {
                case 110://待收货【卖家已发货】
                    orderstage.setText("待收货");
                    break;
            }

            accept_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The request starts only when the order has a nonzero oid and a non-null
                    // paysn; otherwise the tap does nothing.
                    if (order.getOid() != 0 && order.getPaysn() != null) {
                        getToken_acceptok(order.getOid() + "", order.getPaysn());
                    }
                }
            });
        }
        return convertView;
    }

    public void getToken_acceptok(final String oid, final String paysn) {
        // 请求网络数据 1：创建一个httpUtils对象 2：开始请求 3：监听请求的结果

        HttpUtils httpUtils = new HttpUtils();
        // A failed token request runs the empty onFailure, so the user sees no message and no
        // confirmation is sent.
        httpUtils.send(HttpRequest.HttpMethod.GET, tokenurl, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The token call carries no order data, so oid and paysn reach parseToken through
                // the captured final parameters.
                parseToken(oid, responseInfo.result, paysn);

            }

        });

    }

    //解析token对象，获取token后确认收货

    public String parseToken(String oid, String jsonValue, String paysn) {
        String token = null;
        // postRequest runs only after the token field is read. Invalid JSON or a missing token key
        // throws JSONException, which is printed and ends the flow.
        try {
            JSONObject jsonobject = new JSONObject(jsonValue);
            token = jsonobject.getString("token");
            postRequest(oid, token, paysn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns the token, or null when parsing failed; getToken_acceptok ignores this value.
        return token;
    }

    //确认订单收货，更新订单状态

    public void postRequest(String oid, String token, String paysn) {

        // The user id comes from shared storage, with null as its default when no id is stored.
        String uid = ShareUtil.getStringData(UIUtils.getContext(), "user_id", null);
        // 请求网络数据 1：创建一个httpUtils对象 2：开始请求 3：监听请求的结果
        RequestParams params = new RequestParams();
        // The token from parseToken is sent as a Basic Authorization header, followed by the form
        // fields oid, uid, paysn and a fixed ip value.
        params.addHeader("Authorization", "Basic " + token);

        params.addBodyParameter("oid", oid);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("paysn", paysn);
        params.addBodyParameter("ip", "android-1");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, okorderurl, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject json;
                try {
                    json = new JSONObject(responseInfo.result);
                    // Code 1 means the receipt was confirmed, and any other code shows the
                    // server's msg text. A reply that is not valid JSON is only printed.
                    if (json.getInt("code") == 1) {
                        Toast.makeText(UIUtils.getContext(), "确认收货成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        String errorinfo = json.getString("msg");
                        Toast.makeText(UIUtils.getContext(), errorinfo, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
