/*
 * Reads the search word saved under "searchWordString" and posts it to the catalog search endpoint
 * with fixed page, filter and sort values. A response with code "1" is parsed into a
 * WordSearchBean. processData then copies each product's name, image, price, store id and pid into
 * parallel lists that share one index. The inner adapter reads those lists by position to fill
 * each grid cell, and reads the pid list when a cell is tapped. The request is sent from initView,
 * so the lists are filled only after the view has been returned.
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
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.WordSearchBean;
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
 * 表格
 * Shows the search results for the word saved under "searchWordString" as a grid. The request
 * starts as soon as the view is built, and refreshView does nothing.
 */
public class ZongHeHolder1 extends BaseHolder {
    private GridView lie_biao_gidview;
    private GridAdapter gridAdapter;
    private View view;
    private String url;
    private WordSearchBean wordSearchBean;
    /**
     * Backing list handed to the adapter; the five lists below hold one field per product at the
     * same index.
     */
    private List proList;
    private List<String> nameList;
    private List<String> urlImgList;
    private List<Integer> storeIdList;
    private List pro_pid;
    private List shopPriceList;
    private String word;

    @Override
    protected View initView() {
        view = UIUtils.inflate(R.layout.lie_biao_gridview);
        lie_biao_gidview = (GridView) view.findViewById(R.id.lie_biao_gidview);
        //请求数据
        url = "api/catalog/search";
        // Sent asynchronously, so the grid stays empty until onSuccess runs and processData builds
        // the adapter.
        getNewData(url);
        return view;
    }

    @Override
    public void refreshView() {

    }

    private void getNewData(final String url) {
        // The word is read each time a request is built, so it follows whatever was saved last;
        // the default is an empty string when nothing is stored.
        word = ShareUtil.getStringData(UIUtils.getContext(), "searchWordString", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("word",word);
        // Always asks for the first page, with ids, price filter, stock filter and sort fields set
        // to "0" and no attribute filter.
        params.addBodyParameter("page","1");
        params.addBodyParameter("userID","0");
        params.addBodyParameter("cateId","0");
        params.addBodyParameter("brandId","0");
        params.addBodyParameter("filterPrice","0");
        params.addBodyParameter("filterAttr","");
        params.addBodyParameter("onlyStock","0");
        params.addBodyParameter("sortColumn","0");
        params.addBodyParameter("sortDirection","0");
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogUtils.i("----------------------------===================================" + responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    // The code is compared as a string, so only a literal "1" goes on; other codes
                    // and network failures leave the grid as it is. JSON that cannot be parsed is
                    // caught and only printed.
                    if("1".equals(code)){
                        processData(responseInfo.result);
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

    private void processData(String result) {
        wordSearchBean = GsonUtils.jsonToBean(result, WordSearchBean.class);
        // The parsed bean's code is checked again, this time as an integer.
        if (wordSearchBean.getCode()==1){
            //初始化数据
            proList = new ArrayList();
            nameList = new ArrayList<>();
            urlImgList = new ArrayList<>();
            shopPriceList = new ArrayList<>();
            storeIdList = new ArrayList<>();
            pro_pid = new ArrayList<>();

            // With three products, proList and every field list get three entries, and index i in
            // each list refers to the same product i.
            proList.addAll(wordSearchBean.getList().getProductList());
            for(int i=0;i<wordSearchBean.getList().getProductList().size();i++){
                nameList.add(wordSearchBean.getList().getProductList().get(i).getName());
                urlImgList.add(wordSearchBean.getList().getProductList().get(i).getShowImg());
                shopPriceList.add(wordSearchBean.getList().getProductList().get(i).getShopPrice());
                storeIdList.add(wordSearchBean.getList().getProductList().get(i).getStoreId());
                pro_pid.add(wordSearchBean.getList().getProductList().get(i).getPid());
            }
            // An empty result creates no adapter and sets no click listener.
            if (proList.size()!=0){
                // The adapter is built on the first non-empty result; later results only notify
                // it.
                if (gridAdapter==null) {
                    gridAdapter = new GridAdapter(UIUtils.getContext(), proList);
                    lie_biao_gidview.setAdapter(gridAdapter);
                }else {
                    gridAdapter.notifyDataSetChanged();
                }
                // The adapter also serves as the grid's item-click listener, which ties clicks to
                // the same positions as the displayed cells.
                lie_biao_gidview.setOnItemClickListener(gridAdapter);
            }

        }



    }


    private class GridAdapter extends BriroZoAdapter implements AdapterView.OnItemClickListener {
        public GridAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, and every field is set again below, so old values do not
            // carry over.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.lie_biao_item_1, null);
            }

            //获取控件显示数据
            TextView lie_biao_tv_1 = (TextView) convertView.findViewById(R.id.lie_biao_tv_1);
            ImageView lie_biao_iv_1 = (ImageView) convertView.findViewById(R.id.lie_biao_iv_1);
            TextView lie_biao_tv_2 = (TextView) convertView.findViewById(R.id.lie_biao_tv_2);

            try {
                // The image path is built from the product's store id and its image name.
                ImageLoader.getInstance().displayImage("http://www.shop.example/upload/store/"+storeIdList.get(position)+"/product/show/thumb190_190/"+urlImgList.get(position),lie_biao_iv_1);
                lie_biao_tv_1.setText(nameList.get(position));
                // "#0.00" always gives two decimals, so 12.5 shows as "12.50" and 0.5 as "0.50".
                DecimalFormat df = new DecimalFormat("#0.00");
                lie_biao_tv_2.setText("¥:"+df.format(shopPriceList.get(position)));
            } catch (Exception e) {
                // Any exception while binding is printed, and the cell is returned with whatever
                // was already set.
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(UIUtils.getContext(), DetailActivity.class);
            // The pid is turned into a string by concatenation, so 42 is passed as "42" under the
            // key "pro_pid".
            intent.putExtra("pro_pid",""+pro_pid.get(position));
            UIUtils.startActivity(intent);
        }
    }

}
