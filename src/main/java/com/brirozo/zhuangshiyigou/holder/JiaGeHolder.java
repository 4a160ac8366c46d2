/*
 * Loads the first page of products for a category from api/catalog/category and shows them in a
 * grid whose taps open a detail screen. initView inflates the grid and calls getNewData right
 * away. getNewData reads the category id from ShareUtil storage and posts the request. On a
 * response whose code is 1, processData unpacks the products into parallel lists and binds the
 * inner GridAdapter. The adapter reads each cell's name, image, price and store from those lists
 * by position.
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

public class JiaGeHolder extends BaseHolder {
    private View view;
    private String url;
    private LieBiaoBean lieBiaoBean;
    /**
     * Parallel lists filled in one loop: index i of each refers to the i-th product of the last
     * response.
     */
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
        // Looked up before the request starts because processData sets its adapter when the
        // response arrives.
        lie_biao_gidview= (GridView) view.findViewById(R.id.lie_biao_gidview);
        url="api/catalog/category";
        getNewData(url);
        return view;
    }

    @Override
    public void refreshView() {

    }

    private void getNewData(String url){
        // The category id comes from shared storage under lie_biao_cateId; when nothing is stored,
        // it is posted as an empty value.
        String lie_biao_cateId= ShareUtil.getStringData(UIUtils.getContext(),"lie_biao_cateId","");

        RequestParams params = new RequestParams();
        params.addBodyParameter("cateId",lie_biao_cateId);//分类ID
        params.addBodyParameter("brandId", "0");//品牌ID
        params.addBodyParameter("filterPrice", "0");//商品价格区间
        params.addBodyParameter("filterAttr","0");//商品属性列表
        params.addBodyParameter("onlyStock","0");//是否只显示有库存的商品
        params.addBodyParameter("sortColumn","0");//排序字段
        params.addBodyParameter("sortDirection","0");//排序方向
        params.addBodyParameter("page", "1");//页码

        // A failed request reaches onFailure, which does nothing, so the grid stays empty.
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString also returns a numeric code as text, so a JSON value of 1 matches
                    // "1". A missing code throws JSONException, which is printed, and the response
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
        // Gson parses the same body a second time, and the code is checked again before any list
        // is rebuilt.
        lieBiaoBean = GsonUtils.jsonToBean(result, LieBiaoBean.class);
        if (lieBiaoBean.getCode() == 1) {
            proList = new ArrayList();
            nameList = new ArrayList<>();
            urlImgList = new ArrayList<>();
            shopPriceList = new ArrayList();
            storeIdList = new ArrayList<>();
            pro_pid = new ArrayList();
            proList.addAll(lieBiaoBean.getList().getProductList());

            for (int i = 0; i < lieBiaoBean.getList().getProductList().size(); i++) {
                nameList.add(lieBiaoBean.getList().getProductList().get(i).getName());
                urlImgList.add(lieBiaoBean.getList().getProductList().get(i).getShowImg());
                shopPriceList.add(lieBiaoBean.getList().getProductList().get(i).getShopPrice());
                storeIdList.add(lieBiaoBean.getList().getProductList().get(i).getStoreId());
                pro_pid.add(lieBiaoBean.getList().getProductList().get(i).getPid());
            }
            // An empty product list leaves the grid untouched. The adapter is created only once;
            // later responses call notifyDataSetChanged, and the item click listener is set again
            // each time.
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
                convertView = View.inflate(context, R.layout.lie_biao_item_1, null);
            }

            TextView lie_biao_tv_1 = (TextView) convertView.findViewById(R.id.lie_biao_tv_1);
            ImageView lie_biao_iv_1 = (ImageView) convertView.findViewById(R.id.lie_biao_iv_1);
            TextView lie_biao_tv_2 = (TextView) convertView.findViewById(R.id.lie_biao_tv_2);
            try {
                // The thumbnail address joins a fixed upload path with the store id and image file
                // name at the same position.
                String imgUrl="http://www.shop.example/upload/store/"+storeIdList.get(position)+"/product/show/thumb190_190/"+urlImgList.get(position);
                ImageLoader.getInstance().displayImage(imgUrl, lie_biao_iv_1);

                lie_biao_tv_1.setText(nameList.get(position));
                // The pattern always prints two decimals and at least one integer digit: 12.5
                // shows as ¥:12.50 and 0.5 as ¥:0.50. A value DecimalFormat cannot format, or a
                // bad index, throws and is caught below, leaving that cell partly filled.
                DecimalFormat df=new DecimalFormat("#0.00");
                lie_biao_tv_2.setText("¥:" + df.format(shopPriceList.get(position)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();

                intent.setClass(UIUtils.getContext(), DetailActivity.class);
                // The pid is turned into a string by concatenation, so 42 is sent as "42" under
                // pro_pid.
                intent.putExtra("pro_pid",pro_pid.get(position)+"");
                UIUtils.startActivity(intent);
            }
        }
}
