/*
 * Builds the shop's home screen. createLoadedView inflates the layout, mounts five section holders
 * and wires pull-to-refresh. It then sends authenticated POST requests for banner, style,
 * style-product, guess-you-like and brand data, and each success handler turns the response's JSON
 * "list" array into image URLs or product maps and fills the matching views. A location client,
 * created in initView and configured in initLocation, reports the city into the header label until
 * onDestroy stops it. A scroll listener fades the title bar in over the first half of the header
 * image's height, and clicks on search and messages open their activities.
 */
package com.brirozo.zhuangshiyigou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.activity.MessageActivity;
import com.brirozo.zhuangshiyigou.activity.SearchActivity;
import com.brirozo.zhuangshiyigou.adapter.LikeAdapter;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyGridview;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.holder.HomeCategoryHolder;
import com.brirozo.zhuangshiyigou.holder.HomeHotHolder;
import com.brirozo.zhuangshiyigou.holder.HomeRollPageHolder;
import com.brirozo.zhuangshiyigou.holder.HomeShoppingMallHolder;
import com.brirozo.zhuangshiyigou.holder.HomeYouLikeHolder;
import com.brirozo.zhuangshiyigou.rollpagerview.RollPagerView;
import com.brirozo.zhuangshiyigou.rollpagerview.adapter.LoopAdapter;
import com.brirozo.zhuangshiyigou.rollpagerview.adapter.LoopPagerAdapter;
import com.brirozo.zhuangshiyigou.ui.widget.LoadingPager;
import com.brirozo.zhuangshiyigou.ui.widget.ObservableScrollView;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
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
 * Serves as its own click handler for four header views and as the listener that receives every
 * location result.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, BDLocationListener {

    //首页布局文件
    private View view;

    /**
     * Created in initView and started at the end of createLoadedView; it stays null until the page
     * is built, which is why onDestroy checks it.
     */
    public LocationClient mLocationClient = null;
    private TextView tv_showLocation;
    private ImageView iv_showLocation;

    private RollPagerView mRollViewPager;
    private TestLoopAdapter mLoopAdapter;

    //--------------------后台传值----start
    private List<String> list_banner_img = new ArrayList<String>();//轮播图
    private List<String> list_hotcate_img = new ArrayList<String>();
    private List<String> list_hotcate_title = new ArrayList<String>();
    private List<String> list_brand_img = new ArrayList<String>();

    private List<String> list_style_img = new ArrayList<String>();
    private List<String> list_stylepro_img = new ArrayList<String>();

    /**
     * Holds one map per liked product, keyed image, title, money and count, plus mark only when
     * the server sends a non-empty one; the map list is handed to LikeAdapter as its data.
     */
    private List<Map> list_like_info = new ArrayList<Map>();
    private List<String> list_like_img = new ArrayList<String>();
    private List<String> list_like_title = new ArrayList<String>();
    private List<String> list_like_money = new ArrayList<String>();
    private List<String> list_like_id = new ArrayList<String>();
    private String user_id;
    //--------------------后台传值----end

    //---------------------轮播图----start
    private int[] mImgIds;
    //---------------------轮播图----end

    //---------------------首页横向滚动区域----start
    private LayoutInflater mInflater;
    /**
     * Target row for the brand items; found in initBrandView, which appends one child per brand
     * image.
     */
    private LinearLayout mGallery;
    //---------------------首页横向滚动区域----end

    private int height;
    /**
     * Reports scroll offsets to the listener installed once the header image has been measured.
     */
    private ObservableScrollView scrollView;
    private View layoutHead;
    private View imageView;

    private LinearLayout home_search_bar;//搜索入口
    private LinearLayout message_path;
    private SpringView home_spring_view;
    /**
     * Matched in onActivityResult; only results carrying this code update the city label.
     */
    private int REQUEST_CODE = 100;

    /**
     * 创建显示完整的视图
     */
    @Override
    protected View createLoadedView() {

        // Must come first: every findViewById below, in the helper methods and in the response
        // handlers searches this view.
        view = UIUtils.inflate(R.layout.home_fragment_layout);

        //首页滚动图
        FrameLayout home_fragment_roll_pager = (FrameLayout) view.findViewById(R.id.home_fragment_roll_pager);
        // Each section holder builds its own view, and only its root is placed inside the matching
        // placeholder frame.
        home_fragment_roll_pager.addView(new HomeRollPageHolder().getRootView());

        //首页商城区
        FrameLayout home_fragment_shopping_mall = (FrameLayout) view.findViewById(R.id.home_fragment_shopping_mall);
        home_fragment_shopping_mall.addView(new HomeShoppingMallHolder().getRootView());

        //首页必逛区
        FrameLayout home_fragment_category = (FrameLayout) view.findViewById(R.id.home_fragment_category);
        home_fragment_category.addView(new HomeCategoryHolder().getRootView());

        //热门
        FrameLayout home_fragment_hot = (FrameLayout) view.findViewById(R.id.home_fragment_hot);
        home_fragment_hot.addView(new HomeHotHolder().getRootView());

        //猜我喜欢
        FrameLayout home_fragment_you_like = (FrameLayout) view.findViewById(R.id.home_fragment_you_like);
        home_fragment_you_like.addView(new HomeYouLikeHolder().getRootView());

        //上拉加载下拉加刷新控件
        home_spring_view = (SpringView) view.findViewById(R.id.home_spring_view);
        home_spring_view.setType(SpringView.Type.FOLLOW);
        //增加刷新事件监听
        home_spring_view.setListener(new SpringView.OnFreshListener() {
            //刷新
            @Override
            public void onRefresh() {
                // No data is reloaded on pull; the header simply closes after one second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        home_spring_view.onFinishFreshAndLoad();
                    }
                }, 1000);
            }

            //加载更多
            @Override
            public void onLoadmore() {
                // No further page is fetched either: after one second the footer closes and a "no
                // more" toast appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        home_spring_view.onFinishFreshAndLoad();
                        Toast.makeText(getActivity(), "没有更多了", Toast.LENGTH_SHORT).show();
                    }
                }, 1000);
            }
        });

        //下拉刷新控件
        home_spring_view.setHeader(new DefaultHeader(UIUtils.getContext()));
        //上拉加载更多
        home_spring_view.setFooter(new DefaultFooter(UIUtils.getContext()));

        // Resets the data lists and sends the banner, style, style-product and like requests;
        // their responses arrive later and each fills its own views.
        LoadHomePage();

        //品牌推荐
        final RequestParams brandParams = new RequestParams();
        // Each "image" in the response's list array gets the site's base address prefixed, and
        // initBrandView then lays the URLs out in the horizontal gallery. A missing list or image
        // key throws JSONException, which is only printed, so initBrandView is skipped and no
        // brand items appear.
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/home/getbrand", brandParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                String data = responseInfo.result;
                try {
                    JSONArray array = new JSONObject(data).getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        String string_brand_img = array.getJSONObject(i).getString("image");
                        string_brand_img = "http://www.decor-shop.example/" + string_brand_img;
                        list_brand_img.add(string_brand_img);
                    }
                    initBrandView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failed request is only logged, and nothing is added to the gallery.
                LogUtils.i(s);
            }
        });

        //状态栏布局文件
        layoutHead = view.findViewById(R.id.view_head);
        // initBrandView inflates its gallery items with this inflater, so it has to be set before
        // the brand response is handled.
        mInflater = LayoutInflater.from(UIUtils.getContext());
        // Order matters: initView creates mLocationClient, and initLocation calls setLocOption on
        // it, so running initLocation first would throw a NullPointerException. The client is
        // started only after its options are set.
        initView();
        initViewHeard();
        initLocation();
        mLocationClient.start();
        return view;
    }

    /**
     * 设置定位的相关配置信息
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span = 1000;//定位请求的间隔，单位毫秒
        // With a 1000 ms span the client keeps delivering results, so onReceiveLocation runs
        // repeatedly, not once.
        option.setScanSpan(span);
        option.setIsNeedAddress(true);//需要地址信息
        option.setOpenGps(true);//使用gps
        option.setLocationNotify(true);//gps有效时输出GPS结果
        option.setIsNeedLocationDescribe(true);//需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//需要POI结果
        option.setIgnoreKillProcess(false);
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时停止定位. The client is still null when the page was never built.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    //控制控件++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    public void initView() {
        tv_showLocation = (TextView) view.findViewById(R.id.hom_tv_showLocation);//获取区域名字
        tv_showLocation.setOnClickListener(this);//设置区域名字的监听器

        iv_showLocation = (ImageView) view.findViewById(R.id.hom_iv_shoulocation);//位置图标
        iv_showLocation.setOnClickListener(this);//设置图标的监听器

        // Registering this fragment routes every location result to onReceiveLocation.
        mLocationClient = new LocationClient(getActivity());//获取定位客户端
        mLocationClient.registerLocationListener(this);//注册一个监听器

        /*-----------------搜索入口-----------------*/
        home_search_bar = (LinearLayout) view.findViewById(R.id.home_search_bar);
        home_search_bar.setOnClickListener(this);

        //资讯区域
        message_path = (LinearLayout) view.findViewById(R.id.message_path);
        message_path.setOnClickListener(this);
    }

    //加载结果
    @Override
    protected LoadingPager.LoadResult Load() {
        // Reports success unconditionally; the home data is requested from createLoadedView
        // instead of here.
        return LoadingPager.LoadResult.SUCCESS;
    }

    //接受定位的具体回调
    @Override
    public void onReceiveLocation(BDLocation location) {
        // Only GPS and network fixes change the label; offline results and every error type leave
        // the last shown city in place. Because results keep arriving, a city set through
        // onActivityResult can be replaced by the next fix.
        switch (location.getLocType()) {
            case BDLocation.TypeGpsLocation:
                // GPS定位结果
                tv_showLocation.setText(location.getCity());
                break;
            case BDLocation.TypeNetWorkLocation:
                // 网络定位结果
                tv_showLocation.setText(location.getCity());
                break;

        }
        //定位结果返回的具体信息
        StringBuffer sb = new StringBuffer(256);

        if (location.getLocType() == BDLocation.TypeGpsLocation) {
            sb.append("gps定位成功");
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
            sb.append("网络定位成功");
        } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
            sb.append("离线定位成功，离线定位结果也是有效的");
        } else if (location.getLocType() == BDLocation.TypeServerError) {
            sb.append("服务端网络定位失败，可以反馈IMEI号和大体定位时间到loc-bugs@baidu.com，会有人追查原因");
        } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
            sb.append("网络不同导致定位失败，请检查网络是否通畅");
        } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
            sb.append("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
        }
    }

    /**------------------------------点击事件-----------------------------------**/
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.home_search_bar:
                //进入搜索页面activity
                Intent intent = new Intent(UIUtils.getContext(), SearchActivity.class);
                UIUtils.startActivity(intent);
                break;
            case R.id.message_path:
                //进入消息页面
                Intent intent_message = new Intent(UIUtils.getContext(), MessageActivity.class);
                UIUtils.startActivity(intent_message);
                break;
            case R.id.hom_tv_showLocation://地区展示
                // Both the city label and the pin icon only show a maintenance toast; neither
                // opens a city picker from here.
                Toast.makeText(getActivity(),"正在维护中！",Toast.LENGTH_SHORT).show();
                break;
            case R.id.hom_iv_shoulocation://地区图标
                Toast.makeText(getActivity(),"正在维护中！",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 接收城市选择的返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            // A cancelled result, or one with no data, leaves the label unchanged; a result
            // without a "city" extra makes getStringExtra return null, which clears the label.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String city = data.getStringExtra("city");
                tv_showLocation.setText(city);
            }
        }
    }

//--------------------------------------------------------------------------------------------------------

    /**
     * 监听scrollview滚动
     */
    private void initViewHeard() {
        scrollView = (ObservableScrollView) view.findViewById(R.id.scrollView);
        layoutHead = view.findViewById(R.id.view_head);
        imageView = view.findViewById(R.id.heard_view);
        // Starts fully transparent, with the same RGB the scroll handler uses, so scrolling
        // changes only the opacity.
        layoutHead.setBackgroundColor(Color.argb(0, 129, 216, 208));
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the size is read on the first layout pass only; the scroll
                // listener is installed only then, so scrolling before the first layout leaves the
                // bar transparent.
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // Kept in the field so the scroll handler can compute the fade threshold as half
                // of this height.
                height = imageView.getHeight();
                int width = imageView.getWidth();
                Log.d("height", height + "");
                Log.d("tag", "可被监听");
                scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                        // 滚动到头图一半高度之前，标题栏背景逐渐变为不透明
                        if (y <= height / 2) {
                            // Example: a 400 px header gives a threshold of 200; at y = 50 the
                            // scale is 0.25 and alpha 63.75, truncated to 63; at y = 200 alpha
                            // reaches 255. Because height / 2 is integer division, a 401 px header
                            // also uses 200.
                            float scale = (float) y / (height / 2);
                            float alpha = (255 * scale);
                            layoutHead.setBackgroundColor(Color.argb((int) alpha, 129, 216, 208));
                        } else {
                            // Past half the header the bar stays fully opaque, which also keeps
                            // alpha from exceeding 255 as the scale grows past 1.
                            layoutHead.setBackgroundColor(Color.argb(255, 129, 216, 208));
                        }
                    }
                });

            }
        });
    }

    //首页品牌推荐实现横向滚动-------------------------------------------------------------------------------------
    //填充数据+动态添加item项目
    private void initBrandView() {
        // Items are appended to whatever the gallery already holds, one inflated layout per brand
        // URL, in response order; nothing is removed first, so each call adds a full set.
        mGallery = (LinearLayout) view.findViewById(R.id.galleryLinearLayout);

        for (int i = 0; i < list_brand_img.size(); i++) {
            //动态加载
            View view = mInflater.inflate(R.layout.home_fragment_horizontal_scrollview_layout, mGallery, false);
            ImageView img = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
            // Glide fetches the image asynchronously and sets it on the item once loaded.
            Glide.with(UIUtils.getContext()).load(list_brand_img.get(i)).into(img);
            mGallery.addView(view);
        }
    }

    //------------------------------------------------------------------------------------------------------------
    //进入页面时加载头部的页面
    protected void LoadHomePage() {
        // Fresh lists replace the earlier ones before any request goes out, so the response
        // handlers fill empty lists; list_like_info is not replaced here and keeps whatever it
        // already holds.
        list_banner_img = new ArrayList<String>();//轮播图
        list_hotcate_img = new ArrayList<String>();
        list_hotcate_title = new ArrayList<String>();
        list_brand_img = new ArrayList<String>();

        list_style_img = new ArrayList<String>();
        list_stylepro_img = new ArrayList<String>();

        list_like_img = new ArrayList<String>();
        list_like_title = new ArrayList<String>();
        list_like_money = new ArrayList<String>();
        list_like_id = new ArrayList<String>();

        //轮播图
        final RequestParams params = new RequestParams();
        // Each list entry's image path gets the base address prefixed. Once all entries are
        // collected, the pager is looked up, given a 3000 ms auto-play delay and a LoopAdapter
        // over the URLs. A JSON error skips all of this, so the pager gets no adapter.
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/home/getbanner", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                String data = responseInfo.result;
                try {
                    JSONArray array = new JSONObject(data).getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        String string_banner_img = array.getJSONObject(i).getString("image");
                        string_banner_img = "http://www.decor-shop.example/" + string_banner_img;
                        list_banner_img.add(string_banner_img);
                    }
                    //成功时配置适配器，设置展示
                    LogUtils.i("______++++++++" + list_banner_img.size());
                    //-----------------轮播区域
                    mRollViewPager = (RollPagerView) view.findViewById(R.id.roll_view_pager);
                    //设置播放时间间隔
                    mRollViewPager.setPlayDelay(3000);
                    //设置适配器
                    mRollViewPager.setAdapter(new LoopAdapter(UIUtils.getContext(), list_banner_img));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtils.i(s);
            }
        });

        //风格
        RequestParams styleParams = new RequestParams();
        // Style images are prefixed with the base address the same way, then kept in
        // list_style_img and loaded one by one.
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/home/getstyle", styleParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                String data = responseInfo.result;
                try {
                    JSONArray array = new JSONObject(data).getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        String string_style_img = array.getJSONObject(i).getString("image");
                        string_style_img = "http://www.decor-shop.example/" + string_style_img;
                        list_style_img.add(string_style_img);

                        // Every entry targets the same view, so each load replaces the previous
                        // one and the last entry's image is the one that remains; with an empty
                        // list the view is left untouched.
                        ImageView imageView_style = (ImageView) view.findViewById(R.id.test);
                        Glide.with(UIUtils.getContext()).load(string_style_img).into(imageView_style);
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

        //风格区域，数据展示
        RequestParams styleProParams = new RequestParams();
        // All style-product URLs are collected first, and the four slots are filled only after the
        // loop, so the slot order below depends on the full list.
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/home/getstylepro", styleProParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                String data = responseInfo.result;
                try {
                    JSONArray array = new JSONObject(data).getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        String string_stylepro_img = array.getJSONObject(i).getString("image");
                        string_stylepro_img = "http://www.decor-shop.example/" + string_stylepro_img;
                        list_stylepro_img.add(string_stylepro_img);
                    }

                    //按倒序将前四张图片填入风格区域
                    ImageView img_home_fengge_1 = (ImageView) view.findViewById(R.id.img_home_fengge_1);
                    // Entries after the fourth are not shown, and a slot without an entry stays
                    // empty. The order is reversed: slot 1 gets the fourth entry and slot 4 the first.
                    if (list_stylepro_img.size() > 3) {
                        Glide.with(UIUtils.getContext()).load(list_stylepro_img.get(3)).into(img_home_fengge_1);
                    }
                    ImageView img_home_fengge_2 = (ImageView) view.findViewById(R.id.img_home_fengge_2);
                    if (list_stylepro_img.size() > 2) {
                        Glide.with(UIUtils.getContext()).load(list_stylepro_img.get(2)).into(img_home_fengge_2);
                    }
                    ImageView img_home_fengge_3 = (ImageView) view.findViewById(R.id.img_home_fengge_3);
                    if (list_stylepro_img.size() > 1) {
                        Glide.with(UIUtils.getContext()).load(list_stylepro_img.get(1)).into(img_home_fengge_3);
                    }
                    ImageView img_home_fengge_4 = (ImageView) view.findViewById(R.id.img_home_fengge_4);
                    if (list_stylepro_img.size() > 0) {
                        Glide.with(UIUtils.getContext()).load(list_stylepro_img.get(0)).into(img_home_fengge_4);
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

        //猜你喜欢 数据展示
        RequestParams likeParams = new RequestParams();
        // Builds one map per product and then sets up the grid. Any missing key makes getString
        // throw, which stops the loop, keeps the maps already added and skips the grid setup.
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/home/getlike", likeParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtils.i(responseInfo.result);
                String data = responseInfo.result;
                try {
                    JSONArray array = new JSONObject(data).getJSONArray("list");
                    //将同一个商品的不同属性放在同一个map中，然后将map放置list中。
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        //商品属性的存储
                        Map<String, String> like_info = new HashMap<String, String>();
                        // The base address is prefixed so the adapter receives a full image URL.
                        like_info.put("image", ("http://www.decor-shop.example/" + obj.getString("image")));
                        like_info.put("title", obj.getString("title"));
                        // The response spells these keys "moeny" and "counts"; they are stored in
                        // the map under "money" and "count".
                        like_info.put("money", obj.getString("moeny"));
                        like_info.put("count", obj.getString("counts"));
                        // getString throws if "mark" is absent, so the key must still be present;
                        // an empty value only means no mark entry is stored.
                        if (obj.getString("mark").length() != 0) {
                            like_info.put("mark", obj.getString("mark"));
                        }
                        //商品map的存取
                        list_like_info.add(like_info);

                    }
                    //指定的Gridview控件和适配器
                    MyGridview gv_youlike = (MyGridview) view.findViewById(R.id.gv_youlike);
                    gv_youlike.setFocusable(false);
                    gv_youlike.setHorizontalSpacing(20);//水平间距20个像素
                    gv_youlike.setVerticalSpacing(10);//垂直间距10个像素
                    // Declared final so the click listener can ask this adapter for product ids.
                    final LikeAdapter adapter = new LikeAdapter(getActivity(), list_like_info);
                    gv_youlike.setAdapter(adapter);

                    //猜你喜欢点击进入详情页****************************************************************************************************************
                    gv_youlike.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(UIUtils.getContext(), DetailActivity.class);
                            // The product id comes from LikeAdapter by grid position and is passed
                            // on as the "pro_pid" extra.
                            String pro_pid = adapter.getId(position);
                            intent.putExtra("pro_pid", pro_pid);
                            // Uses the fragment's own startActivity, unlike the header clicks,
                            // which go through UIUtils.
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

    /**
     * Loop pager adapter that shows banner URLs as center-cropped, full-size images, creating a
     * new ImageView for each position requested.
     */
    private class TestLoopAdapter extends LoopPagerAdapter {

        private int[] imgs = {R.drawable.img_home_youlike_01, R.drawable.img_home_youlike_02, R.drawable.img_home_youlike_03, R.drawable.img_home_youlike_04};
        //count为后台返回的轮播图片数量
        private int count = list_banner_img.size();

        public TestLoopAdapter(RollPagerView viewPager) {
            super(viewPager);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            ImageView view = new ImageView(container.getContext());
            // position indexes list_banner_img directly, so it has to stay below the count fixed
            // when the adapter was created.
            Glide.with(UIUtils.getContext()).load(list_banner_img.get(position)).into(view);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public int getRealCount() {
            // Returns the banner count captured when the adapter was constructed; entries added
            // afterwards are not reflected.
            return count;
        }
    }
}
