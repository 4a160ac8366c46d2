package com.brirozo.zhuangshiyigou.fragment.orderstageFragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/**
 * 待付款: the orders in state 30 (awaiting payment), one row per order line, shown with the
 * all-orders row. Without any, the "guess you like" grid is filled.
 */
public class OrderstageToPay extends Fragment {
    private View view;
    private MyListView listView;
    private OrderAllAdapter orderAdapter;
    private List<OrderBean> orderlist;
    private MyGridview guessyoulike;
    private GuessYouLikeAdapter adapter;
    private List<Map<String, Object>> mapList;
    private SpringView ordertopay_spring_view;
    private String IP;
    private String URL;
    private String tokenurl;
    private String youlikeurl;
    private int page;
    private int totalPages;

    public OrderstageToPay() {
        IP = Final.IP;
        URL = IP + "/api/ucenter/getorderlistt";
        tokenurl = IP + Final.tokenurl;
        youlikeurl = IP + "/api/catalog/like/";
        orderlist = new ArrayList<OrderBean>();
        page = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_orderstage_topay, container, false);
        initView();
        getToken(tokenurl, page);
        return view;
    }

    public void initView() {
        listView = (MyListView) view.findViewById(R.id.listview_topay);
        orderAdapter = new OrderAllAdapter(orderlist, UIUtils.getContext());
        listView.setAdapter(orderAdapter);
        listView.setEmptyView(view.findViewById(R.id.defultempty));
        guessyoulike = (MyGridview) view.findViewById(R.id.orderstage_gv_recommend);
        guessyoulike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int pid = (int) mapList.get(position).get("pid");
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("pro_pid", "" + pid);
                startActivity(intent);
            }
        });
        ordertopay_spring_view = (SpringView) view.findViewById(R.id.ordertopay_spring_view);
        ordertopay_spring_view.setType(SpringView.Type.FOLLOW);
        ordertopay_spring_view.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                ordertopay_spring_view.onFinishFreshAndLoad();
                // Reloads from the first page.
                orderlist.clear();
                orderAdapter.notifyDataSetChanged();
                page = 1;
                getToken(tokenurl, page);
            }

            @Override
            public void onLoadmore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ordertopay_spring_view.onFinishFreshAndLoad();
                        if (page >= totalPages) {
                            Toast.makeText(UIUtils.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                        } else {
                            page++;
                            getToken(tokenurl, page);
                        }
                    }
                }, 2000);
            }
        });
        ordertopay_spring_view.setHeader(new DefaultHeader(UIUtils.getContext()));
        ordertopay_spring_view.setFooter(new DefaultFooter(UIUtils.getContext()));
    }

    //请求token
    public void getToken(String url, final int page) {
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

    //解析获取的token
    public String parseToken(String json) {
        String token = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            token = jsonObject.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    //请求待付款订单数据
    public void postRequest(String url, String token, final int page) {
        String uid = ShareUtil.getStringData(UIUtils.getContext(), "user_id", null);
        RequestParams params = new RequestParams();
        params.setHeader("Authorization", "Basic " + token);
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("userID", uid);
        params.addBodyParameter("startAddTime", "");
        params.addBodyParameter("endAddTime", "");
        params.addBodyParameter("orderState", "30");
        params.addBodyParameter("isreview", "-1");
        HttpUtils request = new HttpUtils();
        request.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<OrderBean> list = parseJson(responseInfo.result);
                if (list != null) {
                    orderlist.addAll(list);
                    orderAdapter.notifyDataSetChanged();
                    //没有订单时显示猜你喜欢
                    if (orderlist.size() == 0 && mapList == null) {
                        mapList = new ArrayList<Map<String, Object>>();
                        adapter = new GuessYouLikeAdapter(UIUtils.getContext(), mapList);
                        guessyoulike.setAdapter(adapter);
                        getGuessyouLikeToken(tokenurl);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * One OrderBean per order line, joined to its order on oid.
     */
    public List<OrderBean> parseJson(String json) {
        List<OrderBean> list = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jsonObject1 = jsonObject.getJSONObject("list");
            totalPages = jsonObject1.getJSONObject("PageModel").getInt("TotalPages");
            JSONArray OrderList = jsonObject1.getJSONArray("OrderList");
            JSONArray OrderProductList = jsonObject1.getJSONArray("OrderProductList");
            list = new ArrayList<OrderBean>();
            for (int i = 0; i < OrderList.length(); i++) {
                JSONObject order = OrderList.getJSONObject(i);
                for (int j = 0; j < OrderProductList.length(); j++) {
                    JSONObject product = OrderProductList.getJSONObject(j);
                    if (order.getInt("oid") == product.getInt("Oid")) {
                        OrderBean orderBean = new OrderBean();
                        orderBean.setName(product.getString("Name"));
                        orderBean.setShopPrice(product.getDouble("ShopPrice"));
                        orderBean.setShowImg(product.getString("ShowImg"));
                        orderBean.setBuycount(product.getInt("BuyCount"));
                        orderBean.setIsReview(product.getInt("IsReview"));
                        orderBean.setOid(product.getInt("Oid"));
                        orderBean.setStorename(order.getString("storename"));
                        orderBean.setOrderstage(order.getInt("orderstate"));
                        orderBean.setStoreid(order.getInt("storeid"));
                        orderBean.setShipfee(order.getDouble("shipfee"));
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
        getLike.send(HttpRequest.HttpMethod.GET, youlikeurl + ShareUtil.getStringData(UIUtils.getContext(), "user_id", ""), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<Map<String, Object>> stringList = ParseJsonYOULike(responseInfo.result);
                if (stringList != null) {
                    mapList.addAll(stringList);
                    adapter.notifyDataSetChanged();
                }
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
        try {
            JSONObject jsonObject = new JSONObject(Json);
            if (jsonObject.getInt("code") == 1) {
                List<Map<String, Object>> lists = new ArrayList<>();
                JSONArray list = jsonObject.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject object = list.getJSONObject(i);
                    Map<String, Object> map = new HashMap<>();
                    map.put("title", object.getString("title"));
                    map.put("showimg", object.getString("showimg"));
                    map.put("money", object.getDouble("money"));
                    map.put("pid", object.getInt("pid"));
                    map.put("storeid", object.getInt("storeid"));
                    map.put("icounts", object.getInt("icounts"));
                    lists.add(map);
                }
                return lists;
            } else {
                Toast.makeText(UIUtils.getContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
