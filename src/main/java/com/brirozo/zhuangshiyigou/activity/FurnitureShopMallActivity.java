/*
 * Builds the furniture mall home screen: a banner, two holder views and a product grid filled from
 * the server. initView does all the setup. It starts the banner request, attaches the holder
 * views, wires the close and search controls, and sets up pull to refresh. HotGoodLoad fetches one
 * random page of hot products and gives the grid a new adapter from the reply. Pulling down reruns
 * it, while pulling up only reports that there is nothing more. The network callbacks look up
 * their views by id through the activity, so they depend on the layout set at the start of
 * initView.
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
import com.brirozo.zhuangshiyigou.holder.FurnitureShopMallCategoryHolder;
import com.brirozo.zhuangshiyigou.holder.HomeYouLikeHolder;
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

/**
 * 家具商城主页面
 */

public class FurnitureShopMallActivity extends BaseActivity {
    private LinearLayout furniture_shop_mall_close,furniture_shop_mall_search;
    private SpringView furniture_shop_mall_spring_view;//下拉刷新等
    private LinearLayout layout_lie_biao_item2_rl_1,layout_shopping_cart_rl_2;
    /**
     * Rows for the product grid, one map per product with image, title, money, count and, only
     * when pid is not empty, mark.
     */
    private List<Map> list_like_info;//猜你喜欢的列表项
    private String user_id;
    /**
     * Filled by the banner request in initView, the only place it is written.
     */
    private List<String> list_banner_img = new ArrayList<>();
    private List<String> list_hotcate_img = new ArrayList<>();
    private List<String> list_hotcate_title = new ArrayList<String>();
    private List<String> list_like_img = new ArrayList<>();
    private List<String> list_like_title = new ArrayList<>();
    private List<String> list_like_money = new ArrayList<>();
    private List<String> list_like_counts = new ArrayList<>();
    private List<String> list_like_pid = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.furniture_shop_mall_main_layout);

        //家具商场轮播图
        MyHttp.getdata(HttpRequest.HttpMethod.GET, "api/furniture/getbanner", null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                String json=responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray array = jsonObject.getJSONArray("list");
                    for(int i = 0 ; i < array.length() ; i ++) {
                        JSONObject banner = array.getJSONObject(i);
                        String string_banner_img = banner.getString("image");
                        string_banner_img = "http://www.shop.example/" + string_banner_img;
                        list_banner_img.add(string_banner_img);
                    }
                    Log.d("首页滚动图片地址", "" + String.valueOf(list_banner_img));
                    // Looked up inside the callback, which runs after setContentView, so the view
                    // comes from the loaded layout.
                    ImageView furniture_fragment_roll_pager = (ImageView) findViewById(R.id.furniture_fragment_roll_pager);
                    // Only the first banner is displayed, in a plain ImageView, so there is no
                    // scrolling. An empty list leaves the image empty.
                    if (list_banner_img.size() > 0) {
                        Glide.with(UIUtils.getContext()).load(list_banner_img.get(0)).into(furniture_fragment_roll_pager);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                // Failures are only logged and leave the banner blank.
                LogUtils.i(s);
            }
        });

        //分类页面
        FrameLayout home_fragment_category=(FrameLayout) findViewById(R.id.furniture_fragment_category);
        home_fragment_category.addView(new FurnitureShopMallCategoryHolder().getRootView());

        //猜你喜欢
        FrameLayout home_fragment_you_like=(FrameLayout)findViewById(R.id.furniture_fragment_hot_good);
        home_fragment_you_like.addView(new HomeYouLikeHolder().getRootView());

        // Runs after both holder views are attached. Its callback looks up gv_youlike by id
        // through the activity.
        HotGoodLoad();

        //点击关闭按钮
        furniture_shop_mall_close = (LinearLayout)findViewById(R.id.furniture_shop_mall_close);
        furniture_shop_mall_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //点击搜索按钮
        furniture_shop_mall_search = (LinearLayout)findViewById(R.id.furniture_fragment_category_search);
        furniture_shop_mall_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search screen through UIUtils rather than this activity's own
                // startActivity.
                Intent intent = new Intent(UIUtils.getContext(),SearchActivity.class);
                UIUtils.startActivity(intent);
            }
        });

        //下拉刷新等
        furniture_shop_mall_spring_view = (SpringView)findViewById(R.id.furniture_shop_mall_spring_view);
        //设置Type，Header和Footer都跟随移动（FOLLOW）
        furniture_shop_mall_spring_view.setType(SpringView.Type.FOLLOW);
        //设置监听，下拉刷新和上拉加载更多的操作都在这儿执行
        furniture_shop_mall_spring_view.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                //重新获取数据刷新列表
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        furniture_shop_mall_spring_view.onFinishFreshAndLoad();
                        HotGoodLoad();
                    }
                }, 1000);
            }
            @Override
            public void onLoadmore() {
                // Loading more never fetches anything: after one second it closes the footer and
                // reports that there is nothing more.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        furniture_shop_mall_spring_view.onFinishFreshAndLoad();
                        UIUtils.showToastSafe("没有更多了");
                    }
                }, 1000);
            }
        });
        //初始化Header和Footer
        furniture_shop_mall_spring_view.setHeader(new DefaultHeader(UIUtils.getContext()));
        furniture_shop_mall_spring_view.setFooter(new DefaultFooter(UIUtils.getContext()));
    }

    @Override
    protected void init() {
    }

    //猜你喜欢
    protected void HotGoodLoad() {
        list_like_img = new ArrayList<>();
        list_like_title = new ArrayList<>();
        list_like_money = new ArrayList<>();
        list_like_pid = new ArrayList<>();
        list_like_counts = new ArrayList<>();
        list_like_info = new ArrayList<>();
        Random random = new Random();
        // Gives a page from 1 to 10. For example, nextInt returning 0 requests page 1 and
        // returning 9 requests page 10, so a refresh usually shows other products.
        int page = random.nextInt(10)+1;
        Log.d("随机数生成", "" + page);
        MyHttp.getdata(HttpRequest.HttpMethod.GET, "api/furniture/gethotpro/"+page, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                String json = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray array = jsonObject.getJSONArray("list");
                    // Each answer fills its own list, so the answers of overlapping loads do not mix.
                    list_like_info = new ArrayList<>();
                    for (int i = 0;i < array.length();i++){
                        JSONObject jsonobject = array.getJSONObject(i);
                        //列表项数据信息
                        Map<String, String> like_info = new HashMap<>();
                        // The thumbnail address is built from the store id and the showimg file
                        // name under the 190 by 190 thumbnail folder.
                        String img = "http://www.shop.example/upload/store/"+jsonobject.getString("storeid")+"/product/show/thumb190_190/"+jsonobject.getString("showimg");
                        like_info.put("image", img);
                        like_info.put("title", jsonobject.getString("title"));
                        like_info.put("money", jsonobject.getString("money"));
                        like_info.put("count", jsonobject.getString("icounts"));
                        String pid = jsonobject.getString("pid");
                        // Rows with an empty pid get no mark key at all.
                        if (pid.length() != 0) {
                            like_info.put("mark", pid);
                        }
                        list_like_info.add(like_info);
                    }
                    // A new adapter replaces the old one on every load, so the grid shows only the
                    // latest page.
                    final MyGridview gv_youlike = (MyGridview) findViewById(R.id.gv_youlike);
                    gv_youlike.setFocusable(false);
                    gv_youlike.setHorizontalSpacing(20);
                    gv_youlike.setVerticalSpacing(10);
                    final LikeAdapter likeAdapter = new LikeAdapter(getApplicationContext(), list_like_info);
                    gv_youlike.setAdapter(likeAdapter);
                    gv_youlike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent(UIUtils.getContext(), DetailActivity.class);
                            // The adapter belongs to this load, so the id passed as pro_pid
                            // matches the page on screen.
                            intent.putExtra("pro_pid", likeAdapter.getId(i));
                            startActivity(intent);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request is only logged, and the grid keeps what it showed before.
                LogUtils.i(s);
            }
        });

    }
}
