/*
 * Shows the signed-in user's shopping cart, grouped by store, with a grid of recommended products
 * below it, and handles selecting, re-counting, deleting and checking out cart items. initView
 * reads the user id from shared preferences. With an id it posts to the cart endpoint (getNewData)
 * and loads that user's liked products; without one it hides the edit toggle and checkout bar and
 * loads general recommendations. processData builds a StoreAdapter, which builds one
 * ProductAdapter per store. Their boolean lists hold all selection state, index-aligned with
 * storeCartList, and updateAmount reads them for the total price and item count. Checkout runs
 * getAddressToken, then postToAddressList, then ParseJson, and onResume refetches the cart, which
 * resets every selection.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.adapter.BriroZoAdapter;
import com.brirozo.zhuangshiyigou.application.BaseApplication;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.ShoppingCartBean;
import com.brirozo.zhuangshiyigou.bean.ShoppingCartLike;
import com.brirozo.zhuangshiyigou.imageload.ImageLoaderUtils;
import com.brirozo.zhuangshiyigou.ui.widget.view.CustomListView;
import com.brirozo.zhuangshiyigou.ui.widget.view.MyGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen controller for the cart; it is its own click listener for the back arrow, the checkout
 * text, the delete text and the select-all checkbox, which onClick tells apart by view id.
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced wholesale by each successful processData; store index n here matches index n in
     * StoreAdapter's selected list and pAdapterList, which updateAmount and the checkout and
     * delete loops depend on.
     */
    private static List<ShoppingCartBean.ListBean.StoreCartListBean> storeCartList;
    /**
     * Comma-separated "0_<pid>" keys for the delete request, rebuilt from empty on each delete
     * click.
     */
    private String deleteKeys = "";
    private TextView shopping_cart_tv_1;
    private TextView shopping_cart_delete;
    /**
     * Total-price label, written by updateAmount and reset to ¥0.00 by onResume; being static, it
     * holds the view from the most recent initView.
     */
    private static TextView money_count;
    /**
     * Select-all checkbox; clicks run the select-all branch of onClick, while checkAll sets it
     * from code when store selections change.
     */
    private static CheckBox shopping_cart_iv_1;
    private MyGridView shopping_cart_gridview;
    private ImageView shopping_cart_finish;
    private ListView shopping_cart_pull_refresh;
    /**
     * Edit toggle: checked swaps the checkout bar and checkout text for the delete text, unchecked
     * swaps them back.
     */
    private CheckBox shopping_cart_bianji;
    private String user_id;
    /**
     * Checkout keys in the same "0_<pid>," form as deleteKeys, rebuilt from empty on each checkout
     * click.
     */
    private String selectKeys = "";
    /**
     * Relative cart-list path set in initView and reused by onResume and by the refresh after a
     * delete.
     */
    private String url;
    private RelativeLayout shopping_relative;
    private StoreAdapter storeAdapter;
    /**
     * Loading overlay; hidden when cart or recommendation data parses with code 1, shown while a
     * delete is in flight.
     */
    private FrameLayout progress_fl;
    /**
     * Bottom bar that is hidden for guests, for an empty cart and when the cart request returns
     * code "0".
     */
    private RelativeLayout relativeLayout;
    /**
     * Shows the summed buy count of selected items in parentheses, for example "(3)".
     */
    private TextView shoppingCart_zero;
    /**
     * Absolute token URL, fetched with a plain HttpUtils call at checkout rather than through
     * MyHttp.
     */
    private String tokenurl;
    /**
     * Absolute address-list URL used by postToAddressList.
     */
    private String addressURL;
    private List<ShoppingCartLike.ListBean> cartLikeList;
    private CartLikeAdapter cartLikeAdapter;

    /**
     * Builds the two absolute URLs from Final.IP; the cart and recommendation paths elsewhere stay
     * relative and go through MyHttp.
     */
    public ShoppingCartActivity() {
        addressURL = Final.IP + "/api/ucenter/getshipaddresslist";
        tokenurl = Final.IP + Final.tokenurl;
    }

    /**
     * Binds every view, wires the listeners and starts the first data loads; the edit toggle and
     * bar visibility depend on whether a user id is stored.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.shopping_cart_fragment_layout);
        shopping_cart_pull_refresh = (ListView) findViewById(R.id.shopping_cart_pull_refresh);
        money_count = (TextView) findViewById(R.id.money_count);
        shopping_cart_iv_1 = (CheckBox) findViewById(R.id.shopping_cart_iv_1);
        shopping_cart_bianji = (CheckBox) findViewById(R.id.shopping_cart_bianji);
        shopping_cart_delete = (TextView) findViewById(R.id.shopping_cart_delete);
        shopping_cart_tv_1 = (TextView) findViewById(R.id.shopping_cart_tv_1);
        shopping_relative = (RelativeLayout) findViewById(R.id.shopping_relative);
        shopping_cart_finish = (ImageView) findViewById(R.id.shopping_cart_finish);
        shopping_cart_gridview = (MyGridView) findViewById(R.id.shopping_cart_gridview);
        progress_fl = (FrameLayout) findViewById(R.id.progress_fl);
        relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
        shoppingCart_zero = (TextView) findViewById(R.id.shoppingCart_ling);
        shopping_cart_iv_1.setOnClickListener(this);
        shopping_cart_tv_1.setOnClickListener(this);
        shopping_cart_delete.setOnClickListener(this);
        shopping_cart_finish.setOnClickListener(this);
        // Edit-mode switch: only one of delete and checkout is reachable at a time.
        shopping_cart_bianji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    shopping_relative.setVisibility(View.GONE);
                    shopping_cart_tv_1.setVisibility(View.GONE);
                    shopping_cart_delete.setVisibility(View.VISIBLE);
                } else {
                    shopping_relative.setVisibility(View.VISIBLE);
                    shopping_cart_tv_1.setVisibility(View.VISIBLE);
                    shopping_cart_delete.setVisibility(View.GONE);
                    // Leaving edit mode brings the price bar back, so the total is recomputed from
                    // the current selection flags.
                    updateAmount();
                }
            }
        });
        //第一次加载购物车数据
        url = "api/cart/getcarlist";
        //获取用户id，分享首选项
        user_id = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
        //判断用户id是否存在，，，进而处理请求数据
        if (!"".equals(user_id)) {
            // Cart and liked-product requests run asynchronously and may finish in either order;
            // they fill separate views, the cart list and the grid.
            getNewData(url, user_id);
            //获得用户喜欢接口加载数据
            getLikeData(user_id);
        } else {
            // A guest has no cart to edit or pay for, so both controls are removed and only
            // recommendations load.
            shopping_cart_bianji.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.GONE);
            //获得用户喜欢接口加载数据
            getNoLogLike();
        }
    }

    /**
     * Left empty; the setup for this screen is done in initView.
     */
    @Override
    protected void init() {
    }

    //获取用户喜欢数据，UI更新，如果有数据，就处理数据
    private void getNoLogLike() {
        // Guest recommendations: GET api/catalog/youlike with a Basic token read from preferences;
        // a code of "1" hands the raw body to processLikeData, other codes and failures change
        // nothing on screen.
        RequestParams params = new RequestParams();
        String token = ShareUtil.getStringData(UIUtils.getContext(), "token", "");
        params.addHeader("Authorization", "Basic " + token);
        MyHttp.getdata(HttpRequest.HttpMethod.GET, "api/catalog/youlike", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("-=-=-=-=like-=-=-=" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        processLikeData(responseInfo.result);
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

    //获取用户喜欢数据，UI更新，如果有数据，就处理数据
    private void getLikeData(String user_id) {
        // Same flow as getNoLogLike, but the path ends with the user id, for example
        // api/catalog/like/42, so results are per user.
        RequestParams params = new RequestParams();
        String token = ShareUtil.getStringData(UIUtils.getContext(), "token", "");
        params.addHeader("Authorization", "Basic " + token);
        MyHttp.getdata(HttpRequest.HttpMethod.GET, "api/catalog/like/" + user_id, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("-=-=-=-=like-=-=-=" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        processLikeData(responseInfo.result);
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

    //解析购物车推荐数据
    private void processLikeData(String result) {
        // The body is parsed a second time, into ShoppingCartLike; its integer code is checked
        // again before the grid is filled.
        ShoppingCartLike cartLike = GsonUtils.jsonToBean(result, ShoppingCartLike.class);
        cartLike.getList();
        if (cartLike.getCode() == 1) {
            progress_fl.setVisibility(View.INVISIBLE);
            // A fresh list and a fresh CartLikeAdapter on each call, so a repeated load replaces
            // the grid instead of appending to it.
            cartLikeList = new ArrayList<ShoppingCartLike.ListBean>();
            //添加数据
            cartLikeList.addAll(cartLike.getList());
            if (cartLikeList != null) {
                cartLikeAdapter = new CartLikeAdapter(UIUtils.getContext(), cartLikeList);
                shopping_cart_gridview.setAdapter(cartLikeAdapter);
            }
        }
    }

    //加载购物车数据，根据返回的code更新UI
    private void getNewData(String urlp, String user_id) {
        // Posts userID to the given cart path through MyHttp.postWithAuth; code "1" rebuilds the
        // list, code "0" hides the edit toggle and the bar, and any other code or a failure leaves
        // the screen as it was.
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", user_id);
        //添加头信息
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, urlp, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i("============" + responseInfo.result);
                //解析获取的数据
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    //如果获取到的code== 1 处理数据
                    if ("1".equals(code)) {
                        processData(responseInfo.result);
                        //购物车为空时隐藏编辑和结算栏
                        if (storeCartList.size() == 0) {
                            shopping_cart_bianji.setVisibility(View.GONE);
                            relativeLayout.setVisibility(View.GONE);
                        }
                    } else if ("0".equals(code)) {
                        //如果code=0
                        shopping_cart_bianji.setVisibility(View.GONE);
                        relativeLayout.setVisibility(View.GONE);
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

    //解析获得到的数据
    private void processData(String result) {
        // Gson parse of the whole cart response into ShoppingCartBean; the store list sits under
        // list.storeCartList.
        ShoppingCartBean shoppingCartBean = GsonUtils.jsonToBean(result, ShoppingCartBean.class);
        if (shoppingCartBean.getCode() == 1) {
            progress_fl.setVisibility(View.INVISIBLE);
            storeCartList = new ArrayList<>();
            storeCartList.addAll(shoppingCartBean.getList().getStoreCartList());
            //实例化适配器
            storeAdapter = new StoreAdapter(UIUtils.getContext(), storeCartList);
            //设置适配器
            shopping_cart_pull_refresh.setAdapter(storeAdapter);
        }
    }


    //监听点击事件
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; each case ends in break so only one action runs per
        // click.
        switch (v.getId()) {
            case R.id.shopping_cart_finish:
                //结束当前页面
                finish();
                break;
            case R.id.shopping_cart_tv_1:
                //结算的时候提交订单
                selectKeys = "";
                // Walks every store n and product k, reading selection from the k-th flag of store
                // n's ProductAdapter.
                if (storeCartList != null && storeAdapter != null) {
                    for (int n = 0; n < storeCartList.size(); n++) {
                        for (int k = 0; k < storeCartList.get(n).getCartProductList().size(); k++) {
                            if (storeAdapter.getPAdapter(n).getSelect() != null) {
                                if (storeAdapter.getPAdapter(n).getSelect().get(k)) {
                                    // Each selected item adds "0_<pid>," to selectKeys; for pids 12 and
                                    // 34 that gives "0_12,0_34,", and the trailing comma is cut
                                    // before sending, giving "0_12,0_34". Indices n and k only
                                    // line up with the adapters' selection lists while
                                    // storeCartList and storeAdapter come from the same
                                    // processData call.
                                    selectKeys = selectKeys + "0_" + storeCartList.get(n).getCartProductList().get(k).getOrderProductInfo().getPid() + ",";
                                } else {
                                    // An unselected pid's whole key "0_<pid>," is removed, so
                                    // pid 1 leaves "0_12," alone.
                                    selectKeys = selectKeys.replaceAll("0_" + storeCartList.get(n).getCartProductList().get(k).getOrderProductInfo().getPid() + ",", "");
                                }
                            }
                        }
                    }
                }
                // An empty key string means no product was selected, so a toast is shown and no
                // request is made.
                if ("".equals(selectKeys)) {
                    UIUtils.showToastSafe("您还没有选择商品哦!");
                } else {
                    //获取拼接的商品字符串
                    String selectpidlist = selectKeys.substring(0, selectKeys.length() - 1);
                    LogUtils.i("~~~~~~~~~~~~~~~~~~~~~~~" + selectpidlist);
                    //获取登录 Token
                    getAddressToken(tokenurl, selectpidlist);
                }


                break;
            case R.id.shopping_cart_delete:
                /**
                 * 根据复选框选择的数据，然后判断是否需要进行网络请求
                 */
                progress_fl.setVisibility(View.VISIBLE);
                deleteKeys = "";

                if (storeCartList != null && storeAdapter != null) {
                    for (int n = 0; n < storeCartList.size(); n++) {
                        for (int k = 0; k < storeCartList.get(n).getCartProductList().size(); k++) {
                            if (storeAdapter.getPAdapter(n).getSelect() != null) {
                                if (storeAdapter.getPAdapter(n).getSelect().get(k)) {
                                    // Builds keys in the checkout format; two selected pids 12 and
                                    // 34 give "0_12,0_34," before the trailing comma is cut.
                                    deleteKeys = deleteKeys + "0_" + storeCartList.get(n).getCartProductList().get(k).getOrderProductInfo().getPid() + ",";
                                } else {
                                    // Same removal as in checkout: "0_<pid>," is stripped for
                                    // items that are not selected.
                                    deleteKeys = deleteKeys.replaceAll("0_" + storeCartList.get(n).getCartProductList().get(k).getOrderProductInfo().getPid() + ",", "");
                                }
                            }
                        }
                    }
                }
                //没有选中商品则不能删除
                if ("".equals(deleteKeys)) {
                    UIUtils.showToastSafe("您还没有选择商品哦!");
                    progress_fl.setVisibility(View.GONE);
                } else {
                    //如果onclick删除的字符串不为空
                    String deletestring = deleteKeys.substring(0, deleteKeys.length() - 1);
                    if (deletestring != null) {
                        RequestParams params = new RequestParams();
                        String url = "api/cart/deletecart";
                        params.addBodyParameter("userID", user_id);
                        // The server receives the comma-joined keys, for example "0_12,0_34", as
                        // selectedCartItemKeyList.
                        params.addBodyParameter("selectedCartItemKeyList", deletestring);
                        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    String code = jsonObject.getString("code");
                                    //根据返回code，判断是否刷新数据
                                    if ("1".equals(code)) {
                                        // ShoppingCartActivity.this.url is needed because the
                                        // local url variable shadows the field; this refetches the
                                        // cart list, not the delete path.
                                        getNewData(ShoppingCartActivity.this.url, user_id);
                                    } else {
                                        progress_fl.setVisibility(View.GONE);
                                        UIUtils.showToastSafe(jsonObject.getString("msg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(HttpException e, String s) {
                                progress_fl.setVisibility(View.GONE);
                                UIUtils.showToastSafe("请求失败！");
                            }
                        });
                        // Runs as soon as the request is queued, before any response, so it only
                        // redraws the current rows; the updated cart arrives through getNewData.
                        storeAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.shopping_cart_iv_1:
                //获取全选状态
                boolean flag = shopping_cart_iv_1.isChecked();
                // storeAdapter is only created once a cart response with code 1 has been parsed;
                // before that there is nothing to select.
                if (storeAdapter == null) {
                    break;
                }
                // Copies the flag to every store flag and every product flag; with 2 stores of 3
                // and 1 products, checking select-all sets all 6 flags to true before the total is
                // recomputed.
                for (int i = 0; i < storeAdapter.getSelect().size(); i++) {
                    storeAdapter.getSelect().set(i, flag);
                    for (int k = 0; k < storeAdapter.getPAdapter(i).getSelect().size(); k++) {
                        storeAdapter.getPAdapter(i).getSelect().set(k, flag);
                    }
                }
                updateAmount();
                storeAdapter.notifyDataSetChanged();
                break;
        }

    }

    //通过token获取收货地址列表DIalog
    public void getAddressToken(String tokenurl, final String selectpidlist) {
        // GET to the absolute token URL with a fresh HttpUtils; the "token" field goes on to
        // postToAddressList, a body without it throws a JSONException that is only logged, and a
        // failed request is ignored.
        HttpUtils gettoken = new HttpUtils();
        gettoken.send(HttpRequest.HttpMethod.GET, tokenurl, new RequestCallBack<String>() {

            //请求成功
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The token from this response, not the one stored in preferences, authorizes
                    // the address request.
                    String token = jsonObject.getString("token");

                    postToAddressList(token, selectpidlist);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    //添加头文件：Token获取收货地址列表：
    public void postToAddressList(String token, final String selectpidlist) {

        // Reads user_id from preferences again and posts page 1 of the address list with the fresh
        // Basic token, handing the body and the selected keys to ParseJson.
        String uid = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", "Basic " + token);
        params.addBodyParameter("userID", uid);
        params.addBodyParameter("page", "1");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, addressURL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ParseJson(responseInfo.result, selectpidlist);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    //解析地址列表的json
    public void ParseJson(String result, final String selectpidlist) {
        // Checkout decision. A code other than 1 shows the server msg; a ShipAddressCount of 0
        // offers to add an address. Otherwise the first entry with IsDefault 1 opens
        // MakeSureOrderActivity and returns, and reaching the last entry without one shows the
        // dialog. For IsDefault values 0,1,0 the order screen opens at index 1; for 0,0,0 the
        // dialog appears at index 2.
        try {
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                JSONObject list = jsonObject.getJSONObject("list");
                int shipAddressCount = list.getInt("ShipAddressCount");
                if (shipAddressCount != 0) {
                    JSONArray ShipAddressList = list.getJSONArray("ShipAddressList");
                    for (int i = 0; i < ShipAddressList.length(); i++) {
                        JSONObject address = ShipAddressList.getJSONObject(i);
                        int isDefault = address.getInt("IsDefault");
                        if (isDefault == 1) {
                            Intent intent = new Intent(UIUtils.getContext(), MakeSureOrderActivity.class);
                            // MakeSureOrderActivity receives the comma-joined keys under "select",
                            // for example "0_12,0_34".
                            intent.putExtra("select", selectpidlist);
                            startActivity(intent);
                            return;
                        } else if (ShipAddressList.length() - 1 == i) {
                            // The dialog is built on the activity itself because an AlertDialog
                            // needs an activity context to show.
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("您还没有添加默认收货地址，是否添加默认地址？");
                            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Confirming opens address management; cancel only dismisses,
                                    // so checkout has to be tapped again after adding an address.
                                    Intent intent = new Intent(BaseApplication.getApplication(), ManagementMyAddressActivity.class);
                                    startActivity(intent);
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });

                            builder.create().show();
                        }
                    }
                } else {
                    // Same dialog as the no-default case, here for a user with no addresses at
                    // all.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("您还没有添加默认收货地址，是否添加默认地址？");
                    builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(BaseApplication.getApplication(), ManagementMyAddressActivity.class);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });

                    builder.create().show();
                }
            } else {
                // Non-success codes surface the server's msg text as a short toast.
                Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //控制全选框状态（包括选中和取消）
    public void checkAll(boolean isChecked) {
        // setChecked from code does not fire the checkbox's OnClickListener, so this changes only
        // the box and does not re-run the select-all loop.
        shopping_cart_iv_1.setChecked(isChecked);
    }

    /**
     * 更新待支付总金额
     */
    public void updateAmount() {
        /**
         * 金额
         */
        double amount = 0;
        // The label is reset to ¥0.00 first, so an early return or a zero total leaves it at zero.
        // Two selected items at 12.50 × 2 and 3.00 × 1 give "¥28.00" and "(3)".
        DecimalFormat df = new DecimalFormat("#0.00");
        money_count.setText("¥" + df.format(0));
        // Before the cart has loaded there is nothing to count.
        if (storeCartList == null || storeAdapter == null) {
            return;
        }

        //循环加载商铺
        for (int i = 0; i < storeCartList.size(); i++) {
            //循环加载商品
            for (int j = 0; j < storeCartList.get(i).getCartProductList().size(); j++) {
                //判断商品是否被选中
                if (storeAdapter.getPAdapter(i).getSelect().get(j)) {
                    // Each selected product adds shop price times buy count; unselected products
                    // add nothing.
                    amount += storeCartList.get(i).getCartProductList().get(j).getOrderProductInfo().getShopPrice()
                            * storeCartList.get(i).getCartProductList().get(j).getOrderProductInfo().getBuyCount();
                }
            }
        }
        // A zero total keeps the preset "¥0.00" text.
        if (amount != 0) {
            money_count.setText("¥" + df.format(amount));
        }
        // A second pass over the same flags sums buy counts rather than prices.
        int totalCount = 0;
        for (int i = 0; i < storeCartList.size(); i++) {
            for (int j = 0; j < storeCartList.get(i).getCartProductList().size(); j++) {
                //判断
                if (storeAdapter.getPAdapter(i).getSelect().get(j)) {
                    totalCount += storeCartList.get(i).getCartProductList().get(j).getOrderProductInfo().getBuyCount();
                }
            }
        }
        // The count label is written even when nothing is selected, giving "(0)".
        shoppingCart_zero.setText("(" + totalCount + ")");

    }

    @Override
    public void onResume() {
        // Each return to the screen unchecks select-all, zeros the label and refetches the cart
        // with the stored user id. processData then builds new adapters, so earlier selections are
        // not carried over.
        checkAll(false);
        DecimalFormat df = new DecimalFormat("#0.00");
        money_count.setText("¥" + df.format(0));
        getNewData(url, user_id);
        super.onResume();
    }

    //商铺适配器
    private class StoreAdapter extends BriroZoAdapter {

        //选中的状态，默认为未被选中
        private final LinkedList<Boolean> selected = new LinkedList<Boolean>();

        /**
         * One ProductAdapter per store, in store order, created once in the constructor so each
         * store's product flags survive row recycling in getView.
         */
        List<ProductAdapter> pAdapterList = new ArrayList<ProductAdapter>();

        /**
         * The same list object that processData passes in, so store positions here match
         * storeCartList.
         */
        private List<ShoppingCartBean.ListBean.StoreCartListBean> list;


        /**
         * For each store, adds a false store flag and a ProductAdapter that is given this adapter
         * and the store index i, which lets product clicks update the store flag.
         */
        public StoreAdapter(Context context, List<ShoppingCartBean.ListBean.StoreCartListBean> list) {
            super(context, list);
            this.list = list;

            for (int i = 0; i < list.size(); i++) {
                //给selecet里面添加默认值，默认为未选中状体
                getSelect().add(false);
                ProductAdapter pAdapter = new ProductAdapter(context, list.get(i).getCartProductList(), this, i);
                pAdapterList.add(pAdapter);
            }
        }

        /**
         * Returns the live flag list; callers read and set entries in it directly.
         */
        public List<Boolean> getSelect() {
            return selected;
        }

        /**
         * Returns the child adapter for a store position; a position past the store count throws
         * IndexOutOfBoundsException.
         */
        public ProductAdapter getPAdapter(int position) {
            return pAdapterList.get(position);
        }

        /**
         * Recycles convertView but rebinds every field and listener on each call, so the listeners
         * capture the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.shopping_cart_top_title, null);
            }
            CheckBox check_top_title = (CheckBox) convertView.findViewById(R.id.check_top_title);
            TextView shop_store_name = (TextView) convertView.findViewById(R.id.shop_store_name);
            CustomListView lv_product = (CustomListView) convertView.findViewById(R.id.lv_product);
            ImageView shop_cart_to_store = (ImageView) convertView.findViewById(R.id.shop_cart_to_store);

            // Attaches that store's long-lived child adapter, so product flags are not reset when
            // the row is redrawn.
            lv_product.setAdapter(pAdapterList.get(position));
            shop_store_name.setText(list.get(position).getStoreInfo().getName());

            shop_cart_to_store.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UIUtils.getContext(), StoreHomeActivity.class);
                    // The store id is passed as a String extra under "storeId".
                    intent.putExtra("storeId", "" + list.get(position).getStoreInfo().getStoreId());
                    startActivity(intent);
                }
            });

            /**
             * 判断商品是否被选中
             */
            check_top_title.setChecked(selected.get(position));
            // Store checkbox click: flips the store flag, copies it to every product of that
            // store, then sets select-all only if no store flag is false. With 2 stores where the
            // second is already checked, checking the first leads to checkAll(true).
            check_top_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("selected set position:" + position);
                    selected.set(position, !selected.get(position));
                    //将所有商品的状态设置跟店铺状态一致
                    for (int i = 0; i < pAdapterList.get(position).getSelect().size(); i++) {
                        pAdapterList.get(position).getSelect().set(i, selected.get(position));
                    }
                    // contains(false) means at least one store is not fully selected.
                    if (selected.contains(false)) {
                        //取消全选
                        checkAll(false);
                    } else {
                        checkAll(true);
                    }
                    updateAmount();
                    // Redraws the store rows, and with them each store's product list with the
                    // updated flags.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Returns the live child-adapter list.
         */
        public List<ProductAdapter> getPAdapterList() {
            return pAdapterList;
        }
    }


    //商品适配器
    private class ProductAdapter extends BriroZoAdapter {
        /**
         * One selection flag per product row, index-aligned with list and starting false.
         */
        private final List<Boolean> selected = new ArrayList<Boolean>();

        //商铺适配器
        StoreAdapter adapter;
        /**
         * This store's index in the parent's selected list, used to update the store flag after a
         * product click.
         */
        int storePosition;

        //商品数据集合
        private List<ShoppingCartBean.ListBean.StoreCartListBean.CartProductListBean> list;

        /**
         * Seeds one false flag per product, so getSelect().size() equals the product count.
         */
        public ProductAdapter(Context context, List<ShoppingCartBean.ListBean.StoreCartListBean.CartProductListBean> list, StoreAdapter adapter, int storePosition) {
            super(context, list);
            this.list = list;
            //商铺适配器赋予值为当前的店铺适配器
            this.adapter = adapter;
            //商铺所在位置变量赋予点击时候的值
            this.storePosition = storePosition;


            //遍历
            for (int j = 0; j < list.size(); j++) {
                //给各个商品添加状态到集合，默认为未选中
                getSelect().add(false);
            }
        }

        /**
         * Returns the live product-flag list, which the parent and the activity set directly.
         */
        public List<Boolean> getSelect() {
            return selected;
        }

        /**
         * Binds one product row: thumbnail, name, price, quantity and the selection checkbox, plus
         * click handlers for details, selection and the two quantity buttons.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.shopping_cart_top_item, null);
            }
            final CheckBox shopping_cart_top_iv1 = (CheckBox) convertView.findViewById(R.id.shopping_cart_top_iv1);
            ImageView shopping_cart_top_iv2 = (ImageView) convertView.findViewById(R.id.shopping_cart_top_iv2);
            TextView shopping_cart_top_tv1 = (TextView) convertView.findViewById(R.id.shopping_cart_top_tv1);
            TextView shopping_cart_top_tv2 = (TextView) convertView.findViewById(R.id.shopping_cart_top_tv2);
            final Button shopping_cart_subtract = (Button) convertView.findViewById(R.id.shopping_cart_subtract);
            final TextView shopping_cart_subtract_text_number = (TextView) convertView.findViewById(R.id.shopping_cart_subtract_text_number);
            final Button shopping_cart_add = (Button) convertView.findViewById(R.id.shopping_cart_add);
            //商品信息赋值
            try {
                ImageLoader imageLoader = ImageLoader.getInstance();
                // The thumbnail path is built from the product's store id and showImg under a
                // thumb190_190 folder.
                imageLoader.displayImage("http://www.decor-shop.example/upload/store/" + list.get(position).getOrderProductInfo().getStoreId() + "/product/show/thumb190_190/" + list.get(position).getOrderProductInfo().getShowImg(), shopping_cart_top_iv2, ImageLoaderUtils.myInitOptions());
                shopping_cart_top_tv1.setText(list.get(position).getOrderProductInfo().getName());
                DecimalFormat df = new DecimalFormat("#0.00");
                // "#0.00" keeps two decimals, so 12.5 shows as "¥12.50" and 0.5 as "¥0.50".
                shopping_cart_top_tv2.setText("¥" + df.format(list.get(position).getOrderProductInfo().getShopPrice()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            /**
             * 当点击商品图片是进入到商品详情页面
             */
            shopping_cart_top_iv2.setOnClickListener(new View.OnClickListener() {
                // The image and the name both open DetailActivity with the pid as a String extra
                // "pro_pid".
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(UIUtils.getContext(), DetailActivity.class);
                    intent.putExtra("pro_pid", "" + list.get(position).getOrderProductInfo().getPid());
                    startActivity(intent);
                }
            });
            /**
             * 当点击商品名称时进入到商品详情页面
             */
            shopping_cart_top_tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(UIUtils.getContext(), DetailActivity.class);
                    intent.putExtra("pro_pid", "" + list.get(position).getOrderProductInfo().getPid());
                    startActivity(intent);
                }
            });
            //设置商品数量
            shopping_cart_subtract_text_number.setText("" + list.get(position).getOrderProductInfo().getBuyCount());

             /*
            设置单个商品的选择事件
             */
            shopping_cart_top_iv1.setChecked(selected.get(position));
            // Product click: flips this flag. The store flag becomes true only when every product
            // of the store is selected, and select-all follows the store flags. A store with
            // products [true, false] becomes [true, true] after clicking the second, which makes
            // the store flag true.
            shopping_cart_top_iv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //切换当前商品的选中状态
                    selected.set(position, !selected.get(position));
                    //如果该商铺没有全选中店铺选中框就不选中
                    if (selected.contains(false)) {
                        adapter.getSelect().set(storePosition, false);
                    } else/*如果该商铺下的所有商品都选中店铺选中框就选中*/ {
                        adapter.getSelect().set(storePosition, true);
                    }
                    if (adapter.getSelect().contains(false)) {
                        checkAll(false);
                    } else {
                        checkAll(true);
                    }
                    updateAmount();
                    // Notifying the parent redraws the store rows, which refreshes the store
                    // checkboxes and re-attaches the product lists.
                    adapter.notifyDataSetChanged();
                }
            });

            /*
            减号监听事件，当数量大于1时，减一
             */
            shopping_cart_subtract.setOnClickListener(new View.OnClickListener() {
                // Minus: marks the item selected so the change counts in the total, and lowers the
                // quantity unless it is "1" or empty, so "3" becomes "2" and "1" stays 1. It then
                // stores the count in the bean, recomputes the total and posts changeproductcount;
                // the response is only logged.
                @Override
                public void onClick(View v) {
                    selected.set(position, true);
                    shopping_cart_top_iv1.setChecked(selected.get(position));
                    if (!TextUtils.isEmpty(shopping_cart_subtract_text_number.getText().toString()) &&
                            !"1".equals(shopping_cart_subtract_text_number.getText().toString())) {
                        shopping_cart_subtract_text_number.setText("" + (Integer.parseInt(shopping_cart_subtract_text_number.getText().toString()) - 1));
                    }
                    // The bean is updated before updateAmount so the new count is used in the
                    // total.
                    list.get(position).getOrderProductInfo().setBuyCount(Integer.parseInt(shopping_cart_subtract_text_number.getText().toString()));
                    updateAmount();
                    /**
                     * 提交数据到服务器
                     */
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userID", user_id);
                    params.addBodyParameter("buyCount", shopping_cart_subtract_text_number.getText().toString());
                    params.addBodyParameter("pid", "" + list.get(position).getOrderProductInfo().getPid());
                    // A single cart key for this product, for example "0_12" for pid 12.
                    params.addBodyParameter("selectedCartItemKeyList", "0_" + list.get(position).getOrderProductInfo().getPid());

                    MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/cart/changeproductcount", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.i("============" + responseInfo.result);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    });
                }
            });

            /*
            加号监听事件，数量加一
             */
            shopping_cart_add.setOnClickListener(new View.OnClickListener() {
                // Plus: marks the item selected and raises the quantity by one, starting from "1"
                // when the text is empty, then posts changeproductcount with the new text value;
                // success and failure are both ignored.
                @Override
                public void onClick(View v) {
                    selected.set(position, true);
                    shopping_cart_top_iv1.setChecked(selected.get(position));
                    if (TextUtils.isEmpty(shopping_cart_subtract_text_number.getText().toString())) {
                        shopping_cart_subtract_text_number.setText("1");
                    } else {
                        shopping_cart_subtract_text_number.setText("" + (Integer.parseInt(shopping_cart_subtract_text_number.getText().toString()) + 1));
                    }

                    /**
                     * 提交数据到服务器
                     */
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("userID", user_id);
                    params.addBodyParameter("buyCount", shopping_cart_subtract_text_number.getText().toString());
                    LogUtils.i("-=-=-=-=-===---@@@@@@" + shopping_cart_subtract_text_number.getText().toString());
                    params.addBodyParameter("pid", "" + list.get(position).getOrderProductInfo().getPid());
                    params.addBodyParameter("selectedCartItemKeyList", "0_" + list.get(position).getOrderProductInfo().getPid());

                    MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/cart/changeproductcount", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {

                        }
                    });

                    //设置全局数量变量
                    list.get(position).getOrderProductInfo().setBuyCount(Integer.parseInt(shopping_cart_subtract_text_number.getText().toString()));
                    // Runs after the bean's buyCount is set, so an item at 12.50 going from 2 to 3
                    // adds 37.50 to the total.
                    updateAmount();
                }
            });

            return convertView;
        }
    }


    /**
     * 适配器
     */
    private class CartLikeAdapter extends BriroZoAdapter {
        /**
         * Recommendation items shown in the grid; replaced as a whole by processLikeData.
         */
        List<ShoppingCartLike.ListBean> list;

        /**
         * Keeps its own reference to the list so getView can read titles, prices and pids by
         * position.
         */
        public CartLikeAdapter(Context context, List<ShoppingCartLike.ListBean> list) {
            super(context, list);
            this.list = list;
        }

        /**
         * Binds one recommendation tile: a thumb350_350 image built from the store id and showimg,
         * the title and the price in "#0.00" form, with errors only logged.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.lie_biao_item_2, null);
            }
            TextView lie_biao_item2_tv_1 = (TextView) convertView.findViewById(R.id.lie_biao_item2_tv_1);
            ImageView lie_biao_item2_iv_1 = (ImageView) convertView.findViewById(R.id.lie_biao_item2_iv_1);
            TextView lie_biao_item2_tv_2 = (TextView) convertView.findViewById(R.id.lie_biao_item2_tv_2);
            RelativeLayout lie_biao_item2_rl_1 = (RelativeLayout) convertView.findViewById(R.id.lie_biao_item2_rl_1);
            try {
                ImageLoader imageLoader = ImageLoader.getInstance();
                imageLoader.displayImage("http://www.decor-shop.example/upload/store/" + list.get(position).getStoreid() + "/product/show/thumb350_350/" + list.get(position).getShowimg(), lie_biao_item2_iv_1);
                lie_biao_item2_tv_1.setText(list.get(position).getTitle());
                DecimalFormat df = new DecimalFormat("#0.00");
                lie_biao_item2_tv_2.setText("¥" + df.format(list.get(position).getMoney()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Tapping the tile opens DetailActivity with the pid as "pro_pid", started through
            // UIUtils.startActivity.
            lie_biao_item2_rl_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(UIUtils.getContext(), DetailActivity.class);
                    intent.putExtra("pro_pid", "" + list.get(position).getPid());
                    UIUtils.startActivity(intent);
                }
            });

            return convertView;
        }
    }

}
