/*
 * Shows the signed-in user's orders that are waiting for a review, one row per purchased product,
 * with a "guess you like" grid when there are none. onCreateView sets up the views and list
 * adapter, then runs a chain of callbacks: fetch a token, post the order query, parse it into
 * OrderBean rows, and, if nothing came back, fetch a second token and load recommendations into
 * the grid. A row's review button opens EvaluateActivity for a result. When that activity reports
 * success, the matching row is marked as reviewed in place. The pull-to-refresh and load-more
 * gestures only close their animation after a delay and never send a request.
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
import com.brirozo.zhuangshiyigou.activity.EvaluateActivity;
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
 *待评价
 */
public class OrderstageToEvaluate extends Fragment{
    /**
     * Root view inflated in onCreateView; initView and the request callbacks look up child views
     * from it, so it must be set before either runs.
     */
    private View view;
    private ListView listView;
    /**
     * The same list object is handed to euaAdapter, so adding to it or editing its entries and
     * then calling notifyDataSetChanged updates the rows.
     */
    private List<OrderBean> orderlist;
    private OrderToEualAdapter euaAdapter;
    private GuessYouLikeAdapter adapter;
    private MyGridview guessyoulike;
    /**
     * Created only when the order query yields no rows. It stays null otherwise, which is why
     * getGuessyouLike checks it before adding.
     */
    private List<Map<String,Object>> mapList;
    private SpringView ordertoeva_spring_view;

    /**
     * The four URL fields are built once in the constructor from Final.IP and reused by every
     * request.
     */
    private String IP;
    private String URL;
    private String tokenurl;
    private String youlikeurl;

    public OrderstageToEvaluate() {
        IP= Final.IP;
        URL=IP+"/api/ucenter/getorderlistt";
        tokenurl=IP+"/api/Common/gettoken";
        youlikeurl=IP+"/api/catalog/like/";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        view=inflater.inflate(R.layout.fragment_orderstage_to_evaluate, container, false);
        // Must run before setAdapter, because listView is assigned inside initView.
        initView();
        orderlist=new ArrayList<>();
        euaAdapter=new OrderToEualAdapter(orderlist,getActivity());
        listView.setAdapter(euaAdapter);
        //emptyview
        listView.setEmptyView(view.findViewById(R.id.defultempty));
        // Returns at once; the list starts empty, so the empty view shows until the order response
        // arrives.
        getToken(tokenurl);
        return view;

    }
    public void initView(){
        listView=(ListView)view.findViewById(R.id.listview_toevalute);
        //猜你喜欢
        guessyoulike=(MyGridview)view.findViewById(R.id.orderstage_gv_recommend);
        guessyoulike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ParseJsonYOULike stored pid as a boxed Integer, so the cast unboxes it. It is
                // then passed on as the string extra pro_pid.
                int pid= (int) mapList.get(position).get("pid");
                Intent intent=new Intent(getActivity(),DetailActivity.class);
                intent.putExtra("pro_pid",""+pid);
                startActivity(intent);
            }
        });
        ordertoeva_spring_view=(SpringView) view.findViewById(R.id.ordertoeva_spring_view);
        ordertoeva_spring_view.setType(SpringView.Type.FOLLOW);
        ordertoeva_spring_view.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does not re-query orders; it only closes the header after 2000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ordertoeva_spring_view.onFinishFreshAndLoad();
                    }
                },2000);
            }

            @Override
            public void onLoadmore() {
                // Load-more always ends with "no more" after 2000 ms, since postRequest only ever
                // asks for page 1.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ordertoeva_spring_view.onFinishFreshAndLoad();
                        Toast.makeText(UIUtils.getContext(),"没有更多了",Toast.LENGTH_SHORT).show();
                    }
                },2000);
            }
        });
        ordertoeva_spring_view.setHeader(new DefaultHeader(UIUtils.getContext()));
        ordertoeva_spring_view.setFooter(new DefaultFooter(UIUtils.getContext()));
    }
    //获取token
    public void getToken(final String url)
    {
        HttpUtils httpUtils=new HttpUtils();
        // A failed token request is ignored, so the list stays empty and the empty view remains.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // parseToken yields null when the body is not JSON or has no token, and
                // postRequest is still called with that value.
                String token=parseToken(responseInfo.result);
                //订单
                postRequest(URL,token);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
    //解析token
    public String parseToken(String result)
    {
        // The return in the finally block gives back whatever token holds, which is null if the
        // JSONException happened before assignment.
        String token=null;
        try {
                JSONObject object=new JSONObject(result);
                token=object.getString("token");
        } catch (JSONException e) {
            e.printStackTrace();
        }finally {
            return token;
        }
    }
    //订单
    public void postRequest(final String url, String token)
    {
        // The user id is read from stored preferences with a null default.
        String uid=ShareUtil.getStringData(UIUtils.getContext(),"user_id",null);
        RequestParams params=new RequestParams();
        // Every request in this class authenticates by putting "Basic " plus the fetched token in
        // the Authorization header.
        params.setHeader("Authorization","Basic "+token);
        // Fixed filters: page 1 only, empty date bounds, orderState 140 and isreview 0.
        params.addBodyParameter("page","1");
        params.addBodyParameter("userID",uid);
        params.addBodyParameter("startAddTime","");
        params.addBodyParameter("endAddTime","");
        params.addBodyParameter("orderState","140");
        params.addBodyParameter("isreview","0");
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // parseJson returns null on any JSON error and an empty list when no order matches
                // a product.
                List<OrderBean> mlist=parseJson(responseInfo.result);
                if(mlist!=null)
                {
                    orderlist.addAll(mlist);
                }
                else
                {
                    // Re-applies the same empty view already set in onCreateView.
                    listView.setEmptyView(view.findViewById(R.id.defultempty));
                }
                euaAdapter.notifyDataSetChanged();
                //猜你喜欢
                if(orderlist.size()==0){
                    // Recommendations are fetched only when orderlist is still empty after this
                    // response has been added. A fresh mapList is made each time.
                    mapList=new ArrayList<>();
                    // The request starts before adapter is assigned on the next lines. Its callback
                    // runs on the main thread later, so adapter is set by the time
                    // notifyDataSetChanged is called.
                    getGuessyouLikeToken(tokenurl);
                    adapter=new GuessYouLikeAdapter(getActivity(),mapList);
                    guessyoulike.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
    //解析JSON
    public List<OrderBean> parseJson(String result)
    {
        // Joins orders to their products, making one bean per matched product. For example, order
        // A with three products and order B with one give four beans, each carrying its own
        // order's store, state, store id and shipping fee.
        OrderBean order;
        List<OrderBean> list=null;
        try{
            JSONObject object=new JSONObject(result);

            JSONObject obj=object.getJSONObject("list");
            // Throws if list has no PageModel object, and that makes the whole method return null.
            obj.getJSONObject("PageModel");
            // A missing key or wrong type anywhere below throws JSONException. All rows parsed so
            // far are then discarded and null is returned.
            JSONArray orderArray=obj.getJSONArray("OrderList");
            JSONArray productArray=obj.getJSONArray("OrderProductList");

            list=new ArrayList<>();
            for(int i=0;i<orderArray.length();i++)
            {
                for(int j=0;j<productArray.length();j++)
                {
                    // Orders and products are matched by comparing the order's oid with the
                    // product's Oid as strings. The nested loops cost orders × products
                    // comparisons.
                    if(orderArray.getJSONObject(i).getString("oid").equals(productArray.getJSONObject(j).getString("Oid"))){
                        // 每个商品一条记录
                        order=new OrderBean();
                        order.setName(productArray.getJSONObject(j).getString("Name").toString());
                        order.setShopPrice(productArray.getJSONObject(j).getDouble("ShopPrice"));
                        order.setShowImg(productArray.getJSONObject(j).getString("ShowImg").toString());
                        order.setBuycount(productArray.getJSONObject(j).getInt("BuyCount"));
                        order.setIsReview(productArray.getJSONObject(j).getInt("IsReview"));
                        order.setStorename(orderArray.getJSONObject(i).getString("storename"));//商铺名
                        // The order state is stored, but the row's status text is chosen from
                        // IsReview, not from this field.
                        order.setOrderstage(orderArray.getJSONObject(i).getInt("orderstate"));
                        order.setStoreid(orderArray.getJSONObject(i).getInt("storeid"));
                        // The fee belongs to the order, so an order with several products shows
                        // the same shipping fee on each of its rows.
                        order.setShipfee(orderArray.getJSONObject(i).getDouble("shipfee"));
                        order.setRecordId(productArray.getJSONObject(j).getInt("RecordId"));
                        order.setOid(productArray.getJSONObject(j).getInt("Oid"));
                        list.add(order);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            list=null;
        }finally {
            return list;
        }
    }
    // 获取猜你喜欢——token
    public void getGuessyouLikeToken(final String url)
    {
        // Recommendations use a separate token request to the same tokenurl, then call
        // getGuessyouLike from its callback.
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String token=parseToken(responseInfo.result);
                //请求猜你喜欢的商品
                getGuessyouLike(token);
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }
    //请求 token-获取猜你喜欢
    public void getGuessyouLike(String token)
    {
        RequestParams params=new RequestParams();
        params.setHeader("Authorization","Basic "+token);
        HttpUtils httpUtils=new HttpUtils();
        // The user id from stored preferences is appended directly after youlikeurl to form the
        // request path.
        httpUtils.send(HttpRequest.HttpMethod.GET, youlikeurl+ShareUtil.getStringData(UIUtils.getContext(),"user_id", ""),params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                List<Map<String, Object>> mlist=ParseJsonYOULike(responseInfo.result);
                // Adds only when both lists exist, but the adapter is notified even when parsing
                // returned null.
                if(mlist!=null&&mapList!=null)
                {
                    mapList.addAll(mlist);
                }
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
    //解析 猜你喜欢Json
    public List<Map<String,Object>> ParseJsonYOULike(String Json)
    {

        // Only code 1 is parsed. Any other code shows the server's msg in a toast and returns
        // null, and a JSON error also returns null with partial results dropped.
        List<Map<String,Object>> lists=new ArrayList<>();
        try {
            JSONObject object=new JSONObject(Json);
            int code=object.getInt("code");
            if(code==1){
                JSONArray list=object.getJSONArray("list");
                for(int i=0;i<list.length();i++)
                {
                    JSONObject item=list.getJSONObject(i);
                    Map<String,Object> map=new HashMap<>();
                    String title=item.getString("title");
                    String showimg=item.getString("showimg");
                    double money=item.getDouble("money");
                    int pid=item.getInt("pid");
                    int storeid=item.getInt("storeid");
                    int icounts=item.getInt("icounts");
                    map.put("title",title);
                    map.put("showimg",showimg);
                    map.put("money",money);
                    map.put("pid",pid);
                    map.put("storeid",storeid);
                    map.put("icounts",icounts);//销量
                    lists.add(map);
                }
            }
            else
            {
                Toast.makeText(UIUtils.getContext(),object.getString("msg"),Toast.LENGTH_SHORT).show();
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return lists;
    }


    /**************内部类***************/
    public class OrderToEualAdapter extends BaseAdapter{
        /**
         * Row adapter over the fragment's orderlist. isEnabled returns false for every row, so
         * rows ignore clicks and only the review button responds.
         */
        private String IP;
        private Context context;
        private List<OrderBean> mlist;
        private LayoutInflater inflater;

        public OrderToEualAdapter(List<OrderBean> mlist, Context context){
            IP=Final.IP;
            this.mlist=mlist;
            this.context=context;
            inflater=LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard holder reuse: child views are looked up once per inflated row and read back
            // from the tag when the row is recycled.
            if(convertView==null)
            {
                convertView=inflater.inflate(R.layout.myorder_toeual_item,null);
                holder=new ViewHolder();
                holder.shopname=(TextView) convertView.findViewById(R.id.shopname);
                holder.goodsinfo=(TextView) convertView.findViewById(R.id.goodsinfo);
                holder.goodsprice=(TextView) convertView.findViewById(R.id.goodsprice);
                holder.showphoto=(ImageView)convertView.findViewById(R.id.showphoto);
                holder.toeua2=(TextView)convertView.findViewById(R.id.toeua2);
                holder.goodscount=(TextView)convertView.findViewById(R.id.goodscount);
                holder.orderstage=(TextView) convertView.findViewById(R.id.orderstage);
                holder.totalfee_toeuale=(TextView)convertView.findViewById(R.id.orderstage_toaeua_totalfee);
                holder.shipfee_toeuale=(TextView)convertView.findViewById(R.id.orderstage_toaeua_shipfee);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            // Captured as final so the click listener below can read this row's order.
            final OrderBean order=mlist.get(position);

            //需赋值的项
            if(order!=null)
            {
                holder.shopname.setText(order.getStorename());
                // The unit price uses the value's own toString, so 12.5 shows "¥12.5", unlike the
                // two-decimal total below.
                holder.goodsprice.setText("¥"+order.getShopPrice().toString());
                holder.goodsinfo.setText(order.getName());
                // The placeholder is set before the asynchronous load, so a recycled row doesn't
                // keep showing the previous product's picture while loading.
                holder.showphoto.setImageResource(R.drawable.ic_default);
                // The thumbnail path is built from the store id and the ShowImg file name under
                // the 230×230 thumbnail folder.
                ImageLoader.getInstance().displayImage(IP+"/upload/store/"+order.getStoreid()+"/product/show/thumb230_230/"+order.getShowImg(),holder.showphoto);
                holder.goodscount.setText("x"+order.getBuycount());
                holder.shipfee_toeuale.setText(""+order.getShipfee());
                // The total is quantity × unit price to two decimals. For example, 3 × 12.5 shows
                // "37.50", with no currency sign.
                holder.totalfee_toeuale.setText(new DecimalFormat("#0.00").format(order.getBuycount()*order.getShopPrice()));

                // IsReview 0 shows the review button and 1 hides it. Any other value leaves the
                // recycled row's previous text and visibility unchanged.
                if(order.getIsReview()==0)
                {
                    holder.orderstage.setText("等待买家评价");
                    holder.toeua2.setVisibility(View.VISIBLE);
                }
                else if(order.getIsReview()==1)
                {
                    holder.orderstage.setText("交易成功");
                    holder.toeua2.setVisibility(View.GONE);
                }
            }

            // Reattached on every bind, so a recycled view always opens the review screen for its
            // current order and position.
            holder.toeua2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //评价
                    Intent intent=new Intent(getActivity(),EvaluateActivity.class);
                    // The url extra holds the thumbnail path, or an empty string when ShowImg has
                    // no characters.
                    intent.putExtra("oid",order.getOid())
                            .putExtra("recordid",order.getRecordId())
                            .putExtra("url",order.getShowImg().length()>0? IP+"/upload/store/"+order.getStoreid()+"/product/show/thumb230_230/"+order.getShowImg():"");
                    //如果成功则返回 position 进行刷新操作
                    intent.putExtra("position",position);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult with request code 140.
                    startActivityForResult(intent, 140);
                }
            });
            return convertView;
        }
        public class ViewHolder{
            private TextView shopname,goodsinfo,goodsprice,toeua2;
            private ImageView showphoto;//商品图片
            private TextView goodscount;//个数
            private TextView orderstage;//订单
            private TextView totalfee_toeuale,shipfee_toeuale;
        }
    }

    //当评价成功回来
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 140 with result code 1 and a position extra other than the -1
        // default.
        switch (requestCode){
            case 140:
                if(resultCode==1){
                    if(data!=null){
                        if(data.getIntExtra("position",-1)!=-1)//返回了 position
                        {
                            //刷新
                            refreshList(data.getIntExtra("position",-1));
                        }

                    }
                }
                break;
        }
    }
    //刷新
    private void refreshList(int position) {
        // Marks the entry reviewed in place rather than reloading. The row then shows "交易成功" and
        // hides its button. The position must still index orderlist.
        orderlist.get(position).setIsReview(1);
        //通知界面刷新
        euaAdapter.notifyDataSetChanged();
    }
}
