/*
 * Fragment that lists the signed-in user's orders in state 110, labelled as shipped by the seller
 * and waiting for the buyer to confirm receipt. Every server call first fetches a fresh token from
 * the gettoken endpoint and sends it as a Basic Authorization header. onCreateView fetches a
 * token, then posts the order query; the reply is joined into one OrderBean per product line and
 * shown through the inner adapter. When the list is empty, a second token fetch loads
 * recommendations into the grid through the shared mapList and adapter. Each row's confirm button
 * runs its own token and complete-order chain, then reloads the list.
 */
package com.brirozo.zhuangshiyigou.fragment.orderstageFragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.adapter.GuessYouLikeAdapter;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态：待收货
 */
public class OrderstageToAccept extends Fragment {
    /**
     * Pull-to-refresh container; its refresh and load-more handlers only close the indicator and
     * never re-query the server.
     */
    private SpringView ordertoaccept_spring_view;

    private View view;
    private ListView listView;
    /**
     * Base server address from Final; the three URLs below are built from it once, in the
     * constructor.
     */
    private String IP;
    private String URL;
    private String tokenurl;
    private String youlikeurl;
    private MyGridview guessyoulike;
    private GuessYouLikeAdapter adapter;
    /**
     * Backing list of the recommendation grid; it is created only when the order list comes back
     * empty, and getGuessyouLike appends into this same instance before notifying the adapter.
     */
    private List<Map<String, Object>> mapList;

    /**
     * All endpoint URLs are fixed at construction, so a change to Final().IP only takes effect for
     * fragments created afterwards.
     */
    public OrderstageToAccept() {
        IP = new Final().IP;
        URL = IP + "/api/ucenter/getorderlistt";
        youlikeurl = IP + "/api/catalog/like/";
        tokenurl = IP + "/api/Common/gettoken";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before getToken, because the asynchronous order callback later reads
        // view and guessyoulike.
        view = inflater.inflate(R.layout.fragment_orderstage_to_accept, container, false);
        initView();
        getToken(tokenurl);
        return view;
    }

    public void initView() {
        guessyoulike= (MyGridview) view.findViewById(R.id.orderstage_gv_recommend);
        guessyoulike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes mapList directly; pid was stored as an Integer by
                // ParseJsonYOULike, so the cast unboxes it, and it is passed on to DetailActivity
                // as a string.
                int pid= (int) mapList.get(position).get("pid");
                Intent intent=new Intent(getActivity(),DetailActivity.class);
                intent.putExtra("pro_pid",""+pid);
                startActivity(intent);
            }
        });

        ordertoaccept_spring_view = (SpringView) view.findViewById(R.id.ordertoaccept_spring_view);
        ordertoaccept_spring_view.setType(SpringView.Type.FOLLOW);

        ordertoaccept_spring_view.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does no network work; it just hides the header after a fixed two-second
                // delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ordertoaccept_spring_view.onFinishFreshAndLoad();
                    }
                }, 2000);
            }

            @Override
            public void onLoadmore() {
                // Load-more likewise just waits two seconds, hides the footer and shows a "no
                // more" toast, since only page 1 is ever requested.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ordertoaccept_spring_view.onFinishFreshAndLoad();
                        Toast.makeText(UIUtils.getContext(), "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                }, 2000);
            }
        });
        ordertoaccept_spring_view.setHeader(new DefaultHeader(UIUtils.getContext()));
        ordertoaccept_spring_view.setFooter(new DefaultFooter(UIUtils.getContext()));
    }

    /**
     * 获取Token
     */
    public void getToken(String url) {
        // Step one of the load chain; postRequest runs only after the token arrives, and a failed
        // token request is ignored silently, leaving the list unfilled.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String token = parseToken(responseInfo.result);
                postRequest(URL, token);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Returns the token field of the reply, or null when the body is not JSON or has no token;
     * callers pass the result on unchecked.
     */
    public String parseToken(String data) {
        String token = null;
        try {
            JSONObject obj = new JSONObject(data);
            token = obj.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return token;
    }

    /**
     * POST请求
     * @param url
     * @param token
     */
    public void postRequest(String url, String token) {
        // The user id comes from shared preferences and is null when no user_id was saved.
        String uid= ShareUtil.getStringData(UIUtils.getContext(),"user_id",null);
        RequestParams params = new RequestParams();
        params.setHeader("Authorization", "Basic " + token);
        // Only the first page is requested, with an empty time range, orderState 110 for shipped
        // orders and isreview 0.
        params.addBodyParameter("page","1");
        params.addBodyParameter("userID",uid);
        params.addBodyParameter("startAddTime","");
        params.addBodyParameter("endAddTime","");
        params.addBodyParameter("orderState","110");
        params.addBodyParameter("isreview","0");

        HttpUtils post = new HttpUtils();
        post.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<OrderBean> list = parseJson(responseInfo.result);
                // The ListView is looked up again on every successful reply.
                listView = (ListView) view.findViewById(R.id.listview_toaccept);
                final List<OrderBean> orderlist=new ArrayList<OrderBean>();
                // A null list means parseJson failed before building anything; the empty view is
                // then shown with no adapter set.
                if(list!=null) {
                    orderlist.addAll(list);
                    listView.setAdapter(new OrderToAcceptAdapter(orderlist, UIUtils.getContext()));
                    listView.setEmptyView(view.findViewById(R.id.defultempty));
                    // An empty but valid order list triggers the recommendations: mapList and
                    // adapter are set up here, before the asynchronous token reply arrives, so
                    // getGuessyouLike always finds them ready.
                    if(orderlist.size()==0){
                        // 猜你喜欢
                        mapList=new ArrayList<Map<String,Object>>();
                        getGuessyouLikeToken(tokenurl);
                        adapter = new GuessYouLikeAdapter(UIUtils.getContext(), mapList);
                        guessyoulike.setAdapter(adapter);
                    }
                }else{
                    listView.setEmptyView(view.findViewById(R.id.defultempty));
                }
                OrderToAcceptAdapter orderToAcceptAdapter=new OrderToAcceptAdapter(orderlist, UIUtils.getContext());
                orderToAcceptAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    /**
     * Joins the two arrays on oid in OrderList and Oid in OrderProductList, so an order with two
     * products gives two beans and an order without products gives none. A JSONException before
     * the list is created yields null; one thrown inside the loops returns the beans built so far.
     */
    public List<OrderBean> parseJson(String json) {
        List<OrderBean> orderlist = null;
        try {
            JSONObject jobj = new JSONObject(json);
            JSONObject listObject = jobj.getJSONObject("list");
            // PageModel必须存在，否则按解析失败处理
            listObject.getJSONObject("PageModel");
            JSONArray orderlistjarray = listObject.getJSONArray("OrderList");
            JSONArray orderproductlistjarray = listObject.getJSONArray("OrderProductList");
            orderlist = new ArrayList<OrderBean>();
            for (int i=0;i<orderlistjarray.length();i++) {
                for (int j=0;j<orderproductlistjarray.length();j++) {
                    // Each comparison re-reads both JSON objects; with n orders and m product
                    // lines this inner test runs n times m times.
                    if (orderlistjarray.getJSONObject(i).getInt("oid")==orderproductlistjarray.getJSONObject(j).getInt("Oid")) {
                        OrderBean orderListBean = new OrderBean();
                        orderListBean.setName(orderproductlistjarray.getJSONObject(j).getString("Name").toString());
                        orderListBean.setShopPrice(orderproductlistjarray.getJSONObject(j).getDouble("ShopPrice"));
                        orderListBean.setShowImg(orderproductlistjarray.getJSONObject(j).getString("ShowImg").toString());
                        orderListBean.setBuycount(orderproductlistjarray.getJSONObject(j).getInt("BuyCount"));
                        orderListBean.setPaysn(orderlistjarray.getJSONObject(i).getString("paysn"));
                        orderListBean.setStorename(orderlistjarray.getJSONObject(i).getString("storename"));
                        orderListBean.setOrderstage(orderlistjarray.getJSONObject(i).getInt("orderstate"));
                        orderListBean.setStoreid(orderlistjarray.getJSONObject(i).getInt("storeid"));
                        orderListBean.setShipfee(orderlistjarray.getJSONObject(i).getDouble("shipfee"));
                        orderListBean.setOid(orderlistjarray.getJSONObject(i).getInt("oid"));
                        orderlist.add(orderListBean);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderlist;
    }

    /**
     * Row adapter for the order list. Each row carries a confirm-receipt button whose click starts
     * its own token and POST chain against the completeorder endpoint.
     */
    public class OrderToAcceptAdapter extends BaseAdapter {

        private String IP;
        private String okorderurl;
        private String tokenurl;
        private LayoutInflater inflater;
        private List<OrderBean> mlist;
        private Context context;

        /**
         * The adapter builds its own copies of the URLs from Final().IP rather than reading the
         * fragment's fields.
         */
        public OrderToAcceptAdapter(List<OrderBean> mlist, Context context) {
            IP = new Final().IP;
            okorderurl = IP + "/api/ucenter/completeorder";
            tokenurl = IP + "/api/Common/gettoken";
            this.mlist = mlist;
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);

        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int i) {
            return mlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean isEnabled(int position) {
            // 禁用item的点击事件
            return false;
        }

        /**
         * A fresh row is inflated on every call and the recycled view parameter is ignored, so
         * each call does a full findViewById pass.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final OrderBean order = mlist.get(i);
            View itemView = inflater.inflate(R.layout.myorder_toaccept_item, null);
            TextView storename = (TextView) itemView.findViewById(R.id.shopname);
            TextView Name = (TextView) itemView.findViewById(R.id.goodsinfo);
            TextView ShopPrice = (TextView) itemView.findViewById(R.id.goodsprice);
            ImageView ShowImg = (ImageView) itemView.findViewById(R.id.showphoto);
            TextView accept_ok = (TextView) itemView.findViewById(R.id.accept_ok);
            TextView checkWuliu = (TextView) itemView.findViewById(R.id.check_wuliu2);
            TextView addTime = (TextView) itemView.findViewById(R.id.addtimetpaccpt);
            TextView goodscount = (TextView) itemView.findViewById(R.id.goodscount);
            TextView orderstage = (TextView) itemView.findViewById(R.id.orderstage);
            TextView orderstage_accept_shipfee = (TextView) itemView.findViewById(R.id.orderstage_accept_shipfee);
            TextView orderstage_toaccept_totalfee = (TextView) itemView.findViewById(R.id.orderstage_toaccept_totalfee);

            if (order != null) {
                storename.setText(order.getStorename());
                ShopPrice.setText("¥" + order.getShopPrice().toString());
                Name.setText(order.getName());
                // The placeholder is set first so the row shows an image until ImageLoader
                // finishes the download.
                ShowImg.setImageResource(R.drawable.ic_default);
                // Image path pattern is
                // IP/upload/store/{storeid}/product/show/thumb230_230/{ShowImg}, e.g. store 7 with
                // a.jpg gives .../store/7/product/show/thumb230_230/a.jpg.
                ImageLoader.getInstance().displayImage(IP + "/upload/store/" + order.getStoreid() + "/product/show/thumb230_230/" + order.getShowImg(), ShowImg);
                goodscount.setText("x" + order.getBuycount());
                // Line total is count times unit price, formatted with two decimals; 3 × 12.5
                // prints 37.50. Shipping is shown separately and is not added in.
                orderstage_toaccept_totalfee.setText(new DecimalFormat("#0.00").format(order.getBuycount() * order.getShopPrice()));
                orderstage_accept_shipfee.setText(order.getShipfee() + "");
                // Only state 110 sets a label; any other value leaves the layout's default text.
                switch (order.getOrderstage()) {
                    case 110:
                        orderstage.setText("卖家已发货");
                        break;
                }

                // Item clicks are disabled by isEnabled, but this listener sits on a child view,
                // so the button still responds.
                accept_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The request is skipped when the bean still holds oid 0 or has no paysn.
                        if (order.getOid() != 0 && order.getPaysn() != null) {
                            getToken_acceptok(order.getOid()+"",order.getPaysn());
                        }
                    }
                });

            }
            return itemView;
        }

        /**
         * 获取Token之确认收货
         */
        public void getToken_acceptok(final String oid,final String paysn) {
            // Step one of confirming receipt: the token reply goes to the three-argument
            // parseToken, which starts the POST. Failures are silent.
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.send(HttpRequest.HttpMethod.GET, tokenurl, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    parseToken(oid,responseInfo.result,paysn);
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }
        /**
         * Unlike the fragment's parseToken, this one also sends the POST, and only when the token
         * parsed; on a JSONException nothing is sent.
         */
        public String parseToken(String oid, String data,String paysn) {
            String token = null;
            try {
                JSONObject obj = new JSONObject(data);
                token = obj.getString("token");
                postRequest(oid, token,paysn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return token;
        }

        /**
         * POST请求上传相关数据之确认收货
         */
        public void postRequest(String oid, String token, String paysn) {
            String uid = ShareUtil.getStringData(UIUtils.getContext(), "user_id", null);
            RequestParams params = new RequestParams();
            // Adds the Authorization header, where the fragment's order query uses setHeader.
            params.addHeader("Authorization", "Basic " + token);
            params.addBodyParameter("oid", oid);  // 订单id
            params.addBodyParameter("uid",uid);
            params.addBodyParameter("paysn", paysn);
            // A fixed client marker is sent in the ip field rather than a real address.
            params.addBodyParameter("ip", "android-1");

            HttpUtils post = new HttpUtils();
            post.send(HttpRequest.HttpMethod.POST, okorderurl, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject object = new JSONObject(responseInfo.result);
                        // A code of 1 means the order was completed; any other code shows the
                        // server's msg text.
                        if (object.getInt("code") == 1) {
                            Toast.makeText(UIUtils.getContext(), "确认收货成功！", Toast.LENGTH_SHORT).show();
                            // Resolves to the fragment's getToken, since the adapter has no method
                            // of that name, so a successful confirmation reloads the whole order
                            // list, and the confirmed order drops out of state 110.
                            getToken(tokenurl);
                        } else {
                            Toast.makeText(UIUtils.getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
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
        
    }
    /**
     * Same token step as getToken, but it hands the token to the recommendation request instead of
     * the order query.
     */
    public void getGuessyouLikeToken(String url) {
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String tokenlike = parseToken(responseInfo.result);
                OrderstageToAccept.this.getGuessyouLike(tokenlike);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
    // 猜你喜欢
    public void getGuessyouLike(final String tokenlike) {
        RequestParams params = new RequestParams();
        params.setHeader("Authorization", "Basic " + tokenlike);
        HttpUtils getLike=new HttpUtils();
        // The user id is appended to the like URL as a path segment, defaulting to an empty string
        // here rather than null.
        getLike.send(HttpRequest.HttpMethod.GET, youlikeurl+ShareUtil.getStringData(UIUtils.getContext(),"user_id",""), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<Map<String, Object>> data = ParseJsonYOULike(responseInfo.result);
                // A null from the parser (error code or bad JSON) leaves mapList unchanged, and
                // the grid is still notified.
                if (data != null&&mapList!=null) {
                    mapList.addAll(data);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Returns one map per recommended product with keys title, showimg, money, pid, storeid and
     * icounts. A non-1 code shows msg and returns null; a JSONException on any item discards the
     * maps already built and also returns null.
     */
    public List<Map<String, Object>> ParseJsonYOULike(String Json) {
        List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
        try {
            JSONObject object = new JSONObject(Json);
            if (object.getInt("code") == 1) {
                JSONArray list = object.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    Map<String, Object> map = new HashMap<String, Object>();
                    String title = item.getString("title");
                    String showimg = item.getString("showimg");
                    double money = item.getDouble("money");
                    int pid = item.getInt("pid");
                    int storeid = item.getInt("storeid");
                    int icounts = item.getInt("icounts");
                    map.put("title", title);
                    map.put("showimg", showimg);
                    map.put("money", money);
                    map.put("pid", pid);
                    map.put("storeid", storeid);
                    map.put("icounts",icounts);
                    lists.add(map);
                }
                return lists;
            } else {
                Toast.makeText(UIUtils.getContext(), object.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
