/*
 * Builds the order confirmation from two authenticated requests started in init: the cart list,
 * filtered down to the selected keys, and the ship-address list, searched for the default entry.
 * The two callbacks write separate fields (list and total on one side, saId and the address views
 * on the other), and onClick lets confirm run only once saId has been set. selectKeyList is read
 * once in init, before either request, so the cart filter and confirm use the same keys.
 * getKeyList, getBuyCount and confirm are the protected hooks that MakeSureOrderActivityOne
 * overrides for buy-now.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.MakeSureBean;
import com.brirozo.zhuangshiyigou.bean.ShoppingCartBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order confirmation for the cart lines in extra "select" ("0_<pid>,0_<pid>"): shows those lines
 * from the cart, their total and the default address. Confirming saves the key list and the
 * address id (SelectedCartItemKeyList, SAId) for PayStyleActivity and opens it.
 */
public class MakeSureOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView makesure_back;
    private TextView makesure_address_name;
    private TextView makesure_address_mobile;
    private TextView makesure_address_detail;
    private ListView makesure_listview;
    private TextView makesure_total;
    private TextView makesure_confirm;
    /**
     * Rows added by the cart reply; the adapter learns of them through notifyDataSetChanged.
     */
    private List<MakeSureBean> list = new ArrayList<>();
    private MakeSureOrderAdapter adapter;
    /**
     * Protected so MakeSureOrderActivityOne can send it with its own cart request; empty when no
     * user id is saved.
     */
    protected String user_id;
    /**
     * Comma-separated cart keys from getKeyList, read once in init.
     */
    private String selectKeyList;
    /**
     * Stays null until the address reply finds a default address; onClick checks it before
     * confirm.
     */
    private String saId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_make_sure_order);
        makesure_back = (TextView) findViewById(R.id.makesure_back);
        makesure_address_name = (TextView) findViewById(R.id.makesure_address_name);
        makesure_address_mobile = (TextView) findViewById(R.id.makesure_address_mobile);
        makesure_address_detail = (TextView) findViewById(R.id.makesure_address_detail);
        makesure_listview = (ListView) findViewById(R.id.makesure_listview);
        makesure_total = (TextView) findViewById(R.id.makesure_total);
        makesure_confirm = (TextView) findViewById(R.id.makesure_confirm);
    }

    @Override
    protected void init() {
        // Must be read before the requests below, which both send it as userID.
        user_id = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
        selectKeyList = getKeyList();
        adapter = new MakeSureOrderAdapter(list, this);
        makesure_listview.setAdapter(adapter);
        makesure_back.setOnClickListener(this);
        makesure_confirm.setOnClickListener(this);
        // The replies arrive independently and may come in either order.
        getCartList();
        getAddressList();
    }

    /**
     * The cart item keys of the lines to order.
     */
    protected String getKeyList() {
        return getIntent().getStringExtra("select");
    }

    /**
     * The count shown for a line; the cart's own count here.
     */
    protected int getBuyCount(int cartCount) {
        return cartCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.makesure_back:
                finish();
                break;
            case R.id.makesure_confirm:
                // Until the address reply has set saId, or when it found no default, confirming is
                // refused with a toast.
                if (saId == null) {
                    UIUtils.showToastSafe("请添加默认地址");
                } else {
                    confirm();
                }
                break;
        }
    }

    /**
     * Saves what PayStyleActivity sends with the order and opens it.
     */
    protected void confirm() {
        // ShareUtil commits synchronously, so both values are stored before PayStyleActivity
        // starts and reads them.
        ShareUtil.saveStringData(UIUtils.getContext(), "SelectedCartItemKeyList", selectKeyList);
        ShareUtil.saveStringData(UIUtils.getContext(), "SAId", saId);
        startActivity(new Intent(this, PayStyleActivity.class));
        // Finishing drops this screen, so going back from the payment screen skips it.
        finish();
    }

    //购物车中选中的商品
    private void getCartList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", user_id);
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/cart/getcarlist", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                ShoppingCartBean shoppingCartBean = GsonUtils.jsonToBean(responseInfo.result, ShoppingCartBean.class);
                // Any other code leaves the list empty and the total text unchanged, with no
                // message.
                if (shoppingCartBean.getCode() == 1) {
                    // Example: extra "0_12,0_40" gives the keys "0_12" and "0_40"; a product with
                    // pid 12 matches "0_12" exactly.
                    List<String> keys = Arrays.asList(selectKeyList.split(","));
                    double total = 0;
                    for (ShoppingCartBean.ListBean.StoreCartListBean store : shoppingCartBean.getList().getStoreCartList()) {
                        for (ShoppingCartBean.ListBean.StoreCartListBean.CartProductListBean product : store.getCartProductList()) {
                            // Only the pid with the fixed "0_" prefix is matched; the store takes
                            // no part in the key.
                            if (keys.contains("0_" + product.getOrderProductInfo().getPid())) {
                                MakeSureBean bean = new MakeSureBean();
                                bean.setStoreName(store.getStoreInfo().getName());
                                bean.setName(product.getOrderProductInfo().getName());
                                bean.setStoreId(product.getOrderProductInfo().getStoreId());
                                bean.setShowImg(product.getOrderProductInfo().getShowImg());
                                bean.setShopPrice(product.getOrderProductInfo().getShopPrice());
                                // getBuyCount lets the buy-now subclass show its requested count
                                // in place of the cart line's count.
                                bean.setBuyCount(getBuyCount(product.getOrderProductInfo().getBuyCount()));
                                list.add(bean);
                                // Example: price 12.5 with count 3 adds 37.5; the total uses the
                                // same count the row shows.
                                total += bean.getShopPrice() * bean.getBuyCount();
                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The pattern always prints two decimals and a leading zero: 37.5 becomes
                    // "¥37.50" and 0 becomes "¥0.00".
                    makesure_total.setText("¥" + new DecimalFormat("0.00").format(total));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UIUtils.showToastSafe("请求失败！");
            }
        });
    }

    //默认收货地址
    private void getAddressList() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", user_id);
        // Only the first page is searched for the default address.
        params.addBodyParameter("page", "1");
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/getshipaddresslist", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    if (obj.getInt("code") == 1) {
                        JSONArray ShipAddressList = obj.getJSONObject("list").getJSONArray("ShipAddressList");
                        for (int i = 0; i < ShipAddressList.length(); i++) {
                            JSONObject address = ShipAddressList.getJSONObject(i);
                            // The first address with IsDefault 1 wins, and the return skips the
                            // no-default branch below.
                            if (address.getInt("IsDefault") == 1) {
                                saId = address.getString("SAId");
                                makesure_address_name.setText(address.getString("Consignee"));
                                makesure_address_mobile.setText(address.getString("Mobile"));
                                // Province, city, county and street are joined with no separator.
                                makesure_address_detail.setText(address.getString("ProvinceName") + address.getString("CityName") + address.getString("CountyName") + address.getString("Address"));
                                return;
                            }
                        }
                        // No default address: the user sets one and checks out again.
                        UIUtils.showToastSafe("请添加默认地址");
                        startActivity(new Intent(MakeSureOrderActivity.this, ManagementMyAddressActivity.class));
                        finish();
                    } else {
                        // Shows the server's msg text and leaves saId as it was.
                        UIUtils.showToastSafe(obj.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply or missing key only prints the trace; whatever was set
                    // before the failing read stays.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // No success reply means saId stays null, so confirm remains blocked.
                UIUtils.showToastSafe("请求失败！");
            }
        });
    }
}
