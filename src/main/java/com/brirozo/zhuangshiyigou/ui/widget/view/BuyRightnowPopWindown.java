/*
 * Shows a popup where the user picks a product's specification and quantity, then adds it to the
 * cart or buys it straight away. The constructor reads the stored product id and posts it to the
 * attribute endpoint. processData then fills in the price, the thumbnail and one list row per
 * attribute group, and each row holds a grid of option checkboxes. Tapping an option replaces the
 * shared pro_pid and reloads both this popup and the detail header. Buy-now runs three requests in
 * order: a token GET, an address-list POST signed with that token, and addToCart only after a
 * default address is found.
 */
package com.brirozo.zhuangshiyigou.ui.widget.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.MakeSureOrderActivityOne;
import com.brirozo.zhuangshiyigou.activity.ManagementMyAddressActivity;
import com.brirozo.zhuangshiyigou.adapter.BriroZoAdapter;
import com.brirozo.zhuangshiyigou.application.BaseApplication;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.LiJiGouMai;
import com.brirozo.zhuangshiyigou.holder.DetailGoodsTopHolder;
import com.brirozo.zhuangshiyigou.imageload.ImageLoaderUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so all five controls wired in the constructor go through one
 * onClick switch keyed by view id.
 */
public class BuyRightnowPopWindown extends PopupWindow implements View.OnClickListener {

    private final View buyPop;
    private final ImageView buy_rightnow_iv;
    private final TextView buy_rightnow_tv;
    private final ListView buy_rightnow_listview;
    private Button btn_add;
    /**
     * Quantity counter: value starts at 1 and onClick keeps it within [min, max], and text_number
     * always shows it.
     */
    private final int min = 1;
    private final int max = 200;
    private int value = 1;
    private Button btn_subtract;
    private TextView text_number;
    private final TextView buy_rightnow_jiaru;
    private final TextView buy_rightnow_liji;
    private final ImageView close_pop;
    /**
     * Rebuilt on every successful attribute response. iList and attrNameList share indexes, so
     * list row i shows attrNameList.get(i) above the options of iList.get(i).
     */
    private List<LiJiGouMai.ExtProductInfoBean> iList;
    private BuyPopAdapter buyPopAdapter;
    private List<String> attrNameList;
    private String proImage;
    private double productPrice;
    private List<LiJiGouMai.ExtProductInfoBean.AttrListBean> attrValueList;
    /**
     * Currently selected product id. It is seeded from shared preferences and replaced whenever a
     * grid option is tapped, so the cart and buy-now requests send the latest selection.
     */
    private String pro_pid;
    /**
     * Relative endpoint kept in a field so the option grid can refetch attributes for a newly
     * chosen pid.
     */
    private final String url;
    /**
     * Absolute URLs built from Final's IP and sent with plain HttpUtils rather than MyHttp; they
     * serve only the buy-now address check.
     */
    private String tokenurl = new Final().IP+ Final.tokenurl;
    private String addressURL= new Final().IP+"/api/ucenter/getshipaddresslist";
    /**
     * Set from the tapped checkbox's tag; it lives on the popup, so every option grid writes the
     * same field.
     */
    private int clickedPosition = 0;

    public BuyRightnowPopWindown(Context c) {
        super(c);

        buyPop = UIUtils.inflate(R.layout.buy_rightnow_pop);
        buy_rightnow_iv = (ImageView) buyPop.findViewById(R.id.buy_rightnow_iv);
        buy_rightnow_tv = (TextView) buyPop.findViewById(R.id.buy_rightnow_tv);
        buy_rightnow_listview = (ListView) buyPop.findViewById(R.id.buy_rightnow_listview);
        btn_add = (Button) buyPop.findViewById(R.id.btn_add);
        btn_subtract = (Button) buyPop.findViewById(R.id.btn_subtract);
        text_number = (TextView) buyPop.findViewById(R.id.text_number);
        buy_rightnow_jiaru = (TextView) buyPop.findViewById(R.id.buy_rightnow_jiaru);
        buy_rightnow_liji = (TextView) buyPop.findViewById(R.id.buy_rightnow_liji);
        close_pop = (ImageView)buyPop.findViewById(R.id.close_pop);
        // Shows the initial quantity 1 before any button is pressed.
        text_number.setText(String.valueOf(value));

        btn_add.setOnClickListener(this);
        btn_subtract.setOnClickListener(this);
        buy_rightnow_jiaru.setOnClickListener(this);
        buy_rightnow_liji.setOnClickListener(this);
        close_pop.setOnClickListener(this);

        url = "api/product/GetProductAttribute";
        // Falls back to an empty string when nothing is stored, and that value is still sent as
        // the pid.
        pro_pid = ShareUtil.getStringData(UIUtils.getContext(), "pro_pid", "");

        // The request is asynchronous; the views are bound above, so the callback can fill them
        // whenever it arrives.
        getNewData(url, pro_pid);

        //设置弹出窗体的View
        this.setContentView(buyPop);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable together with the non-null background set below lets back presses and outside
        // touches dismiss the window.
        this.setFocusable(true);

        //设置弹出窗体的背景(透明)
        this.setBackgroundDrawable(new ColorDrawable(0x00ffffff));

    }


    /**
     * Posts the pid through MyHttp.postWithAuth and hands the raw response to processData.
     * onFailure is empty, so after a failed request the views keep what they showed before.
     */
    private void getNewData(String url, String pid) {
        RequestParams params = new RequestParams();
        //注意参数要与接口名称上的参数一致
        params.addBodyParameter("pid", pid);
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                processData(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private void processData(String result) {
        // Parsed with Gson into LiJiGouMai. Only code 1 touches the lists and views; any other
        // code leaves them as they were.
        LiJiGouMai liJiGouMai = GsonUtils.jsonToBean(result, LiJiGouMai.class);
        if (liJiGouMai.getCode()==1) {
            // New lists on each response, so a refetch after choosing another option replaces the
            // old groups instead of appending to them.
            iList = new ArrayList<>();
            attrNameList = new ArrayList<>();
            attrValueList = new ArrayList<>();

            proImage = liJiGouMai.getProductImg();
            productPrice = liJiGouMai.getProductPrice();

            iList.addAll(liJiGouMai.getExtProductInfo());
            // attrNameList gets one name per group, while attrValueList flattens every group's
            // options into one list. Two groups with 3 and 2 options give 2 names and 5 values.
            for (int i = 0; i < liJiGouMai.getExtProductInfo().size(); i++) {
                attrNameList.add(liJiGouMai.getExtProductInfo().get(i).getAttrName());
                attrValueList.addAll(liJiGouMai.getExtProductInfo().get(i).getAttrList());
            }
            // A failure loading the image or formatting the price is only printed, so the adapter
            // is still built below.
            try {
                //使用 ImageLoader 加载商品图片(圆角)
                ImageLoader.getInstance().displayImage("http://www.decor-shop.example/upload/store/" + liJiGouMai.getStoreId() + "/product/show/thumb100_100/" + proImage, buy_rightnow_iv, ImageLoaderUtils.myInitOptionsRadiu());
                // Two decimals with at least one integer digit: 12.5 shows as ¥12.50 and 0.5 as
                // ¥0.50.
                buy_rightnow_tv.setText("¥" + new DecimalFormat("#0.00").format(productPrice));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new adapter is set on every response. With no groups, the list keeps its previous
            // adapter and only a toast appears.
            if (iList.size() != 0) {

                buyPopAdapter = new BuyPopAdapter(UIUtils.getContext(), iList);
                buy_rightnow_listview.setAdapter(buyPopAdapter);
            } else {
                UIUtils.showToastSafe("暂无规格");
            }

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_pop:
                dismiss();
                break;
            case R.id.btn_subtract:
                // Subtract stops silently at min (1). Add at max (200) shows a stock toast
                // instead, so at 200 a further tap leaves 200.
                if (value != min) {
                    value--;
                    text_number.setText(String.valueOf(value));
                }
                break;
            case R.id.btn_add:
                if (value == max) {
                    Toast.makeText(UIUtils.getContext(), "库存紧张,最多只能买200件哦", Toast.LENGTH_SHORT).show();
                } else {
                    value++;
                    text_number.setText(String.valueOf(value));
                }
                break;
            case R.id.buy_rightnow_jiaru:
                LogUtils.i("+++++++" + pro_pid);
                // Login is judged only by a non-empty user_id in shared preferences.
                if ("".equals(ShareUtil.getStringData(UIUtils.getContext(), "user_id", ""))) {
                    UIUtils.showToastSafe("请先登录");
                } else {
                    //调电商
                    MyHttp.addToCart(ShareUtil.getStringData(UIUtils.getContext(), "user_id", ""), pro_pid, text_number.getText().toString());
                }
                // Dismisses whether or not the user is logged in, without waiting for the cart
                // request.
                dismiss();
                break;
            // Buy-now: without a login it toasts and closes. Otherwise it starts the token,
            // address, addToCart chain with pro_pid as the selection, and the popup stays open
            // until addToCart gets code 1.
            case R.id.buy_rightnow_liji:
                if ("".equals(ShareUtil.getStringData(UIUtils.getContext(), "user_id", ""))) {
                    UIUtils.showToastSafe("请先登录");
                    dismiss();
                } else {
                    //----需要先判断默认地址是否存在

                getAddressToken(tokenurl,pro_pid);

                }
                break;
        }
    }


    /**
     * One row per attribute group: the title comes from attrNameList and the option grid from the
     * outer iList at the same position.
     */
    private class BuyPopAdapter extends BriroZoAdapter<LiJiGouMai.ExtProductInfoBean> {
        private List<LiJiGouMai.ExtProductInfoBean.AttrListBean> aList;
        List<LiJiGouMai.ExtProductInfoBean> list;
        public BuyPopAdapter(Context context, List list) {
            super(context, list);
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.buy_now_list_item, null);
            }
            TextView buy_now_listitem_tv = (TextView) convertView.findViewById(R.id.buy_now_listitem_tv);
            MyGridView buy_now_gridview = (MyGridView) convertView.findViewById(R.id.buy_now_gridview);
            // A fresh GridAdapter on every bind, so checked states survive only because they are
            // stored in the AttrListBean objects themselves.
            GridAdapter gridAdapter = new GridAdapter(UIUtils.getContext(), iList.get(position).getAttrList());
            buy_now_gridview.setAdapter(gridAdapter);

            buy_now_listitem_tv.setText(attrNameList.get(position));

            return convertView;
        }
    }

    /**
     * Shows one group's options as checkboxes that behave as a single choice.
     */
    private class GridAdapter extends BriroZoAdapter<LiJiGouMai.ExtProductInfoBean.AttrListBean> {
        private CheckBox grid_radio_button;
        List<LiJiGouMai.ExtProductInfoBean.AttrListBean> list;
        List<CheckBox> boxList;

        public GridAdapter(Context context, List list) {
            super(context, list);
            this.list = list;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.buy_now_grid_item, null);
            }
            grid_radio_button = (CheckBox) convertView.findViewById(R.id.grid_radio_button);
            grid_radio_button.setText(list.get(position).getAttrValue());
            // The tag carries the position so the click listener can read back which option was
            // tapped.
            grid_radio_button.setTag(position);

            // Integer.parseInt needs pro_pid to be numeric here. The option matching the current
            // pid is shown checked whatever its stored flag; other options show their isCheckBox
            // flag.
            if (Integer.parseInt(pro_pid) == list.get(position).getPid()){
                grid_radio_button.setChecked(true);
            }else {
            grid_radio_button.setChecked(list.get(position).getIsCheckBox());
           }

            grid_radio_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    //获取点击的条目位置
                    clickedPosition = (int) cb.getTag();
                    // Checking clears every option in this group, then sets only the tapped one;
                    // unchecking clears them all. Tapping option 2 of 3 leaves the flags false,
                    // true, false.
                    if (cb.isChecked()) {
                        for (int j = 0; j < list.size(); j++) {
                            list.get(j).setIsCheckBox(false);
                        }
                        list.get(clickedPosition).setIsCheckBox(true);
                    } else {
                        for (int j = 0; j < list.size(); j++) {
                            list.get(j).setIsCheckBox(false);
                        }
                    }
                    notifyDataSetChanged();

                    // Checked or not, the tapped option's pid becomes pro_pid. The popup then
                    // refetches its attributes, which rebuilds the list, and the detail header
                    // reloads that product.
                    pro_pid = "" + list.get(position).getPid();
                    LogUtils.i("---------" + list.get(position).getPid());
                    getNewData(url, "" + list.get(position).getPid());
                    DetailGoodsTopHolder.getNewData("api/product/GetProduct", pro_pid);
                }
            });

            return convertView;
        }
    }

    /**
     * Posts userID, buyCount and pid. On code 1 it opens the order confirmation screen with the
     * select and buyCount extras and closes the popup; any other code shows a stock toast.
     */
    private void addToCart(String user_id, String proId, String buyCount,final String selectpidlist) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", user_id);//会员ID
        params.addBodyParameter("buyCount", buyCount);//购买数量
        params.addBodyParameter("pid", proId);//产品ID

        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/cart/addcartproduct", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("------------======" + responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // getString also accepts a numeric code, so a JSON 1 and "1" both match below.
                    String code = obj.getString("code");
                    if ("1".equals(code)) {
                        Intent intent = new Intent(UIUtils.getContext(),MakeSureOrderActivityOne.class);
                        intent.putExtra("select",selectpidlist);
                        // The quantity is read again from text_number when the response arrives.
                        intent.putExtra("buyCount",text_number.getText().toString());
                        UIUtils.startActivity(intent);

                        dismiss();
                    } else {
                        UIUtils.showToastSafe("商品库存不足");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }


    /**
     * A GET with no auth header; the token field is passed on together with the selection. A
     * response without that field throws JSONException, which is printed, and nothing further
     * happens.
     */
    private void getAddressToken(String tokenurl,final String selectpidlist) {
        HttpUtils gettoken = new HttpUtils();
        gettoken.send(HttpRequest.HttpMethod.GET, tokenurl, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    String token = obj.getString("token");
                    postToAddressList(token,selectpidlist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }


    /**
     * Sends the token as a Basic Authorization header and asks only for page 1 of the user's
     * addresses.
     */
    private void postToAddressList(String token,final String selectpidlist) {
        String uid = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
        RequestParams params = new RequestParams();
        //携带token的写法
        params.addHeader("Authorization", "Basic " + token);
        params.addBodyParameter("userID", uid);
        params.addBodyParameter("page", "1");
        HttpUtils utils = new HttpUtils();
        utils.send(HttpRequest.HttpMethod.POST, addressURL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ParseJson(responseInfo.result,selectpidlist);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Decides the next step of buy-now. Code 1 with addresses scans for IsDefault 1 and calls
     * addToCart at the first hit. A count of 0, or reaching the last entry without a default,
     * sends the user to address management. Any other code toasts the server's msg.
     */
    private void ParseJson(String json,final String selectpidlist) {
        try {
            JSONObject obj = new JSONObject(json);
            int code = obj.getInt("code");
            if (code == 1) {
                JSONObject list = obj.getJSONObject("list");
                int ShipAddressCount = list.getInt("ShipAddressCount");
                if (ShipAddressCount != 0) {
                    JSONArray ShipAddressList = list.getJSONArray("ShipAddressList");
                    for (int i = 0; i < ShipAddressList.length(); i++) {
                        JSONObject job = ShipAddressList.getJSONObject(i);
                        int IsDefault = job.getInt("IsDefault");
                        // Flags 0, 1, 0 stop at index 1 and add to cart. Flags 0, 0, 0 reach index
                        // 2 and open the address screen.
                        if (IsDefault == 1) {
                            addToCart(ShareUtil.getStringData(UIUtils.getContext(), "user_id", ""), pro_pid, text_number.getText().toString(),selectpidlist);
                            return;
                        } else if (ShipAddressList.length() - 1 == i) {
                            UIUtils.showToastSafe("请添加默认地址");
                            Intent intent = new Intent(BaseApplication.getApplication(), ManagementMyAddressActivity.class);
                            UIUtils.startActivity(intent);
                        }
                    }
                } else {
                    UIUtils.showToastSafe("请添加默认地址");
                    Intent intent = new Intent(BaseApplication.getApplication(), ManagementMyAddressActivity.class);
                    UIUtils.startActivity(intent);
                }

            } else {
                String msg = obj.getString("msg");
                Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
