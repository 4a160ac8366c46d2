/*
 * Loads the signed-in user's orders from the server one page at a time and shows them in a list,
 * or shows a grid of recommended products when there are no orders. onCreateView resets the list
 * and starts getToken, which fetches a token and passes it to postRequest. postRequest posts the
 * page, user id and orderState, and parseJson turns the reply into OrderBean rows. parseJson also
 * stores the server's total page count under totalPagesKey, and the load-more handler reads it
 * back to decide whether another page exists. When the collected list is still empty after a
 * reply, getGuessyouLikeToken and getGuessyouLike fill mapList for the recommendation grid.
 */
package com.brirozo.zhuangshiyigou.fragment.orderstageFragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.adapter.GuessYouLikeAdapter;
import com.brirozo.zhuangshiyigou.adapter.OrderAllAdapter;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.MyGridview;
import com.brirozo.zhuangshiyigou.application.utils.MyListView;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.OrderBean;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStageAll extends Fragment {

    private View view;
    private MyListView listView;
    /**
     * Every endpoint below is built from this base address when the fragment is constructed.
     */
    private String IP=new Final().IP;
    private String URL = IP + "/api/ucenter/getorderlistt";
    private String tokenurl=IP+"/api/Common/gettoken";
    /**
     * Ends with a slash because getGuessyouLike appends the stored user id to it.
     */
    private String youlikeurl = IP + "/api/catalog/like/";
    private MyGridview guessyoulike;
    /**
     * Collects rows across all loaded pages, and this same list object is handed to
     * OrderAllAdapter, so later pages are appended here and then the adapter is notified.
     */
    private List<OrderBean> orderlist=new ArrayList<OrderBean>();
    private SpringView order_spring_view;
    /**
     * The 1-based page requested next; load-more raises it before fetching and lowers it back when
     * no further page exists.
     */
    private int page = 1;
    /** The order state this tab lists: 0 for all; the to-pay tab sets its own. */
    protected String orderState = "0";
    /** The pref that keeps this tab's total page count; the to-pay tab keeps its own. */
    protected String totalPagesKey = "TotalPagesAll";
    private GuessYouLikeAdapter adapter;
    /**
     * Stays null until a reply leaves orderlist empty; getGuessyouLike checks for null before
     * adding to it.
     */
    private List<Map<String, Object>> mapList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_orderstage_all,container,false);
        initView();
        // A view made again for this fragment loads its orders afresh, not onto the old ones.
        orderlist.clear();
        page = 1;
        // Starts the asynchronous chain of token, order request, parse and list update; the view
        // is returned before any data arrives.
        getToken(tokenurl,page);
        return view;
    }

    public void initView() {
        guessyoulike = (MyGridview) view.findViewById(R.id.orderstage_gv_recommend);
        guessyoulike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pid was stored as an Integer by ParseJsonYOULike, so this cast unboxes it; rows
                // only exist once the grid's adapter has been built over mapList.
                int proid = (int) mapList.get(position).get("pid");
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("pro_pid", proid + "");
                startActivity(intent);
            }
        });
        order_spring_view = (SpringView) view.findViewById(R.id.orderall_spring_view);
        order_spring_view.setType(SpringView.Type.FOLLOW);
        order_spring_view.setListener(new SpringView.OnFreshListener() {

            @Override
            public void onRefresh() {
                // Pulling down does not reload orders; it only closes the header after one second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        order_spring_view.onFinishFreshAndLoad();

                    }
                },1000);
            }

            @Override
            public void onLoadmore() {
                // After two seconds the footer is closed and the next page is fetched unless the
                // stored total says the last page is already shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        order_spring_view.onFinishFreshAndLoad();
                        page++;
                        // stop loading once the last loaded page equals the stored total page count, or there are
                        // no pages; the page then stays at the last one
                        String lastPage = (page-1)+"";
                        String Allpage = ShareUtil.getStringData(UIUtils.getContext(), totalPagesKey, "");
                        if(lastPage.equals(Allpage) || "0".equals(Allpage)) {
                            page--;
                            Toast.makeText(UIUtils.getContext(),"没有更多了",Toast.LENGTH_SHORT).show();
                        }else {
                            getToken(tokenurl,page);
                        }
                    }
                }, 2000);
            }
        });
        order_spring_view.setHeader(new DefaultHeader(UIUtils.getContext()));
        order_spring_view.setFooter(new DefaultFooter(UIUtils.getContext()));

    }

    /**
     * page is final so the callback can pass it on. On failure nothing happens: the list keeps its
     * rows, and the footer has already been closed.
     */
    public void getToken(String url,final int page){
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String result = stringResponseInfo.result;
                String token = parseToken(result);
                postRequest(URL,token,page);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }


    /**
     * Returns null when the reply is not JSON or has no "token" key; callers concatenate the
     * result into the Authorization header as it is.
     */
    public String parseToken(String json){
        String token=null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            token = jsonObject.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }
    public void postRequest(String url,String token,int page){
        // The user id comes from shared preferences, with null as the default when it is missing.
        String uid = ShareUtil.getStringData(UIUtils.getContext(), "user_id", null);
        RequestParams params=new RequestParams();
        params.setHeader("Authorization","Basic " + token);
        params.addBodyParameter("page", page+"");
        params.addBodyParameter("userID", uid);
        params.addBodyParameter("startAddTime", "");
        params.addBodyParameter("endAddTime", "");
        params.addBodyParameter("orderState", orderState);
        params.addBodyParameter("isreview", "-1");
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                // Looked up on each reply from the view inflated most recently for this fragment.
                listView = (MyListView) view.findViewById(R.id.orderAll_listview);
                String json = stringResponseInfo.result;
                List<OrderBean> orderBeanList = parseJson(json);
                // A null result means parsing failed, so nothing is added and no recommendations
                // are requested.
                if(orderBeanList!=null) {
                    if (orderBeanList.size() > 0) {
                        orderlist.addAll(orderBeanList);
                        // The first non-empty page creates the adapter; later pages only notify
                        // the existing one, cast to BaseAdapter.
                        if (listView.getAdapter() == null) {
                            listView.setAdapter(new OrderAllAdapter(orderlist, UIUtils.getContext()));
                        } else {
                            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                        }
                        listView.setEmptyView(view.findViewById(R.id.defultempty));
                    }
                    // Also true when the reply parsed but no product matched any order. The grid
                    // adapter is built over the new empty mapList here, and the later
                    // recommendation reply fills that list and notifies this adapter.
                    if (orderlist.size() == 0) {
                        mapList = new ArrayList<>();
                        getGuessyouLikeToken(tokenurl);
                        adapter = new GuessYouLikeAdapter(UIUtils.getContext(), mapList);
                        guessyoulike.setAdapter(adapter);
                    }
                }
                    OrderAllAdapter adapter2=new OrderAllAdapter(orderlist,UIUtils.getContext());
                    adapter2.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    /**
     * Joins the two arrays on order id: each product whose Oid equals an order's oid becomes one
     * OrderBean with product fields and order fields. Example: orders A and B, with products A1,
     * B1 and A2, give A1 and A2 first, then B1. An order with no matching product gives no row.
     * The cost is orders times products.
     */
    public  List<OrderBean>parseJson(String json){
        List<OrderBean>orderlist=null;
        try {
            JSONObject jsonObject=new JSONObject(json);
            JSONObject list = jsonObject.getJSONObject("list");
            JSONObject PageModel = list.getJSONObject("PageModel");
            int TotalPages=  PageModel.getInt("TotalPages");
            // Saved as a string before the arrays are read, so the count is updated even if later
            // parsing fails; onLoadmore compares it as a string.
            ShareUtil.saveStringData(UIUtils.getContext(), totalPagesKey, TotalPages+"");
            JSONArray OrderList = list.getJSONArray("OrderList");
            JSONArray OrderProductList = list.getJSONArray("OrderProductList");

            orderlist = new ArrayList<>();
            for(int i=0;i<OrderList.length();i++) {
                for(int j=0;j<OrderProductList.length();j++) {
                    OrderBean orderBean = new OrderBean();
                    String oid1 = OrderList.getJSONObject(i).getString("oid");
                    String oid2 = OrderProductList.getJSONObject(j).getString("Oid");

                    if (oid1.equals(oid2)) {
                        String name = OrderProductList.getJSONObject(j).getString("Name").toString();
                        orderBean.setName(name);
                        double shopprice = OrderProductList.getJSONObject(j).getDouble("ShopPrice");
                        orderBean.setShopPrice(shopprice);
                        String showimg = OrderProductList.getJSONObject(j).getString("ShowImg").toString();
                        orderBean.setShowImg(showimg);
                        int buycount = OrderProductList.getJSONObject(j).getInt("BuyCount");
                        orderBean.setBuycount(buycount);
                        int isreview = OrderProductList.getJSONObject(j).getInt("IsReview");
                        orderBean.setIsReview(isreview);
                        String storename=OrderList.getJSONObject(i).getString("storename");
                        orderBean.setStorename(storename);
                        int orderstage=OrderList.getJSONObject(i).getInt("orderstate");
                        orderBean.setOrderstage(orderstage);
                        int storeid=OrderList.getJSONObject(i).getInt("storeid");
                        orderBean.setStoreid(storeid);
                        double shipfee=OrderList.getJSONObject(i).getDouble("shipfee");
                        orderBean.setShipfee(shipfee);
                        orderlist.add(orderBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any missing key or wrong type discards the rows built so far, so the caller sees
            // null instead of a partial page.
            orderlist=null;
        }
        return orderlist;
    }
    /**
     * Fetches a fresh token from the given URL before asking for recommendations, in the same way
     * getToken does for orders.
     */
    public void getGuessyouLikeToken(String url){
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String result = stringResponseInfo.result;
                String token = parseToken(result);
                getGuessyouLike(token);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    public void getGuessyouLike(String token){
        RequestParams params=new RequestParams();
        params.setHeader("Authorization", "Basic "+token);
        HttpUtils httpUtils=new HttpUtils();
        // The user id is appended to the path, or an empty string when none is stored.
        httpUtils.send(HttpRequest.HttpMethod.GET, youlikeurl + ShareUtil.getStringData(UIUtils.getContext(), "user_id", ""), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                String result = stringResponseInfo.result;
                List<Map<String, Object>> maps = ParseJsonYOULike(result);
                // maps is null when the server code is not 1 or parsing failed. The adapter is
                // still notified, which is reached only after postRequest has assigned it.
                if(maps!=null&&mapList!=null) {
                    mapList.addAll(maps);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Builds one map per product, using the keys that the grid adapter and the click listener
     * read. A code of 1 is the only success. Any other code shows the server's msg as a toast and
     * returns null, and a parse error also returns null.
     */
    public List<Map<String,Object>> ParseJsonYOULike(String Json){
        List<Map<String, Object>> lists = new ArrayList<>();
        try {
            JSONObject jsonObject=new JSONObject(Json);
            int code = jsonObject.getInt("code");
            if(code==1) {
                JSONArray list = jsonObject.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.getJSONObject(i);
                    Map<String, Object> map = new HashMap<>();
                    String name = json.getString("title");
                    String logo = json.getString("showimg");
                    double money = json.getDouble("money");
                    int pid = json.getInt("pid");
                    int storeid = json.getInt("storeid");
                    int count = json.getInt("icounts");
                    map.put("title", name);
                    map.put("showimg", logo);
                    map.put("money", money);
                    map.put("pid", pid);
                    map.put("storeid", storeid);
                    map.put("icounts",count);
                    lists.add(map);
                }
                return lists;
            }else {
                String msg=jsonObject.getString("msg");
                Toast.makeText(UIUtils.getContext(),msg,Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }



}
