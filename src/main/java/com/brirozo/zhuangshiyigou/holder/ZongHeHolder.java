/*
 * Loads page 1 of the products in the category whose id is saved in preferences and shows them as
 * rows of lie_biao_item_1. initView starts the request, and onSuccess passes a reply whose code is
 * "1" to processData. processData fills a product list and five parallel lists, one entry per
 * product at the same index. GridAdapter takes its row count from the product list but draws each
 * row from the parallel lists, and its item click reads pro_pid, so all of these lists must keep
 * the same length and order.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.adapter.BriroZoAdapter;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.LieBiaoBean;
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

public class ZongHeHolder extends BaseHolder {



    private GridView lie_biao_gidview;
    private String url;
    private LieBiaoBean lieBiaoBean;
    /**
     * Made anew in processData for each successful reply; initView sends a single request.
     */
    private List proList;
    private List<String> nameList;
    private List<String> urlImgList;
    private List shopPriceList;
    private List pro_pid;
    private List<Integer> storeIdList;
    private GridAdapter gridAdapter;
    private View view;

    @Override
    protected View initView() {

         view = UIUtils.inflate(R.layout.lie_biao_gridview);
         lie_biao_gidview = (GridView) view.findViewById(R.id.lie_biao_gidview);

        // Only page 1 is requested; this holder has no paging or pull-to-refresh.
        url = "api/catalog/category";
        getNewData(url);

        return view;

    }

    @Override
    public void refreshView() {

    }

    private void getNewData(String url) {
        // The category id is read from preferences under lie_biao_cateId when initView runs.
        String lie_biao_cateId = ShareUtil.getStringData(UIUtils.getContext(), "lie_biao_cateId", "");


        RequestParams params = new RequestParams();
        params.addBodyParameter("cateId", lie_biao_cateId);
        params.addBodyParameter("brandId", "0");
        params.addBodyParameter("filterPrice", "0");
        // Unlike the search holder, filterAttr is sent here as "0".
        params.addBodyParameter("filterAttr", "0");
        params.addBodyParameter("onlyStock", "0");
        params.addBodyParameter("sortColumn", "0");
        params.addBodyParameter("sortDirection", "0");
        params.addBodyParameter("page", "1");
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // A missing code throws JSONException, which is only printed; any code other
                    // than "1" leaves the grid without rows.
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        processData(responseInfo.result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures show nothing and are not retried; the grid stays empty.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    private void processData(String result) {
        lieBiaoBean = GsonUtils.jsonToBean(result, LieBiaoBean.class);
        if (lieBiaoBean.getCode() == 1) {
            proList = new ArrayList<LieBiaoBean.ListBean.ProductListBean>();
            nameList = new ArrayList<>();
            urlImgList = new ArrayList<>();
            shopPriceList = new ArrayList<>();
            storeIdList = new ArrayList<>();
            pro_pid = new ArrayList<>();
            proList.addAll(lieBiaoBean.getList().getProductList());
            // Index i in every list refers to the same product, and getView and onItemClick rely
            // on that order.
            for (int i = 0; i < lieBiaoBean.getList().getProductList().size(); i++) {
                nameList.add(lieBiaoBean.getList().getProductList().get(i).getName());
                urlImgList.add(lieBiaoBean.getList().getProductList().get(i).getShowImg());
                shopPriceList.add(lieBiaoBean.getList().getProductList().get(i).getShopPrice());
                storeIdList.add(lieBiaoBean.getList().getProductList().get(i).getStoreId());
                pro_pid.add(lieBiaoBean.getList().getProductList().get(i).getPid());
            }
            // An empty category leaves the grid without an adapter and shows no message.
            if (proList.size() != 0) {
                if (gridAdapter == null) {
                    gridAdapter = new GridAdapter(UIUtils.getContext(), proList);
                    lie_biao_gidview.setAdapter(gridAdapter);
                }else {
                    gridAdapter.notifyDataSetChanged();
                }
                lie_biao_gidview.setOnItemClickListener(gridAdapter);
            }
        }
    }

    /**
     * The row count comes from the list passed to the base adapter, while each row's content comes
     * from the holder's parallel lists at the same position.
     */
    private class GridAdapter extends BriroZoAdapter implements AdapterView.OnItemClickListener{

        public GridAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                // A convertView is reused whenever one is given, since this adapter has only one
                // row layout.
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.lie_biao_item_1, null);
                }
                TextView lie_biao_tv_1 = (TextView) convertView.findViewById(R.id.lie_biao_tv_1);
                ImageView lie_biao_iv_1 = (ImageView) convertView.findViewById(R.id.lie_biao_iv_1);
                TextView lie_biao_tv_2 = (TextView) convertView.findViewById(R.id.lie_biao_tv_2);

                try {
                    // Uses the 190x190 thumbnail folder and no display options, so the loader's
                    // default options apply.
                    ImageLoader.getInstance().displayImage("http://www.decor-mall.example/upload/store/"
                            + storeIdList.get(position) + "/product/show/thumb190_190/" + urlImgList.get(position),lie_biao_iv_1);
                    lie_biao_tv_1.setText(nameList.get(position));
                    DecimalFormat df = new DecimalFormat("#0.00");
                    // The price is shown with a colon after the currency sign and two decimals: 8
                    // becomes ¥:8.00.
                    lie_biao_tv_2.setText("¥:"+df.format(shopPriceList.get(position)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent();
            intent.setClass(UIUtils.getContext(), DetailActivity.class);
            // The pid is taken from pro_pid at the tapped position and passed as a string extra.
            intent.putExtra("pro_pid", ""+pro_pid.get(position));
            UIUtils.startActivity(intent);
        }
    }
}
