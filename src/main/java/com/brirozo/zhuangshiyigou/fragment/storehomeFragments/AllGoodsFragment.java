/*
 * Shows the first page of a store's products in a list and opens a detail screen when a row is
 * tapped. onCreateView creates an empty list, starts a two-step network load, and then attaches an
 * adapter that shares that same list. The load first fetches a token with GET, then POSTs the
 * store id and user id with that token to the product endpoint. The JSON reply is parsed into
 * beans, appended to the shared list, and the adapter is told to redraw. A static helper sets the
 * ListView's height to the summed height of its rows.
 */
package com.brirozo.zhuangshiyigou.fragment.storehomeFragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.AllGoodsBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部商品
 */
public class AllGoodsFragment extends Fragment {
    /**
     * The root view inflated in onCreateView; initView finds the ListView through it, so it must
     * be assigned first.
     */
    private View view;
    private ListView allgoods_listyview;
    private AllGoodsAdapter adapter;
    /**
     * Shared with the adapter. It is created in initView, filled by the POST callback, and read by
     * position in the click handler.
     */
    private List<AllGoodsBean> mlist;
    /**
     * The product endpoint, built from the Final host prefix when the fragment instance is
     * created.
     */
    private String URL = new Final().IP+"/api/Store/GetStoreProductList";
    /**
     * The token endpoint: the host prefix followed by the tokenurl path from Final.
     */
    private String tokenurl = new Final().IP+new Final().tokenurl;
    public AllGoodsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_allgoods, container, false);
        // This must run before the adapter is built, because it creates mlist, which the adapter
        // keeps by reference.
        initView();
        // The fragment must be created with an arguments bundle, or getArguments() returns null
        // and this line throws. A missing "storeid" key gives null.
        final String storeid = getArguments().getString("storeid");
        //uid
        final String uid = ShareUtil.getStringData(UIUtils.getContext(), "user_id", null);

        // This returns at once. The replies arrive later, after the adapter below has been
        // assigned, and the POST callback depends on that adapter when it calls
        // notifyDataSetChanged.
        getToken(tokenurl,storeid,uid);

       // The adapter receives the same mlist instance, so later appends to mlist are what it
       // displays.
       adapter = new AllGoodsAdapter(mlist,UIUtils.getContext(),storeid);
        allgoods_listyview.setAdapter(adapter);
        // Sizes the ListView from the rows the adapter holds at this moment.
        setListViewHeightBasedOnChildren(allgoods_listyview);
        return view;
    }
    /**
     * Creates the backing list and wires up row taps. It reads the view field, so it must run
     * after inflation.
     */
    public void initView() {
        mlist = new ArrayList<>();
        allgoods_listyview = (ListView) view.findViewById(R.id.allgoods_listyview);
        allgoods_listyview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                intent.setClass(UIUtils.getContext(), DetailActivity.class);
                // The tapped position indexes the shared list, and the product id is passed as
                // text; for example, Pid 305 becomes "305" under "pro_pid".
                intent.putExtra("pro_pid",mlist.get(i).getPid()+"");
                UIUtils.startActivity(intent);
            }
        });
    }
    /**
     * Gets a token with GET. The product request runs only if this succeeds and the body has a
     * "token" field. A failed request or unparsable body ends the load with 请求失败！ and leaves
     * the list empty.
     */
    public void getToken(String tokenurl, final String storeid, final String uid){
        // A new HttpUtils is used for each call. send is asynchronous and reports back through the
        // callback.
        HttpUtils gettoken = new HttpUtils();
        gettoken.send(HttpRequest.HttpMethod.GET, tokenurl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // getString throws JSONException when "token" is absent, so control goes to
                    // the catch and the product request never starts.
                    String token = jsonObject.getString("token");

                    postToStoreHome(token, URL ,storeid, uid);

                } catch (JSONException e) {
                    e.printStackTrace();
                    UIUtils.showToastSafe("请求失败！");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UIUtils.showToastSafe("请求失败！");
            }
        });
    }
    /**
     * Posts a single query for page 0 with 10 items, and sort column and direction both 0. The
     * token goes in the Authorization header after "Basic ". No later pages are requested
     * anywhere.
     */
    public void postToStoreHome(String token, String url, final String storeid,String uid){
        HttpUtils post = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addHeader("Authorization", "Basic " + token);
        params.addBodyParameter("storeid", storeid);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("pageSize", "10");
        params.addBodyParameter("pageNumber", "0");
        params.addBodyParameter("sortColumn", "0");
        params.addBodyParameter("sortDirection", "0");
        post.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null result means the code was not 1 or the body did not parse; in that case
                // nothing is appended.
                List<AllGoodsBean> list = PasreJosn(responseInfo.result,storeid);

                // mlist is appended to, not replaced, so each successful reply adds its items
                // after any already present.
                if (list != null && mlist != null){
                    mlist.addAll(list);
                }
                // This runs even when nothing was appended. Because the adapter holds this same
                // list, notifying it is all that is needed to show new rows.
                adapter.notifyDataSetChanged();
            }

            // A failed POST leaves mlist unchanged and shows no message.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });

    }
    //解析json
    public List<AllGoodsBean> PasreJosn(String json,String storeid) {

        // Returns a list only when the reply's "code" is 1. Any other code, or any JSONException,
        // returns null.
        try {
            JSONObject jsonObject = new JSONObject(json);
            int code = jsonObject.getInt("code");
            if (code == 1) {
                // An empty "ProductList" array gives an empty list, not null.
                JSONArray jsonArray = jsonObject.getJSONArray("ProductList");
                List<AllGoodsBean> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject product = jsonArray.getJSONObject(i);

                    AllGoodsBean allGoodsBean = new AllGoodsBean();

                    // Every key read below is required. A missing key, or a value that cannot be
                    // read as the requested type, throws JSONException, which discards the whole
                    // page rather than just this product.
                    int ServiceTempId = product.getInt("ServiceTempId");
                    int CommitTempId = product.getInt("CommitTempId");
                    int Pid = product.getInt("Pid");
                    int StoreId = product.getInt("StoreId");
                    int CateId = product.getInt("CateId");
                    int BrandId = product.getInt("BrandId");
                    int StoreCid= product.getInt("StoreCid");
                    int StoreSTid= product.getInt("StoreSTid");
                    int SKUGid= product.getInt("SKUGid");
                    int State= product.getInt("State");
                    int IsBest= product.getInt("IsBest");
                    int IsHot= product.getInt("IsHot");
                    int IsNew= product.getInt("IsNew");
                    int DisplayOrder= product.getInt("DisplayOrder");
                    int Weight= product.getInt("Weight");
                    int SaleCount= product.getInt("SaleCount");
                    int VisitCount= product.getInt("VisitCount");
                    int ReviewCount= product.getInt("ReviewCount");
                    int Star1= product.getInt("Star1");
                    int Star2= product.getInt("Star2");
                    int Star3= product.getInt("Star3");
                    int Star4= product.getInt("Star4");
                    int Star5= product.getInt("Star5");
                    String PSN = product.getString("PSN");
                    String Name = product.getString("Name");
                    String ShowImg = product.getString("ShowImg");
                    String AddTime = product.getString("AddTime");

                    // Prices are read as doubles, so integer values in the JSON are accepted as
                    // well.
                    double ShopPrice = product.getDouble("ShopPrice");
                    double MarketPrice = product.getDouble("MarketPrice");
                    double CostPrice = product.getDouble("CostPrice");



                    allGoodsBean.setServiceTempId(ServiceTempId);
                    allGoodsBean.setCommitTempId(CommitTempId);
                    allGoodsBean.setPid(Pid);
                    allGoodsBean.setStoreId(StoreId);
                    allGoodsBean.setCateId(CateId);
                    allGoodsBean.setBrandId(BrandId);
                    allGoodsBean.setStoreCid(StoreCid);
                    allGoodsBean.setStoreSTid(StoreSTid);
                    allGoodsBean.setSKUGid(SKUGid);
                    allGoodsBean.setState(State);
                    allGoodsBean.setIsBest(IsBest);
                    allGoodsBean.setIsHot(IsHot);
                    allGoodsBean.setIsNew(IsNew);
                    allGoodsBean.setDisplayOrder(DisplayOrder);
                    allGoodsBean.setWeight(Weight);
                    allGoodsBean.setSaleCount(SaleCount);
                    allGoodsBean.setVisitCount(VisitCount);
                    allGoodsBean.setReviewCount(ReviewCount);
                    allGoodsBean.setStar1(Star1);
                    allGoodsBean.setStar2(Star2);
                    allGoodsBean.setStar3(Star3);
                    allGoodsBean.setStar4(Star4);
                    allGoodsBean.setStar5(Star5);
                    allGoodsBean.setPSN(PSN);
                    allGoodsBean.setShowImg(ShowImg);
                    allGoodsBean.setName(Name);
                    allGoodsBean.setAddTime(AddTime);
                    allGoodsBean.setShopPrice(ShopPrice);
                    allGoodsBean.setMarketPrice(MarketPrice);
                    allGoodsBean.setCostPrice(CostPrice);



                    // Beans keep the order of the server's array.
                    list.add(allGoodsBean);
                }
                return list;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Sets a ListView's height so that all its rows fit without internal scrolling. It returns
     * without change when no adapter is set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row is built fresh with no recycled view. measure(0, 0) passes UNSPECIFIED
            // specs, so every row reports its natural height regardless of the list's width.
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        // The new height is the sum of the rows plus one divider between each pair; for example,
        // three 120 px rows with a 2 px divider give 360 + 2 × 2 = 364.
        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + listView.getDividerHeight()
                * (listAdapter.getCount() - 1);
        // Reassigning the params applies the new height on the next layout pass.
        listView.setLayoutParams(params);
        //配置好高度刷新conver,否则只能显示第一个
        listView.invalidate();
    }
}
