/*
 * Shows the signed-in user's favourite products or favourite stores in a single ListView, picked
 * by the "id" extra at start and afterwards by two tab texts. Each load posts the saved user id
 * and page 1 to an authenticated endpoint. It parses the reply into parallel string lists indexed
 * by row, then gives the shared ListView a new adapter and row-click listener. Both adapters read
 * the activity's lists directly, so every change must keep those lists aligned by index. A delete
 * removes the row locally and refreshes the list, then posts the removal to the server and reports
 * the reply in a toast.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all favourite data. The two adapters and the holder are inner classes, so they read these
 * lists and call delProduct and delShop directly.
 */
public class MyKeepActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * tv_all and tv_topay act as two tabs: the selected one is tinted rgb(129, 216, 208) and the
     * other is set to black.
     */
    private TextView tv_all,tv_topay;
    private ImageView order_back,order_search,order_message;
    private LinearLayout my_keep_delete;
    private ListView mListView;
    /**
     * The four product lists are parallel, so index i in each describes the same row. Every add
     * and remove must touch all four at the same index, or rows show a name, price and image that
     * do not belong together.
     */
    private List<String> my_keep_good_name = new ArrayList<String>();
    private List<String> my_keep_good_img = new ArrayList<String>();
    private List<String> my_keep_good_pid = new ArrayList<String>();
    private List<String> my_keep_good_shopprice = new ArrayList<String>();
    /**
     * The three store lists follow the same parallel-index rule as the product lists.
     */
    private List<String> my_keep_shop_name = new ArrayList<String>();
    private List<String> my_keep_shop_logo = new ArrayList<String>();
    private List<String> my_keep_shop_storeid = new ArrayList<String>();
    /**
     * Each adapter is created anew on every successful load of its kind and stays null until then.
     */
    private MyKeepCustomListAdapter customAdapter;
    private MyKeepShopCustomListAdapter shopAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_keep_layout);

        initView();
        // The "id" extra must be present, because a switch on a null String throws
        // NullPointerException. "all" loads products and "topay" loads stores, while any other
        // value loads nothing and leaves the tab colours as the layout sets them.
        Intent intent = getIntent();
        String id = intent.getStringExtra("id");
        switch (id) {
            case "all":
                tv_all.setTextColor(Color.rgb(129, 216, 208));
                tv_topay.setTextColor(Color.rgb(0, 0, 0));
                MyKeepGoodLoad();
                break;
            case "topay":
                tv_all.setTextColor(Color.rgb(0, 0, 0));
                tv_topay.setTextColor(Color.rgb(129, 216, 208));
                MyKeepShopLoad();
                break;
        }
    }

    /**
     * Binds the two tabs and three header icons and routes all their clicks to onClick. It must
     * run before the switch in onCreate, which recolours the tabs.
     */
    public void initView(){
        tv_all = (TextView)findViewById(R.id.orderstage_tv_all);
        tv_all.setOnClickListener(this);

        tv_topay = (TextView)findViewById(R.id.orderstage_tv_topay);
        tv_topay.setOnClickListener(this);

        order_back = (ImageView)findViewById(R.id.order_back);
        order_back.setOnClickListener(this);

        order_search = (ImageView)findViewById(R.id.order_search);
        order_search.setOnClickListener(this);

        order_message = (ImageView)findViewById(R.id.order_message);
        order_message.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A tab click always fetches its list from the server again rather than reusing lists from
        // an earlier load.
        switch (view.getId()){
            case R.id.order_back:
                this.finish();
                break;
            case R.id.order_search:
                Intent intent = new Intent(MyKeepActivity.this,SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.order_message:
                Intent message = new Intent(MyKeepActivity.this,MessageActivity.class);
                startActivity(message);
                break;
            case R.id.orderstage_tv_all:
                tv_all.setTextColor(Color.rgb(129, 216, 208));
                tv_topay.setTextColor(Color.rgb(0, 0, 0));
                MyKeepGoodLoad();
                break;
            case R.id.orderstage_tv_topay:
                // The request is asynchronous, so starting it before recolouring the tabs makes no
                // visible difference.
                MyKeepShopLoad();
                tv_all.setTextColor(Color.rgb(0, 0, 0));
                tv_topay.setTextColor(Color.rgb(129, 216, 208));
                break;
            default:
                break;
        }
    }
    /**
     * 加载收藏的商品
     */
    private void MyKeepGoodLoad(){
        // Only page 1 is requested. The user id comes from the "user_id" preference and is an
        // empty string when none has been saved.
        final RequestParams params = new RequestParams();
        String UserId = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
        params.addBodyParameter("userID", UserId);
        params.addBodyParameter("page", "1");
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/getfavoriteproducts", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                // New lists replace the old ones instead of being cleared, so a reload never
                // appends to an earlier result. The adapter reads these fields on every call, so
                // it sees the new lists.
                my_keep_good_name = new ArrayList<String>();
                my_keep_good_img = new ArrayList<String>();
                my_keep_good_shopprice = new ArrayList<String>();
                my_keep_good_pid = new ArrayList<String>();
                String data = responseInfo.result;
                try {
                    // The reply is expected to have the form {"list":{"ProductList":[{name,
                    // storeid, showimg, shopprice, pid}, ...]}}. A missing key throws
                    // JSONException, which is only printed, and then the ListView gets no new
                    // adapter.
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject list = jsonObject.getJSONObject("list");
                    JSONArray jsonarray = list.getJSONArray("ProductList");

                    for(int i=0;i<jsonarray.length();i++){
                        JSONObject json = jsonarray.getJSONObject(i);
                        my_keep_good_name.add(json.getString("name"));
                        // The image URL combines the item's storeid with its showimg file name;
                        // see ImageUrl.
                        my_keep_good_img.add(ImageUrl(json.getString("storeid"), json.getString("showimg")));
                        String shopprice_old = json.getString("shopprice");
                        // For example, shopprice "99.00" becomes the display text "￥99.00".
                        my_keep_good_shopprice.add("￥"+String.format(shopprice_old));
                        my_keep_good_pid.add(json.getString("pid"));
                    }
                    // Both tabs share this ListView. Each load replaces its adapter and click
                    // listener, so while products are shown the listener reads product pids.
                    mListView = (ListView)findViewById(R.id.my_keep_pull_refresh);
                    customAdapter = new MyKeepCustomListAdapter(MyKeepActivity.this);
                    mListView.setAdapter(customAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent();
                            intent.setClass(UIUtils.getContext(), DetailActivity.class);
                            // i is the adapter position, which equals the index into
                            // my_keep_good_pid because the adapter serves rows in list order.
                            // DetailActivity receives the pid under "pro_pid".
                            intent.putExtra("pro_pid",""+my_keep_good_pid.get(i));
                            UIUtils.startActivity(intent);//调用中间层，启动Activity
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a request failure only the message is logged, and the ListView keeps whatever
                // it showed before.
                LogUtils.i(s);
            }

        });
    }
    /**
     * Builds a 190x190 thumbnail URL from a fixed host and path, with storeid as a directory
     * segment and imag as the file name. Store logos are built the same way, so they are looked up
     * under the product thumbnail path too.
     */
    private String ImageUrl(String storeid,String imag){
        String imagUrl="http://www.decor-mall.example/upload/store/"+storeid+"/product/show/thumb190_190/"+imag;
        return imagUrl;
    }
    /**
     * 加载收藏的店铺
     */
    private void MyKeepShopLoad(){
        RequestParams params = new RequestParams();
        String UserId = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
        params.addBodyParameter("userID", UserId);
        params.addBodyParameter("page", "1");
        // Logs the user id being sent for the store list.
        Log.d("用户ID",UserId);
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/getfavoritestorelist", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                String data = responseInfo.result;
                // New store lists replace the old ones for the same reason as in MyKeepGoodLoad.
                my_keep_shop_name = new ArrayList<String>();
                my_keep_shop_logo = new ArrayList<String>();
                my_keep_shop_storeid = new ArrayList<String>();
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The reply is expected to have the form {"list":{"StoreList":[{name, storeid,
                    // logo}, ...]}}. A missing key only prints the exception and leaves the
                    // ListView's adapter unchanged.
                    JSONObject list = jsonObject.getJSONObject("list");
                    JSONArray jsonarray = list.getJSONArray("StoreList");

                    for(int j=0;j<jsonarray.length();j++){
                        JSONObject json = jsonarray.getJSONObject(j);
                        my_keep_shop_name.add(json.getString("name"));                                            //店铺名
                        my_keep_shop_logo.add(ImageUrl(json.getString("storeid"),json.getString("logo")));           //店铺图
                        my_keep_shop_storeid.add(json.getString("storeid"));
                    }
                    mListView = (ListView)findViewById(R.id.my_keep_pull_refresh);
                    shopAdapter = new MyKeepShopCustomListAdapter(MyKeepActivity.this);
                    mListView.setAdapter(shopAdapter);
                    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent();
                            // StoreDeatilActivity receives the tapped row's storeid under the
                            // "storeid" extra.
                            intent.setClass(UIUtils.getContext(), StoreDeatilActivity.class);
                            intent.putExtra("storeid",""+my_keep_shop_storeid.get(i));
                            UIUtils.startActivity(intent);//调用中间层，启动Activity
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a request failure only the message is logged.
                LogUtils.i(s);
            }
        });

    }
    /**
     * Serves the product tab. getCount and getItem use my_keep_good_pid, so that list sets the row
     * count, and the name, price and image lists must be at least as long.
     */
    class MyKeepCustomListAdapter extends BaseAdapter{
        /**
         * mContext and mInflater are stored, but getView inflates and loads images with the
         * activity's base context instead.
         */
        private Context mContext = null;
        private LayoutInflater mInflater;
        public MyKeepCustomListAdapter(Context mContext){
            this.mContext = mContext;
            this.mInflater = LayoutInflater.from(mContext);
        }
        @Override
        public Object getItem(int position) {
            return my_keep_good_pid.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so it changes for later rows after any delete.
            return position;
        }
        @Override
        public int getCount() {
            return my_keep_good_pid.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            CustomHolder mHolder = null;
            // View-holder reuse. A new row is inflated once and its holder fields are bound
            // through the @ViewInject annotations by ViewUtils.inject. A recycled row takes its
            // holder back from the view tag.
            if(convertView == null){
                v = LayoutInflater.from(getBaseContext()).inflate(R.layout.my_keep_item,null);
                mHolder = new CustomHolder();
                ViewUtils.inject(mHolder,v);
                v.setTag(mHolder);
            }else{
                mHolder = (CustomHolder)convertView.getTag();
            }
            mHolder.customName.setText(my_keep_good_name.get(position));
            mHolder.customPrice.setText(my_keep_good_shopprice.get(position));

            // Glide shows ic_default until the thumbnail loads and also handles cancelling the old
            // load when a row is recycled.
            Glide.with(getBaseContext()).load(my_keep_good_img.get(position)).placeholder(R.drawable.ic_default).into(mHolder.customImag);
            // The listener is replaced on every bind and reads the pid when clicked, so a recycled
            // row always deletes the item now shown at its position.
            mHolder.delCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    delProduct(""+my_keep_good_pid.get(position));                          //删除收藏
                }
            });
            return v;
        }
    }

    /**
     * Both adapters share this holder because both inflate my_keep_item. The store tab reuses
     * customName for the store name and hides customPrice.
     */
    class CustomHolder{
        @ViewInject(R.id.showphoto)
        ImageView customImag;

        @ViewInject(R.id.goodsinfo)
        TextView customName;

        @ViewInject(R.id.shopprice)
        TextView customPrice;

        @ViewInject(R.id.del_favorite)
        TextView delCustom;
    }
    /**
     * The pid must be in my_keep_good_pid. indexOf runs before
     * the removal so that the same index can be taken out of the other aligned lists. With
     * duplicate pids, only the first occurrence is removed.
     */
    private void delProduct(String pid){
        int position =  my_keep_good_pid.indexOf(pid);
        // This is remove(Object), because pid is a String. It drops the first matching
        // pid, which sits at the index found above.
        my_keep_good_pid.remove(pid);
        my_keep_good_name.remove(position);
        my_keep_good_shopprice.remove(position);
        my_keep_good_img.remove(position);
        // notifyDataSetChanged is called only after all four lists have lost the row, so the
        // adapter never sees lists of different lengths.
        customAdapter.notifyDataSetChanged();


        //删除收藏
        RequestParams params = new RequestParams();
        // The server call is made after the local removal. On a network failure only the message
        // is logged and the row is not put back.
        String UserId = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
        params.addBodyParameter("userID", UserId);
        params.addBodyParameter("pid", pid);

        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/delfavoriteproduct", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                String data = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Success is shown only for code 1; another code shows the server's msg.
                    if (jsonObject.getInt("code") == 1) {
                        Toast.makeText(MyKeepActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
                    } else {
                        // Any code other than 1 shows the server's msg text. A reply without
                        // "code" or "msg" throws, is printed, and shows no toast.
                        Toast.makeText(MyKeepActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i(s);
            }

        });
    }
    /**
     * The storeid must be present in my_keep_shop_storeid, and with duplicates
     * only the first is removed. As in delProduct, the list is updated before the request is sent.
     */
    private void delShop(String storeid){
        int position =  my_keep_shop_storeid.indexOf(storeid);
        // Unlike delProduct, this removes by index, since position is an int and so selects
        // remove(int).
        my_keep_shop_storeid.remove(position);
        my_keep_shop_name.remove(position);
        my_keep_shop_logo.remove(position);
        // The refresh runs after all three store lists have lost the same index, keeping them
        // aligned for getView.
        shopAdapter.notifyDataSetChanged();


        //删除收藏
        RequestParams params = new RequestParams();
        String UserId = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
        params.addBodyParameter("userID", UserId);
        // The store is identified by the "storeId" body parameter.
        params.addBodyParameter("storeId", storeid);

        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/delfavoritestore", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                String data = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // As with products, only code 1 counts as success; any other code shows the
                    // server's msg.
                    if (jsonObject.getInt("code") == 1) {
                        Toast.makeText(MyKeepActivity.this, "取消收藏成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(MyKeepActivity.this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // A request failure is only logged, and the store already removed from the screen
                // stays removed.
                LogUtils.i(s);
            }

        });
    }
    /**
     * Serves the store tab. getCount and getItem use my_keep_shop_storeid, so that list sets the
     * row count for the name and logo lists.
     */
    class MyKeepShopCustomListAdapter extends BaseAdapter{
        private Context mContext = null;
        private LayoutInflater mInflater;
        public MyKeepShopCustomListAdapter(Context mContext){
            this.mContext = mContext;
            this.mInflater = LayoutInflater.from(mContext);
        }
        @Override
        public Object getItem(int position) {
            return my_keep_shop_storeid.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public int getCount() {
            return my_keep_shop_storeid.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            CustomHolder mHolder = null;
            if(convertView == null){
                v = LayoutInflater.from(getBaseContext()).inflate(R.layout.my_keep_item,null);
                mHolder = new CustomHolder();
                ViewUtils.inject(mHolder,v);
                v.setTag(mHolder);
            }else{
                mHolder = (CustomHolder)convertView.getTag();
            }
            mHolder.customName.setText(my_keep_shop_name.get(position));
            // Store rows use a 20sp name and hide the price with INVISIBLE, which keeps its layout
            // space. Recycled rows only ever come from this adapter, because each load sets a new
            // adapter.
            mHolder.customName.setTextSize(20f);
            mHolder.customPrice.setVisibility(View.INVISIBLE);

            Glide.with(getBaseContext()).load(my_keep_shop_logo.get(position)).placeholder(R.drawable.ic_default).into(mHolder.customImag);
            mHolder.delCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletes the store shown at this position when clicked, reading its storeid
                    // at click time just as the product adapter does with pids.
                    delShop(""+my_keep_shop_storeid.get(position));                          //删除收藏
                }
            });

            return v;
        }
    }
}
