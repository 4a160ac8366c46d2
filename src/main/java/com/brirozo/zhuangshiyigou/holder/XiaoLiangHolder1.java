/*
 * Shows a paged product search result in a grid that loads more rows when pulled up from the
 * bottom. initView inflates the layout and asks for page 1. getNewData posts the saved search word
 * with a page number and fixed filters, and onSuccess hands a reply whose code is "1" to
 * processData. processData appends each page's products to proList, which the single GridAdapter
 * was built over, so later pages extend the grid instead of replacing it. The adapter reads the
 * shared flag, set in processData from preferences, to pick a two-column or one-column row layout,
 * and taps open DetailActivity with the product's pid.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.adapter.BriroZoAdapter;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.WordSearchBean;
import com.brirozo.zhuangshiyigou.imageload.ImageLoaderUtils;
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
 * Keeps grid state across requests: proList and gridAdapter outlive each reply, while the per-page
 * lists are rebuilt in processData.
 */
public class XiaoLiangHolder1 extends BaseHolder {

    private WordSearchBean wordSearchBean;
    private GridView lie_biao_gidview;
    private List<String> nameList;
    private List<String> urlImgList;
    private List shopPriceList;
    private List pro_pid;
    /**
     * Grows with every non-empty page and is the list the adapter was given, so processData only
     * appends to it and then calls notifyDataSetChanged.
     */
    private List<WordSearchBean.ListBean.ProductListBean> proList = new ArrayList<>();
    private List<Integer> storeIdList;
    /**
     * Set in processData before the adapter is created or notified, then read by getView on every
     * row.
     */
    private boolean flag;
    /**
     * Created on the first non-empty page and only notified after that.
     */
    private GridAdapter gridAdapter;
    private String url;
    private View view;
    private SpringView liebiao_springview;
    /**
     * Starts at 1 to match the first request in initView. Each load-more raises it before asking
     * for the next page; a failed request lowers it again, so that page is asked for next time.
     */
    private int page = 1;
    private FrameLayout progress_fl2;
    private ImageView back_yo_top;

    @Override
    protected View initView() {
        view = UIUtils.inflate(R.layout.lie_biao_gridview);
        lie_biao_gidview = (GridView) view.findViewById(R.id.lie_biao_gidview);
        liebiao_springview = (SpringView) view.findViewById(R.id.liebiao_springview);
        progress_fl2 = (FrameLayout) view.findViewById(R.id.progress_fl2);
        back_yo_top = (ImageView) view.findViewById(R.id.back_yo_top);

        url = "api/catalog/search";
        // Only page 1 is requested here; later pages come from onLoadmore.
        getNewData(url, 1);

        liebiao_springview.setType(SpringView.Type.FOLLOW);
        liebiao_springview.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A pull from the top sends no request; the header is simply closed after a
                // second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        liebiao_springview.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                // After a one-second delay the counter is raised and that page requested;
                // onFinishFreshAndLoad is called as soon as getNewData returns, without waiting
                // for the callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getNewData(url, page);
                        liebiao_springview.onFinishFreshAndLoad();
                    }
                }, 1000);
            }
        });
        liebiao_springview.setHeader(new DefaultHeader(UIUtils.getContext()));
        liebiao_springview.setFooter(new DefaultFooter(UIUtils.getContext()));

        back_yo_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lie_biao_gidview.setSelection(0);
            }
        });
        return view;
    }

    /**
     * Nothing to do here: data arrives only through initView and load-more.
     */
    @Override
    public void refreshView() {

    }

    /**
     * The url and page parameters hide the fields of the same names. onFailure rolls the field
     * back from this parameter: a failed page 3 sets the field to 2, so the next load-more asks
     * for page 3 again.
     */
    private void getNewData(String url, int page) {
        // The word is read from preferences on every call, so each page uses whatever word is
        // saved at that moment.
        String word = ShareUtil.getStringData(UIUtils.getContext(), "searchWordString", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("word", word);
        params.addBodyParameter("page", "" + page);
        // All filters are fixed: user, category, brand, price, stock-only, sort and region are
        // sent as "0".
        params.addBodyParameter("userID", "0");
        params.addBodyParameter("cateId", "0");
        params.addBodyParameter("brandId", "0");
        params.addBodyParameter("filterPrice", "0");
        params.addBodyParameter("filterAttr", "");
        params.addBodyParameter("onlyStock", "0");
        params.addBodyParameter("sortColumn", "0");
        params.addBodyParameter("sortDirection", "0");
        params.addBodyParameter("regionId", "0");
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress overlay is hidden on any reply, before parsing. It also hides when
                // code is not "1" or the JSON is bad, and in onFailure.
                progress_fl2.setVisibility(View.GONE);
                LogUtils.i("------------=====================" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws JSONException when code or msg is missing; the catch below
                    // only prints it, so such a reply changes nothing but the overlay.
                    String code = jsonObject.getString("code");
                    String msg = jsonObject.getString("msg");
                    if ("1".equals(code)) {
                        processData(responseInfo.result);
                    } else if ("0".equals(code)) {
                        if ("接口调用成功".equals(msg)) {
                            UIUtils.showToastSafe("商品不存在");
                        } else {
                            UIUtils.showToastSafe("网络异常");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i("------------=====================" + s + e.toString());
                progress_fl2.setVisibility(View.GONE);
                UIUtils.showToastSafe("网络异常");
                // Uses this request's own page value, so the field returns to the page before the
                // one that failed.
                XiaoLiangHolder1.this.page = page - 1;
            }
        });
    }

    /**
     * Parses the full reply again with Gson. onSuccess has already required the JSON code to be
     * "1" before calling this.
     */
    private void processData(String result) {
        wordSearchBean = GsonUtils.jsonToBean(result, WordSearchBean.class);
        if (wordSearchBean.getCode() == 1) {
            // These parallel lists hold only the current page and are rebuilt on each reply; the
            // adapter draws from proList instead.
            nameList = new ArrayList<>();
            urlImgList = new ArrayList<>();
            shopPriceList = new ArrayList<>();
            storeIdList = new ArrayList<>();
            pro_pid = new ArrayList<>();
            for (int i = 0; i < wordSearchBean.getList().getProductList().size(); i++) {
                nameList.add(wordSearchBean.getList().getProductList().get(i).getName());
                urlImgList.add(wordSearchBean.getList().getProductList().get(i).getShowImg());
                shopPriceList.add(wordSearchBean.getList().getProductList().get(i).getShopPrice());
                storeIdList.add(wordSearchBean.getList().getProductList().get(i).getStoreId());
                pro_pid.add(wordSearchBean.getList().getProductList().get(i).getPid());
            }
            //获取排列方式，flag = true是双列，flag = false是单列
            flag = ShareUtil.getBooleanData(UIUtils.getContext(), "pai_lie_fang_shi2", false);
            // Two columns when flag is true, one when it is false.
            lie_biao_gidview.setNumColumns(flag ? 2 : 1);
            // An empty page leaves proList and the adapter unchanged and shows a no-more-data
            // toast. page stays raised, so the next load-more asks for the page after it.
            if (wordSearchBean.getList().getProductList().size() > 0) {
                proList.addAll(wordSearchBean.getList().getProductList());
                if (gridAdapter == null) {
                    gridAdapter = new GridAdapter(UIUtils.getContext(), proList);
                    lie_biao_gidview.setAdapter(gridAdapter);
                } else {
                    gridAdapter.notifyDataSetChanged();
                }
                // Set again on every non-empty page; after the first page it is the same adapter
                // object each time.
                lie_biao_gidview.setOnItemClickListener(gridAdapter);
            } else {
                UIUtils.showToastSafe("没有更多数据");
            }
        }
    }

    /**
     * Built once over proList; processData later only appends to proList and notifies, and
     * position indexes that list in both getView and onItemClick.
     */
    private class GridAdapter extends BriroZoAdapter<WordSearchBean.ListBean.ProductListBean>
            implements AdapterView.OnItemClickListener{

        public GridAdapter(Context context, List<WordSearchBean.ListBean.ProductListBean> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // flag is read on each call, so rows drawn after it changes use the new layout, while
            // the column count only changes in the next processData.
            if (flag) {
                // A row of the other layout, kept from before flag changed, is not reused.
                if (convertView == null || convertView.findViewById(R.id.lie_biao_item2_rl_1) == null) {
                    convertView = View.inflate(context, R.layout.lie_biao_item_2, null);
                }
                TextView lie_biao_item2_tv_1 = (TextView) convertView.findViewById(R.id.lie_biao_item2_tv_1);
                ImageView lie_biao_item2_iv_1 = (ImageView) convertView.findViewById(R.id.lie_biao_item2_iv_1);
                TextView lie_biao_item2_tv_2 = (TextView) convertView.findViewById(R.id.lie_biao_item2_tv_2);
                RelativeLayout lie_biao_item2_rl_1 = (RelativeLayout) convertView.findViewById(R.id.lie_biao_item2_rl_1);
                try {
                    // The image address is built from the store id, the 350x350 thumbnail folder
                    // and the image file name.
                    ImageLoader.getInstance().displayImage("http://www.decor-mall.example/upload/store/"
                            + list.get(position).getStoreId() + "/product/show/thumb350_350/" + list.get(position).getShowImg(),lie_biao_item2_iv_1,ImageLoaderUtils.myInitOptions());
                    lie_biao_item2_tv_1.setText(list.get(position).getName());
                    // "#0.00" always prints two decimals and at least one integer digit: 12.5
                    // becomes 12.50 and 0.3 becomes 0.30.
                    DecimalFormat df = new DecimalFormat("#0.00");
                    lie_biao_item2_tv_2.setText("¥"+df.format(list.get(position).getShopPrice()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Setting this listener makes the whole two-column row clickable, so a tap on the
                // row is handled here with the same pid extra as onItemClick.
                lie_biao_item2_rl_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(UIUtils.getContext(), DetailActivity.class);
                        intent.putExtra("pro_pid", ""+list.get(position).getPid());
                        UIUtils.startActivity(intent);
                    }
                });
            } else {
                // The one-column row is checked by its own view id, for the same reason as the
                // two-column branch, and uses the 190x190 thumbnail.
                if (convertView == null || convertView.findViewById(R.id.lie_biao_tv_1) == null) {
                    convertView = View.inflate(context, R.layout.lie_biao_item_1, null);
                }
                TextView lie_biao_tv_1 = (TextView) convertView.findViewById(R.id.lie_biao_tv_1);
                ImageView lie_biao_iv_1 = (ImageView) convertView.findViewById(R.id.lie_biao_iv_1);
                TextView lie_biao_tv_2 = (TextView) convertView.findViewById(R.id.lie_biao_tv_2);
                try{
                    ImageLoader.getInstance().displayImage("http://www.decor-mall.example/upload/store/"
                            + list.get(position).getStoreId() + "/product/show/thumb190_190/" + list.get(position).getShowImg(),lie_biao_iv_1,ImageLoaderUtils.myInitOptions());
                    lie_biao_tv_1.setText(list.get(position).getName());
                    DecimalFormat df = new DecimalFormat("#0.00");
                    lie_biao_tv_2.setText("¥"+df.format(list.get(position).getShopPrice()));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(UIUtils.getContext(),DetailActivity.class);//传递点击项商品的pid
            intent.putExtra("pro_pid",""+list.get(position).getPid());
            UIUtils.startActivity(intent);
        }
    }
}
