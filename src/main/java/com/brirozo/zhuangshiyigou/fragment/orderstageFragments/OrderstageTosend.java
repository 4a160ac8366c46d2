/*
 * Shows the signed-in user's orders in one state as a paged list, and a grid of recommended
 * products when that list is empty. Every request first fetches a token from the common token
 * endpoint and sends it as a Basic Authorization header. getToken leads to postRequest, whose
 * reply parseJson turns into OrderBean rows appended to orderlist; getGuessyouLikeToken leads to
 * getGuessyouLike, whose reply ParseJsonYOULike turns into maps appended to mapList. The page
 * count from each order reply is kept in shared preferences under TotalPagestosend, and the
 * pull-up handler reads it to decide whether to ask for the next page.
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
import android.widget.ListView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.adapter.GuessYouLikeAdapter;
import com.brirozo.zhuangshiyigou.adapter.OrderToSendAdapter;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.MyGridview;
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

public class OrderstageTosend extends Fragment {
    private View view;
    private OrderToSendAdapter toSendAdapter;
    private String IP;
    private String URL;
    private String tokenurl;
    private List<OrderBean> orderlist;
    private ListView listView;
    private MyGridview guessyoulike;
    private String youlikeurl;
    /**
     * Recommended products, one map per item with keys title, showimg, money, pid, storeid and
     * icounts; it stays null until the order list first comes back empty, and the grid adapter
     * shares this same list object.
     */
    private List<Map<String, Object>> mapList;
    private GuessYouLikeAdapter adapter;
    private SpringView ordertosend_spring_view;
    /**
     * Last order page requested, starting at 1; pull-up raises it by one and lowers it back when
     * no page is left.
     */
    private int page;

    /**
     * Endpoints are built once from Final.IP; the like URL ends in a slash because the user id is
     * appended to it on each request.
     */
    public OrderstageTosend() {
        IP = Final.IP;
        URL = IP + "/api/ucenter/getorderlistt";
        tokenurl = IP + "/api/Common/gettoken";
        youlikeurl = IP + "/api/catalog/like/";
        orderlist = new ArrayList<OrderBean>();
        page = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_orderstage_tosend, container, false);
        initView();
        // A view made again for this fragment loads its orders afresh, not onto the old ones.
        orderlist.clear();
        page = 1;
        getToken(tokenurl, page);
        return view;
    }

    public void initView() {
        guessyoulike = (MyGridview) view.findViewById(R.id.orderstage_gv_recommend);
        guessyoulike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ParseJsonYOULike stored pid as an Integer, so this unboxing cast matches it; the
                // detail screen receives it as a string extra.
                int pid = (int) mapList.get(position).get("pid");
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("pro_pid", "" + pid);
                startActivity(intent);
            }
        });
        //上下拉
        ordertosend_spring_view = (SpringView) view.findViewById(R.id.ordertosend_spring_view);
        //设置类型
        ordertosend_spring_view.setType(SpringView.Type.FOLLOW);
        //设置监听器
        ordertosend_spring_view.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down only hides the header after two seconds; it does not reload the
                // orders.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ordertosend_spring_view.onFinishFreshAndLoad();
                    }
                }, 2000);
            }

            @Override
            public void onLoadmore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //刷新隐藏
                        ordertosend_spring_view.onFinishFreshAndLoad();
                        page++;
                        String Allpage = ShareUtil.getStringData(UIUtils.getContext(), "TotalPagestosend", "");
                        // page has just been raised, so page - 1 is the last page loaded. With
                        // TotalPages 3: after page 3, page becomes 4, "3" matches and page drops
                        // back to 3; after page 2, page becomes 3 and page 3 is fetched. A stored
                        // "0" means no pages, and an empty value (never saved) matches neither
                        // test, so a request is still sent.
                        if (("" + (page - 1)).equals(Allpage) || "0".equals(Allpage)) {
                            page--;
                            Toast.makeText(UIUtils.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        } else {
                            getToken(tokenurl, page);
                        }
                    }
                }, 2000);

            }
        });
        //设置header
        ordertosend_spring_view.setHeader(new DefaultHeader(UIUtils.getContext()));
        //设置foorer
        ordertosend_spring_view.setFooter(new DefaultFooter(UIUtils.getContext()));
    }

    //请求token
    public void getToken(String url, final int page) {
        // The page travels through the callback chain as a parameter, so the page requested is the
        // one in force when this load began.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String token = parseToken(responseInfo.result);
                postRequest(URL, token, page);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    //解析获取的toekn
    public String parseToken(String json) {
        // Stays null when the body is not a JSON object or has no token key, and callers receive
        // that null.
        String token = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            token = jsonObject.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    //请求订单数据
    public void postRequest(String url, String token, final int page) {
        // User id comes from shared preferences, or an empty string if none is stored.
        final String uid = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
        RequestParams params = new RequestParams();
        params.setHeader("Authorization", "Basic " + token);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userID", uid);
        params.addBodyParameter("startAddTime", "");
        params.addBodyParameter("endAddTime", "");
        // The order request filters on a fixed state code and a review flag of 0, with empty start
        // and end times.
        params.addBodyParameter("orderState", "90");
        params.addBodyParameter("isreview", "0");
        HttpUtils request = new HttpUtils();
        request.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The list view is looked up on each reply because only the inflated root view is
                // kept.
                listView = (ListView) view.findViewById(R.id.listview_tosend);
                List<OrderBean> list = parseJson(responseInfo.result);
                // A null list means the reply did not parse; rows already shown stay, and only the
                // empty view is set.
                if (list != null) {
                    orderlist.addAll(list);
                    // A later page goes into the adapter already shown, so the list keeps its place.
                    if (listView.getAdapter() == null) {
                        // The adapter is given orderlist itself, so later addAll calls need only a
                        // notify.
                        listView.setAdapter(new OrderToSendAdapter(orderlist, UIUtils.getContext()));
                    } else {
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }
                    //空数据时的处理
                    listView.setEmptyView(view.findViewById(R.id.defultempty));
                    // The recommendation grid is filled only when no order has loaded at all;
                    // mapList is created fresh first, so the grid starts with no items.
                    if (orderlist.size() == 0) {
                        mapList = new ArrayList<Map<String, Object>>();
                        // The request only starts here; its reply adds to mapList and calls
                        // notifyDataSetChanged on adapter, which the next lines create over that
                        // same list.
                        getGuessyouLikeToken(tokenurl);
                        adapter = new GuessYouLikeAdapter(UIUtils.getContext(), mapList);
                        guessyoulike.setAdapter(adapter);
                    }
                } else {
                    listView.setEmptyView(view.findViewById(R.id.defultempty));
                }
                new OrderToSendAdapter(orderlist, UIUtils.getContext()).notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    public List<OrderBean> parseJson(String json) {
        List<OrderBean> list = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // TotalPages is saved before the arrays are read, so the page count updates even if
            // the rest of the reply fails to parse.
            JSONObject listObject = jsonObject.getJSONObject("list");
            JSONObject PageModel = listObject.getJSONObject("PageModel");
            int TotalPages = PageModel.getInt("TotalPages");
            ShareUtil.saveStringData(UIUtils.getContext(), "TotalPagestosend", "" + TotalPages);
            JSONArray OrderList = listObject.getJSONArray("OrderList");
            JSONArray OrderProductList = listObject.getJSONArray("OrderProductList");
            list = new ArrayList<OrderBean>();
            // Orders and product lines are joined by order id: each product line whose Oid equals
            // an order's oid becomes one row carrying that order's store and shipping fields. For
            // example, order 5 with two products gives two rows, and an order with no matching
            // product gives none.
            for (int i = 0; i < OrderList.length(); i++) {
                for (int j = 0; j < OrderProductList.length(); j++) {
                    if (OrderList.getJSONObject(i).getInt("oid") == OrderProductList.getJSONObject(j).getInt("Oid")) {
                        OrderBean orderBean = new OrderBean();
                        orderBean.setName(OrderProductList.getJSONObject(j).getString("Name").toString());
                        orderBean.setShopPrice(OrderProductList.getJSONObject(j).getDouble("ShopPrice"));
                        orderBean.setShowImg(OrderProductList.getJSONObject(j).getString("ShowImg").toString());
                        orderBean.setBuycount(OrderProductList.getJSONObject(j).getInt("BuyCount"));
                        orderBean.setOid(OrderProductList.getJSONObject(j).getInt("Oid"));
                        orderBean.setStorename(OrderList.getJSONObject(i).getString("storename"));
                        orderBean.setOrderstage(OrderList.getJSONObject(i).getInt("orderstate"));
                        orderBean.setStoreid(OrderList.getJSONObject(i).getInt("storeid"));
                        orderBean.setShipcoid(OrderList.getJSONObject(i).getInt("shipcoid"));
                        orderBean.setShipsn(OrderList.getJSONObject(i).getString("shipsn"));
                        orderBean.setShipfee(OrderList.getJSONObject(i).getDouble("shipfee"));
                        list.add(orderBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    //为你推荐获取token
    public void getGuessyouLikeToken(String url) {
        // The same token step as getToken, ending in the recommendation request instead of the
        // order request.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String token = parseToken(responseInfo.result);
                getGuessyouLike(token);
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    //获取为你推荐的商品信息数据
    public void getGuessyouLike(String token) {
        RequestParams params = new RequestParams();
        params.setHeader("Authorization", "Basic " + token);
        HttpUtils getLike = new HttpUtils();
        // The user id is appended to the like URL as a path segment.
        getLike.send(HttpRequest.HttpMethod.GET, youlikeurl + ShareUtil.getStringData(UIUtils.getContext(), "user_id", ""), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<Map<String, Object>> maps = ParseJsonYOULike(responseInfo.result);
                if (maps != null) {
                    // mapList is null until an empty order reply creates it, so results are
                    // dropped in that case.
                    if (mapList != null) {
                        mapList.addAll(maps);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * 解析获取的「猜你喜欢」的数据
     */
    public List<Map<String, Object>> ParseJsonYOULike(String Json) {
        List<Map<String, Object>> lists=new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(Json);
            int code = jsonObject.getInt("code");
            // Only code 1 counts as success; any other code shows the reply's msg as a toast and
            // returns null, and a JSON error also returns null.
            if (code == 1) {
                JSONArray list = jsonObject.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject object = list.getJSONObject(i);
                    // Numbers go into the map boxed, pid as Integer and money as Double, and the
                    // grid click listener relies on this when it casts pid back.
                    Map<String, Object> map = new HashMap<>();
                    String title = object.getString("title");
                    String showimg = object.getString("showimg");
                    double money = object.getDouble("money");
                    int pid = object.getInt("pid");
                    int storeid = object.getInt("storeid");
                    int icounts = object.getInt("icounts");
                    map.put("title", title);
                    map.put("showimg", showimg);
                    map.put("money", money);
                    map.put("pid", pid);
                    map.put("storeid", storeid);
                    map.put("icounts", icounts);
                    lists.add(map);
                }
                return lists;
            } else {
                String msg = jsonObject.getString("msg");
                Toast.makeText(UIUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
