/*
 * Builds the material shop mall screen from two network requests. The first fetches banner entries
 * and shows only the first image. Two holder views are embedded into frame layouts. The second
 * request fetches a random page of hot products and fills a grid whose items open DetailActivity.
 * Pull-to-refresh waits one second, ends the animation and reloads hot products through
 * HotGoodLoad. Load-more makes no request; it ends the animation and shows a toast. Both response
 * callbacks look up their views by id, so they depend on setContentView having already run at the
 * top of initView.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.adapter.LikeAdapter;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyGridview;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.holder.HomeYouLikeHolder;
import com.brirozo.zhuangshiyigou.holder.MaterialShopMallCategoryHolder;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialShopMallActivity extends  BaseActivity {
    private SpringView furniture_shop_mall_spring_view;
    /**
     * Only appended to, by the single banner request made in initView; nothing here clears it.
     */
    private List<String> list_banner_img=new ArrayList<>();
    private List<String> list_hotcate_img=new ArrayList<>();
    private List<String> list_hotcate_title=new ArrayList<>();
    private List<String> list_like_img=new ArrayList<>();
    private List<String> list_like_title=new ArrayList<>();
    private List<String> list_like_money=new ArrayList<>();
    private List<String> list_like_pid=new ArrayList<>();
    /**
     * One map per hot product, with keys image, title, money and count, plus mark when the
     * product's pid is non-empty; LikeAdapter reads it.
     */
    private List<Map> list_like_info;//承装所要用的数据
    private LinearLayout layout_lie_biao_item2_rl_1;
    private LinearLayout layout_shopping_cart_rl_2;
    private LinearLayout material_shop_mall_close;
    private LinearLayout material_fragment_category_search;
    private SpringView material_shop_mall_spring_view;
    private String user_id;

    @Override
    protected void initView() {
        setContentView(R.layout.material_shop_mall_main_layout);
        //滚动图片
        MyHttp.getdata(HttpRequest.HttpMethod.GET, "api/build/getbanner", null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                String data = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONArray jsonArray = obj.getJSONArray("list");
                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        JSONObject obj_json = jsonArray.getJSONObject(i);
                        String string_banner_img = obj_json.getString("image");
                        // A relative path such as "a.jpg" becomes an absolute URL by prefixing the
                        // fixed site base address.
                        string_banner_img = "http://www.shop.example/" + string_banner_img;
                        list_banner_img.add(string_banner_img);
                    }
                    Log.d("首页滚动图片地址", ""+String.valueOf(list_banner_img));
                    ImageView material_fragment_roll_pager = (ImageView) findViewById(R.id.material_fragment_roll_pager);
                    // Only the first collected banner URL is shown, in a single ImageView. An
                    // empty list leaves the image empty.
                    if (list_banner_img.size() > 0) {
                        Glide.with(UIUtils.getContext())
                                .load(list_banner_img.get(0))
                                .into(material_fragment_roll_pager);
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

        FrameLayout material_fragment_category = (FrameLayout) findViewById(R.id.material_fragment_category);
        // The holder is created here and only its root view is kept, inside the category frame.
        material_fragment_category.addView(new MaterialShopMallCategoryHolder().getRootView());

        //热卖产品
        FrameLayout material_fragment_hot_good = (FrameLayout) findViewById(R.id.material_fragment_hot_good);
        // Added before HotGoodLoad is first called, so any grid this view contributes is already
        // in the view tree when the hot-product response arrives.
        material_fragment_hot_good.addView(new HomeYouLikeHolder().getRootView());

        //热卖产品数据加载
        HotGoodLoad();
        material_shop_mall_close = (LinearLayout) findViewById(R.id.material_shop_mall_close);
        material_shop_mall_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        material_fragment_category_search = (LinearLayout) findViewById(R.id.material_fragment_category_search);
        material_fragment_category_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), SearchActivity.class);
                UIUtils.startActivity(intent);
            }
        });
        material_shop_mall_spring_view = (SpringView) findViewById(R.id.material_shop_mall_spring_view);
        material_shop_mall_spring_view.setType(SpringView.Type.FOLLOW);
        material_shop_mall_spring_view.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // The animation is ended first and the reload starts afterwards. The new grid
                // therefore appears whenever the asynchronous response returns, not while the
                // header is showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //告诉系统刷新结束
                        material_shop_mall_spring_view.onFinishFreshAndLoad();
                        //刷新数据
                        HotGoodLoad();
                    }
                },1000);
            }

            @Override
            public void onLoadmore() {
                // No request is made here, so the list never grows past the page HotGoodLoad
                // showed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //告诉系统刷新结束
                        material_shop_mall_spring_view.onFinishFreshAndLoad();
                        UIUtils.showToastSafe("没有更多了");
                    }
                },1000);
            }
        });
        // Header and footer are built with the application context from UIUtils, not with this
        // activity.
        material_shop_mall_spring_view.setHeader(new DefaultHeader(UIUtils.getContext()));
        material_shop_mall_spring_view.setFooter(new DefaultFooter(UIUtils.getContext()));

    }

    @Override
    protected void init() {

    }

    /**
     * 热卖产品加载
     */
    protected void HotGoodLoad() {
        list_like_img=new ArrayList<>();
        list_like_title=new ArrayList<>();
        list_like_money=new ArrayList<>();
        list_like_pid=new ArrayList<>();
        list_like_info = new ArrayList<>();
        //随机实现页数
        int page = new Random().nextInt(10) + 1;
        MyHttp.getdata(HttpRequest.HttpMethod.GET, "api/build/gethotpro/" + page, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                String data = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(data);
                    JSONArray jsonArray = obj.getJSONArray("list");
                    // Each answer fills its own list, so the answers of overlapping loads do not mix.
                    list_like_info = new ArrayList<>();
                    for(int i=0; i<jsonArray.length(); i++) {
                        JSONObject obj_json = jsonArray.getJSONObject(i);
                        Map<String, String> like_info = new HashMap<String, String>();                //每一个热卖产品的对象
                        // The thumbnail path is built from storeid and showimg. For storeid "7"
                        // and showimg "p.jpg" it ends in
                        // upload/store/7/product/show/thumb190_190/p.jpg.
                        like_info.put("image","http://www.shop.example/upload/store/"+ obj_json.getString("storeid") + "/product/show/thumb190_190/" + obj_json.getString("showimg"));
                        like_info.put("title", obj_json.getString("title"));
                        like_info.put("money", obj_json.getString("money"));
                        like_info.put("count", obj_json.getString("icounts"));
                        // getString throws when pid is absent, which aborts the whole parse. An
                        // empty pid only leaves "mark" out of that item's map.
                        if (obj_json.getString("pid").length()!=0) {
                            String pro_pid=obj_json.getString("pid");
                            like_info.put("mark", pro_pid);
                        }
                        list_like_info.add(like_info);
                    }
                    // The grid is looked up and configured again on every successful response,
                    // with spacing of 20 px horizontally and 10 px vertically.
                    MyGridview gv_youlike = (MyGridview) findViewById(R.id.gv_youlike);
                    gv_youlike.setFocusable(false);
                    gv_youlike.setHorizontalSpacing(20);
                    gv_youlike.setVerticalSpacing(10);
                    // Final so the click listener can ask this same adapter for the id at the
                    // clicked position.
                    final LikeAdapter adapter = new LikeAdapter(getApplicationContext(), list_like_info);
                    gv_youlike.setAdapter(adapter);
                    gv_youlike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            //跳转商品详情
                            Intent intent = new Intent(UIUtils.getContext(),DetailActivity.class);
                            // DetailActivity receives the adapter's id for the clicked position as
                            // the pro_pid extra.
                            intent.putExtra("pro_pid",adapter.getId(position));
                            startActivity(intent);
                        }
                    });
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


}
