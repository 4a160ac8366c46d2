/*
 * Runs a keyword product search against api/catalog/search and lays the first page of hits out in
 * a grid whose taps open a detail screen. initView inflates the grid and calls getNewData, which
 * reads the search word from ShareUtil storage and posts it. A response with code 1 goes to
 * processData, which unpacks the products into parallel lists and binds the inner GridAdapter.
 * Each cell and each tap reads those lists by position, so they must stay the same length and
 * order.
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

public class JiaGeHolder1 extends BaseHolder {
    private View view;
    private String url;

    /**
     * The last parsed search response; the lists below are rebuilt from it in one loop, with index
     * i of each pointing at the same product.
     */
    private WordSearchBean wordSearchBean;
    private List proList;
    private List<String> nameList;
    private List<Integer> storeIdList;
    private List<String> urlImgList;
    private List shopPriceList;
    private List pro_pid;
    private GridView lie_biao_gidview;
    private GridAdapter gridAdapter;
    @Override
    protected View initView() {
        view = UIUtils.inflate(R.layout.lie_biao_gridview);
        // Assigned before the request so the response handler has a grid to attach the adapter to.
        lie_biao_gidview= (GridView) view.findViewById(R.id.lie_biao_gidview);
        url="api/catalog/search";
        getNewData(url);
        return view;
    }

    @Override
    public void refreshView() {

    }
    private void getNewData(String url){
        // The word stored under searchWordString is posted as is; with nothing stored, an empty
        // word is sent.
        String word= ShareUtil.getStringData(UIUtils.getContext(),"searchWordString","");

        RequestParams params = new RequestParams();
        params.addBodyParameter("word",word);

        params.addBodyParameter("page", "1");
        // Unlike the category request, this one adds userID and sends filterAttr as an empty
        // string; cateId is fixed at "0".
        params.addBodyParameter("userID", "0");
        params.addBodyParameter("cateId","0");
        params.addBodyParameter("brandId","0");
        params.addBodyParameter("filterPrice","0");
        params.addBodyParameter("filterAttr","");
        params.addBodyParameter("onlyStock","0");
        params.addBodyParameter("sortColumn", "0");
        params.addBodyParameter("sortDirection","0");

        // Failures reach onFailure and are ignored, so the grid keeps whatever it already showed.
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString turns a numeric code into text, so a JSON 1 still equals "1". A
                    // response without code throws JSONException, which is printed, and the data
                    // is dropped.
                    String responseCode = jsonObject.getString("code");
                    if ("1".equals(responseCode)) {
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

        // Gson parses the same body again into WordSearchBean, and its code is tested once more.
        wordSearchBean = GsonUtils.jsonToBean(result, WordSearchBean.class);
        if (wordSearchBean.getCode() == 1) {
            proList = new ArrayList();
            nameList = new ArrayList<>();
            urlImgList = new ArrayList<>();
            shopPriceList = new ArrayList();
            storeIdList = new ArrayList<>();
            pro_pid = new ArrayList();
            proList.addAll(wordSearchBean.getList().getProductList());

            for (int i = 0; i < wordSearchBean.getList().getProductList().size(); i++) {
                nameList.add(wordSearchBean.getList().getProductList().get(i).getName());
                urlImgList.add(wordSearchBean.getList().getProductList().get(i).getShowImg());
                shopPriceList.add(wordSearchBean.getList().getProductList().get(i).getShopPrice());
                storeIdList.add(wordSearchBean.getList().getProductList().get(i).getStoreId());
                pro_pid.add(wordSearchBean.getList().getProductList().get(i).getPid());
            }
            // No hits means no change to the grid. The adapter is built only on the first
            // non-empty result; after that, notifyDataSetChanged is called and the click listener
            // is attached again.
            if (proList.size() != 0) {
                if(gridAdapter==null) {
                    gridAdapter = new GridAdapter(UIUtils.getContext(), proList);
                    lie_biao_gidview.setAdapter(gridAdapter);
                }else{
                    gridAdapter.notifyDataSetChanged();
                }
                lie_biao_gidview.setOnItemClickListener(gridAdapter);
            }
        }
    }

    private class GridAdapter extends BriroZoAdapter implements AdapterView.OnItemClickListener {
        public GridAdapter(Context context, List dataList) {
            super(context, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled cells are reused as they are; only a missing cell is inflated.
                convertView = View.inflate(context, R.layout.lie_biao_item_1, null);
            }

            TextView lie_biao_tv_1 = (TextView) convertView.findViewById(R.id.lie_biao_tv_1);
            ImageView lie_biao_iv_1 = (ImageView) convertView.findViewById(R.id.lie_biao_iv_1);
            TextView lie_biao_tv_2 = (TextView) convertView.findViewById(R.id.lie_biao_tv_2);
            try {
                // The thumbnail path combines the store id and image name taken from the same
                // position.
                String imgUrl="http://www.shop.example/upload/store/"+storeIdList.get(position)+"/product/show/thumb190_190/"+urlImgList.get(position);
                ImageLoader.getInstance().displayImage(imgUrl, lie_biao_iv_1);

                lie_biao_tv_1.setText(nameList.get(position));
                // With pattern #0.00, a price of 7 reads ¥:7.00 and 199.5 reads ¥:199.50. A
                // formatting failure or bad index is caught below, and the cell is returned with
                // only the fields set before the failure.
                DecimalFormat df=new DecimalFormat("#0.00");
                lie_biao_tv_2.setText("¥:" + df.format(shopPriceList.get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(UIUtils.getContext(), DetailActivity.class);
            // Concatenation with an empty string converts the pid, so 42 becomes "42" before
            // DetailActivity receives it as pro_pid.
            intent.putExtra("pro_pid",pro_pid.get(position)+"");
            UIUtils.startActivity(intent);
        }
    }
}
