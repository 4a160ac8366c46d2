/*
 * Loads a paged product list for a category and shows it in a GridView with one or two columns.
 * The category id comes from shared preferences, and each page returned is appended to proList,
 * which backs the single GridAdapter. Pulling up loads the next page after a one-second delay,
 * while pulling down only closes the header after one second. The column count and item layout
 * both follow the "pai_lie_fang_shi" preference, read each time a page arrives. Tapping an item
 * opens DetailActivity with the product's pid.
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
import com.brirozo.zhuangshiyigou.bean.LieBiaoBean;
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

public class XiaoLiangHolder extends BaseHolder {
    private GridView lie_biao_gidview;
    private LieBiaoBean lieBiaoBean;
    private List<Integer> storeIdList;
    private List<String> urlImgList;
    private List<String> nameList;
    private List shopPriceList;
    private List pro_pid;
    /**
     * This list holds every page loaded so far; it is never cleared, so rows only accumulate.
     */
    private List<LieBiaoBean.ListBean.ProductListBean> proList = new ArrayList<>();
    private GridAdapter gridAdapter;
    private String url;
    private Boolean flag;
    /**
     * Number of the last page requested; starts at 1 to match the request made in initView.
     */
    private int page = 1;
    private SpringView liebiao_springview;
    private FrameLayout progress_fl2;
    private View view;
    private ImageView back_yo_top;

    @Override
    protected View initView() {
        view = UIUtils.inflate(R.layout.lie_biao_gridview);
        lie_biao_gidview = (GridView) view.findViewById(R.id.lie_biao_gidview);
        liebiao_springview = (SpringView) view.findViewById(R.id.liebiao_springview);
        progress_fl2 = (FrameLayout) view.findViewById(R.id.progress_fl2);
        back_yo_top = (ImageView) view.findViewById(R.id.back_yo_top);
        url = "api/catalog/category";

        // The first page is requested as soon as the view is built; the progress overlay stays
        // visible until this request succeeds or fails.
        getNewData(url, 1);    //适配网络数据

        liebiao_springview.setType(SpringView.Type.FOLLOW);
        liebiao_springview.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down refresh fetches nothing; it only closes the header after one second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        liebiao_springview.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            @Override
            public void onLoadmore() {
                // page is raised before the request; a failed request lowers it again. The footer
                // closes as soon as the request is sent, not when it returns.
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
                // Jumping to position 0 scrolls the grid back to its first item.
                lie_biao_gidview.setSelection(0);
            }
        });
        return view;
    }

    @Override
    public void refreshView() {

    }

    private void getNewData(String url, int page) {
        // The category id is read again on every call, so each page uses whatever id is stored at
        // that moment.
        String lie_biao_cateId = ShareUtil.getStringData(UIUtils.getContext(), "lie_biao_cateId", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("cateId", lie_biao_cateId);
        // Every filter and sort option is sent as "0", and only the category and the page number
        // change between requests.
        params.addBodyParameter("brandId", "0");
        params.addBodyParameter("filterPrice", "0");
        params.addBodyParameter("filterAttr", "0");
        params.addBodyParameter("onlyStock", "0");
        params.addBodyParameter("sortColumn", "0");
        params.addBodyParameter("sortDirection", "0");
        // The page number is sent as text, for example page 3 becomes "3".
        params.addBodyParameter("page", page + "");
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                progress_fl2.setVisibility(View.GONE);
                LogUtils.i("----------------------------===================================" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString also returns a numeric code as text, so a numeric code of 1
                    // matches "1"; a reply that is not JSON or has no code is caught below and
                    // leaves the list unchanged.
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        processData(responseInfo.result);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progress_fl2.setVisibility(View.GONE);
                UIUtils.showToastSafe("网络异常");
                // This uses the requested page, not the field; for example, if page 3 fails, the
                // field goes back to 2, and the next pull-up asks for page 3 again.
                XiaoLiangHolder.this.page = page - 1;
            }
        });
    }

    private void processData(String result) {
        lieBiaoBean = GsonUtils.jsonToBean(result, LieBiaoBean.class);
        if (lieBiaoBean.getCode() == 1) {
            // flag must be set before the adapter's first getView, which picks the item layout
            // from it. It gives two columns when true, one when false.
            flag = ShareUtil.getBooleanData(UIUtils.getContext(), "pai_lie_fang_shi", false);
            lie_biao_gidview.setNumColumns(flag ? 2 : 1);         //注意设置的先后顺序
            if (lieBiaoBean.getList().getProductList().size() > 0) {
                // New items are appended after earlier pages; for example, two pages of 10 items
                // give 20 rows.
                proList.addAll(lieBiaoBean.getList().getProductList());

                // The adapter is created only once; later pages reuse it and notifyDataSetChanged
                // redraws it with the longer proList.
                if (gridAdapter == null) {
                    gridAdapter = new GridAdapter(UIUtils.getContext(), proList);
                    lie_biao_gidview.setAdapter(gridAdapter);
                } else {
                    gridAdapter.notifyDataSetChanged();
                }
                // The adapter is set again as the click handler after each page, and it opens the
                // product at the tapped position.
                lie_biao_gidview.setOnItemClickListener(gridAdapter);

            } else {
                // An empty page shows a toast saying there is no more data; the rows already
                // loaded stay in place.
                UIUtils.showToastSafe("没有更多数据");
            }


        }

    }

    /**
     * Acts as both the item renderer and the grid's item-click handler, so both read products by
     * the same position.
     */
    private class GridAdapter extends BriroZoAdapter<LieBiaoBean.ListBean.ProductListBean> implements AdapterView.OnItemClickListener {
        public GridAdapter(Context context, List<LieBiaoBean.ListBean.ProductListBean> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {

            if (flag) {
                // A row of the other layout, kept from before flag changed, is not reused.
                if (convertView == null || convertView.findViewById(R.id.lie_biao_item2_rl_1) == null) {
                    convertView = View.inflate(context, R.layout.lie_biao_item_2, null);        //双排
                }
                final TextView lie_biao_item2_tv_1 = (TextView) convertView.findViewById(R.id.lie_biao_item2_tv_1);
                ImageView lie_biao_item2_iv_1 = (ImageView) convertView.findViewById(R.id.lie_biao_item2_iv_1);
                TextView lie_biao_item2_tv_2 = (TextView) convertView.findViewById(R.id.lie_biao_item2_tv_2);
                RelativeLayout lie_biao_item2_rl_1 = (RelativeLayout) convertView.findViewById(R.id.lie_biao_item2_rl_1);
                try {
                    // Two-column rows load the 350x350 thumbnail from the store's folder, built
                    // from the product's store id and image name.
                    ImageLoader.getInstance().displayImage("http://www.shop.example/upload/store/" + list.get(position).getStoreId() + "/product/show/thumb350_350/" + list.get(position).getShowImg(), lie_biao_item2_iv_1, ImageLoaderUtils.myInitOptions());
                    lie_biao_item2_tv_1.setText(list.get(position).getName());

                    DecimalFormat df = new DecimalFormat("#0.00");
                    // The price is shown with exactly two decimals after a yuan sign; for example,
                    // 5.5 becomes "¥5.50" and 12 becomes "¥12.00".
                    lie_biao_item2_tv_2.setText("\u00A5" + df.format(list.get(position).getShopPrice()));
                } catch (Exception e) {
                    // If binding fails, the error is printed and the row is still returned, partly
                    // filled.
                    e.printStackTrace();
                }

                //设置点击监听
                lie_biao_item2_rl_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(UIUtils.getContext(), DetailActivity.class);
                        intent.putExtra("pro_pid", "" + list.get(position).getPid());
                        UIUtils.startActivity(intent);
                    }
                });
            } else {
                if (convertView == null || convertView.findViewById(R.id.lie_biao_tv_1) == null) {
                    convertView = View.inflate(context, R.layout.lie_biao_item_1, null);         //单排
                }
                final TextView lie_biao_tv_1 = (TextView) convertView.findViewById(R.id.lie_biao_tv_1);
                ImageView lie_biao_iv_1 = (ImageView) convertView.findViewById(R.id.lie_biao_iv_1);
                TextView lie_biao_tv_2 = (TextView) convertView.findViewById(R.id.lie_biao_tv_2);
                try {
                    // One-column rows use the smaller 190x190 thumbnail.
                    ImageLoader.getInstance().displayImage("http://www.shop.example/upload/store/" + list.get(position).getStoreId() + "/product/show/thumb190_190/" + list.get(position).getShowImg(), lie_biao_iv_1, ImageLoaderUtils.myInitOptions());
                    lie_biao_tv_1.setText(list.get(position).getName());

                    DecimalFormat df = new DecimalFormat("#0.00");
                    lie_biao_tv_2.setText("\u00A5" + df.format(list.get(position).getShopPrice()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(UIUtils.getContext(), DetailActivity.class);
            // The pid is turned into a string before being passed, and DetailActivity receives it
            // under the same "pro_pid" key used elsewhere.
            intent.putExtra("pro_pid", "" + list.get(position).getPid());
            UIUtils.startActivity(intent);
        }
    }

}
