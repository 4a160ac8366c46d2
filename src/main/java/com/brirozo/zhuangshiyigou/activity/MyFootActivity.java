/*
 * Lists the products the user has browsed, page by page, inside a SpringView with pull-down and
 * load-more gestures. initView looks up the views; init then uses them, so it needs initView to
 * have run first. init wires the clicks, requests page 1 and installs the refresh listener.
 * getNewData posts userID and page; a response with code "1" goes to processData, which parses it
 * into FooterBean, appends the products to proList and either creates MyFooterAdapter or notifies
 * it. The adapter draws each product's thumbnail, name and price and opens DetailActivity on tap,
 * while the page field is shared between the load-more handler and the failure callback.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.adapter.BriroZoAdapter;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.FooterBean;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 足迹
 */
public class MyFootActivity extends BaseActivity implements View.OnClickListener {
    private ImageView my_footer_back;
    private ImageView my_footer_trash;
    private ImageView my_footer_dain;
    private SpringView my_footer_spring_view;
    private ListView my_footer_listview;
    /**
     * Parallel lists holding each product's name, image, price and store id in arrival order, with
     * one entry per product across all pages.
     */
    private List<String> nameList = new ArrayList<>();
    private List<String> urlImgList = new ArrayList<>();
    private List<Double> shopPriceList = new ArrayList<>();
    private List<Integer> storeIdList = new ArrayList<>();
    private FooterBean footerBean;
    private MyFooterAdapter myFooterAdapter;
    private String url;
    /**
     * Grows across pages; processData appends each non-empty page here before creating the adapter
     * on it or notifying that adapter.
     */
    private List<FooterBean.ListBean.ProductListBean> proList = new ArrayList<>();

    //页码
    private int page = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.my_footer_layout);
        my_footer_back = (ImageView) findViewById(R.id.my_footer_back);
        my_footer_trash = (ImageView) findViewById(R.id.my_footer_trash);
        my_footer_dain = (ImageView) findViewById(R.id.my_footer_dain);
        my_footer_spring_view = (SpringView) findViewById(R.id.my_footer_spring_view);
        my_footer_listview = (ListView) findViewById(R.id.my_footer_listview);

    }

    @Override
    protected void init() {

        my_footer_back.setOnClickListener(this);
        my_footer_trash.setOnClickListener(this);
        my_footer_dain.setOnClickListener(this);

        url = "api/ucenter/getbrowseproductlist";
        // The first page is requested before the SpringView listener exists, so load-more always
        // continues from page 1.
        getNewData(url, page);

        my_footer_spring_view.setType(SpringView.Type.FOLLOW);

        //监听
        my_footer_spring_view.setListener(new SpringView.OnFreshListener() {
            //下拉刷新
            @Override
            public void onRefresh() {
                // Pull-down does not reload anything; it only closes the header after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        my_footer_spring_view.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            //上拉加载
            @Override
            public void onLoadmore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page advances before the request, and the loading footer closes without
                        // waiting for the response. An empty page still moves the counter forward;
                        // a failed request moves it back.
                        page++;
                        getNewData(url, page);
                        my_footer_spring_view.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });

        //添加头部
        my_footer_spring_view.setHeader(new DefaultHeader(UIUtils.getContext()));
        my_footer_spring_view.setFooter(new DefaultFooter(UIUtils.getContext()));

    }

    @Override
    public void onClick(View v) {

        // Only the back view has a case; clicks on the other two registered views match nothing
        // here.
        switch (v.getId()) {
            case R.id.my_footer_back:
                finish();
                break;
        }

    }

    /**
     * The page parameter hides the field. The callback captures this argument so that onFailure
     * can compare the requested page with the field's current value.
     */
    private void getNewData(String url, int page) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", ShareUtil.getStringData(UIUtils.getContext(), "user_id", ""));
        // The page number is sent as decimal text, e.g. 3 becomes "3".
        params.addBodyParameter("page", page + "");

        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogUtils.i("----------------------------===================================" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    // Only code "1" is processed. getString also turns a numeric 1 into "1". Any
                    // other code shows the server's msg, and JSON that fails to parse a failure
                    // message.
                    if ("1".equals(code)) {
                        processData(responseInfo.result);
                    } else {
                        UIUtils.showToastSafe(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    UIUtils.showToastSafe("请求失败！");
                }
            }

            // Example: load-more raises the field to 3 and the request for page 3 fails; 3 == 3,
            // so the field drops to 2. If another load-more had already raised it to 4, the values
            // differ and the field is left alone.
            @Override
            public void onFailure(HttpException e, String s) {
                // The page was not loaded, so the next load-more asks for it again.
                if (MyFootActivity.this.page == page) {
                    MyFootActivity.this.page--;
                }
                UIUtils.showToastSafe("请求失败！");
            }
        });

    }

    private void processData(String result) {
        // Gson maps the whole response into FooterBean; the code is then checked again, this time
        // as an int.
        footerBean = GsonUtils.jsonToBean(result, FooterBean.class);
        if (footerBean.getCode() == 1) {
            // Each product's fields are copied into the parallel lists, with price and store id
            // boxed through valueOf.
            for (int i = 0; i < footerBean.getList().getProductList().size(); i++) {
                nameList.add(footerBean.getList().getProductList().get(i).getName()); // 商品名称
                urlImgList.add(footerBean.getList().getProductList().get(i).getShowImg()); // 缩略图
                shopPriceList.add(Double.valueOf(footerBean.getList().getProductList().get(i).getShopPrice()));
                storeIdList.add(Integer.valueOf(footerBean.getList().getProductList().get(i).getStoreId()));
            }

            // An empty page adds nothing and shows a toast saying there is no more data.
            if (footerBean.getList().getProductList().size() > 0) {
                proList.addAll(footerBean.getList().getProductList());
                // The adapter is built only on the first non-empty page; later pages already
                // appended to proList just need notifyDataSetChanged.
                if (myFooterAdapter == null) {
                    myFooterAdapter = new MyFooterAdapter(UIUtils.getContext(), proList);
                    my_footer_listview.setAdapter(myFooterAdapter);
                } else {
                    myFooterAdapter.notifyDataSetChanged();
                }

                // Set again on each non-empty page, always to the same adapter, which handles item
                // taps itself.
                my_footer_listview.setOnItemClickListener(myFooterAdapter);

            } else {
                UIUtils.showToastSafe("没有更多数据");
            }

        }
    }

    /**
     * @desc: 我的足迹适配器
     */
    private class MyFooterAdapter extends BriroZoAdapter<FooterBean.ListBean.ProductListBean> implements AdapterView.OnItemClickListener {

        public MyFooterAdapter(Context context, List<FooterBean.ListBean.ProductListBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only the row view is reused; its three child views are looked up again on every
            // call.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.my_footer_item1, null);
            }

            ImageView my_footer_iv_1 = (ImageView) convertView.findViewById(R.id.lie_biao_iv_ckbox_1);
            TextView my_footer_tv_1 = (TextView) convertView.findViewById(R.id.lie_biao_tv_1);
            TextView my_footer_tv_2 = (TextView) convertView.findViewById(R.id.lie_biao_tv_2);

            // The thumbnail path joins the product's store id and showImg around a fixed thumbnail
            // folder. Universal Image Loader requires getInstance() to have been given a
            // configuration before displayImage is called.
            ImageLoader.getInstance().displayImage("http://www.shop.example/upload/store/" +
                            list.get(position).getStoreId() +
                            "/product/show/thumb190_190/" +
                            list.get(position).getShowImg()
                    , my_footer_iv_1);
            my_footer_tv_1.setText(list.get(position).getName());
            // "#0.00" always shows two decimals and no grouping, e.g. 0.5 gives "¥0.50" and 1234.5
            // gives "¥1234.50".
            my_footer_tv_2.setText("¥" + new DecimalFormat("#0.00").format(list.get(position).getShopPrice()));
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(UIUtils.getContext(), DetailActivity.class);
            // The detail screen receives the product id as a string extra under "pro_pid".
            intent.putExtra("pro_pid", list.get(position).getPid() + "");
            UIUtils.startActivity(intent);
        }
    }

}
