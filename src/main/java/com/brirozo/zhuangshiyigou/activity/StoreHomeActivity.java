/*
 * Shows one store's home page. onCreate finds the views, reads the store id from the launching
 * intent and the user id from shared preferences, then starts two chained requests. getToken
 * fetches a token, and postToStoreHome uses it to ask for the store's info. PasreJosn writes the
 * reply into the banner, logo, name, favourite star and three tab counts. Below the header, a
 * container holds one tab fragment at a time, and every fragment receives storeid and uid as
 * arguments. A tab click in onClick swaps the fragment through rePlace and then recolours the tab
 * row so only the chosen tab is highlighted.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.StoreHomeBean;
import com.brirozo.zhuangshiyigou.fragment.storehomeFragments.AllGoodsFragment;
import com.brirozo.zhuangshiyigou.fragment.storehomeFragments.NewGoodsFragment;
import com.brirozo.zhuangshiyigou.fragment.storehomeFragments.StoreActivitiesFragment;
import com.brirozo.zhuangshiyigou.fragment.storehomeFragments.StoreHomeFragment;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺主页
 */
public class StoreHomeActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout storehome;
    private LinearLayout allgoods;
    private LinearLayout newgoods;
    private LinearLayout storeactivities;
    private FrameLayout storehome_container;
    private TextView storeDeayils;
    private ImageView back;
    private ImageView share;
    private ImageView more;
    private LinearLayout search;
    private LinearLayout hotcategory;
    private LinearLayout connecttosolder;
    private ImageView storehome_img_banner;
    private TextView store_name;
    private ImageView store_logo;
    private ImageView store_collet;
    private TextView storehome_allgoods_count;
    private TextView storehome_allgoods_name;
    private TextView storehome_newgoods_count;
    private TextView storehome_newgoods_name;
    private TextView storehome_storeactivities_count;
    private TextView storehome_storeactivities_name;
    private ImageView storehome_home_img;
    private TextView storehome_home_name;

    /**
     * Store info endpoint, built by appending the path to the server address held in Final.
     */
    private String URL= new Final().IP + "/api/Store/GetStoreInfo";
    /**
     * Token endpoint, built the same way from the two Final values; getToken requests it before
     * every store info post.
     */
    private String tokenurl=new Final().IP+ new Final().tokenurl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_home);
        // initView must run before the requests start, because PasreJosn writes into the view
        // fields that initView assigns.
        initView();//初始化ui
        // This may be null when the launching intent carries no "storeId" extra; it is passed on
        // unchanged to the request and the fragment.
        String storeid= getIntent().getStringExtra("storeId");//取到店铺主页传递过来的商店ID

        // "0" stands in when no user is stored, so the request always carries a uid here, unlike
        // onClick, which falls back to null.
        String uid= ShareUtil.getStringData(UIUtils.getContext(),"user_id","0");//取得登录用户的uid且有默认值

        //得到token请求店铺主页数据
        getToken(tokenurl,storeid,uid);//传递参数到方法里



        //默认增加商品主页的fragment
        // The first fragment is added rather than replaced because the container is still empty;
        // later tab clicks go through rePlace. A recreated activity gets its fragment back from
        // the fragment manager, so nothing is added then.
        if (savedInstanceState == null) {
            // The home tab is the default, which matches the highlight the layout shows before any
            // tab is clicked.
            StoreHomeFragment storeHomeFragment= new StoreHomeFragment();
            addFragment(storeHomeFragment,storeid,uid);//传递storeid给fragment
        }



    }

    /**
     * Fetches a token and, on success, posts the store info request with it. The reply must be a
     * JSON object with a "token" string; any other body, or a failed request, stops the chain
     * there with 请求失败！.
     */
    public void getToken(String tokenurl, final String storeid, final String uid) {
        HttpUtils gettoken=new HttpUtils();
        gettoken.send(HttpRequest.HttpMethod.GET, tokenurl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
             try {
                // The whole body must be a JSON object; getString throws JSONException when
                // "token" is absent, which lands in the catch below.
                JSONObject jsonObject =new JSONObject(responseInfo.result);
                 String token=jsonObject.getString("token");
                     // storeid and uid are declared final in the signature so this anonymous
                     // callback can capture them and hand them to the next request.
                     postToStoreHome(token,URL,storeid,uid);//请求店铺主页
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
     * 请求网络，下载数据的方法
     * @param url
     */
    public void postToStoreHome(String token,String url,final String storeid,final String uid){
        HttpUtils post =new HttpUtils();
        RequestParams params=new RequestParams();
        // The token goes in the Authorization header with the Basic prefix, so token abc is sent
        // as "Basic abc".
        params.addHeader("Authorization","Basic "+token);
        // Both values are form body parameters; a guest user is sent as uid "0", taken from
        // onCreate's default.
        params.addBodyParameter("storeid",storeid);//店铺的id
        params.addBodyParameter("uid",uid);//用户的id
        post.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The list PasreJosn returns is not used here; what matters on this path is that
                // it fills the header views.
                PasreJosn(responseInfo.result,storeid);//解析json数据


            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
     /**
      * Parses the store info reply and updates the header views inside the loop. Only code 1
      * counts as success, and each StoreInfo element becomes a StoreHomeBean. Because the views
      * are set per element, the last element wins on screen when there are several. The method
      * returns null when code is not 1 or when any required field is missing or mistyped. Views
      * already set from earlier elements keep their values.
      */
     public  List<StoreHomeBean> PasreJosn(String json,String storeid){
         try {
             JSONObject jsonObject = new JSONObject(json);
             int code= jsonObject.getInt("code");

             // Any other code skips the parsing and falls through to return null without touching
             // the views.
             if (code==1){

                 List<StoreHomeBean> list = new ArrayList<>();
                 JSONArray StoreInfo = jsonObject.getJSONArray("StoreInfo");
                 for(int i=0;i<StoreInfo.length();i++) {
                     JSONObject jsonObjectStoreInfo = StoreInfo.getJSONObject(i);
                     StoreHomeBean storeHomeBean = new StoreHomeBean();

                     // getInt, getString and getBoolean throw JSONException on a missing key or a
                     // wrong type, which abandons the remaining elements and returns null.
                     int StoreId = jsonObjectStoreInfo.getInt("StoreId");
                     String Banner = jsonObjectStoreInfo.getString("Banner");
                     String Logo = jsonObjectStoreInfo.getString("Logo");
                     String StoreName = jsonObjectStoreInfo.getString("StoreName");
                     boolean IsFavorite = jsonObjectStoreInfo.getBoolean("IsFavorite");
                     int ProductCount = jsonObjectStoreInfo.getInt("ProductCount");
                     int NewProductCount = jsonObjectStoreInfo.getInt("NewProductCount");
                     int ActiveCount = jsonObjectStoreInfo.getInt("ActiveCount");

                     storeHomeBean.setStoreId(StoreId);
                     storeHomeBean.setBanner(Banner);
                     storeHomeBean.setLogo(Logo);
                     storeHomeBean.setStoreName(StoreName);
                     storeHomeBean.setFavorite(IsFavorite);
                     storeHomeBean.setProductCount(ProductCount);
                     storeHomeBean.setNewProductCount(NewProductCount);
                     storeHomeBean.setActiveCount(ActiveCount);
                     list.add(storeHomeBean);


                     //加载banner图图片
                     ImageLoader.getInstance().displayImage(new Final().IP+"/upload/store/"+storeid+"/banner/"+Banner,
                             storehome_img_banner);
                     // The image URLs use the storeid passed in from the intent, not the StoreId
                     // just parsed. For example, storeid 12 and Banner a.jpg give the server
                     // address plus /upload/store/12/banner/a.jpg.
                     Log.e("*****","*****banner:"+new Final().IP+"/upload/store/"+storeid+"/banner/"+Banner);
                     //加载logo图片
                     ImageLoader.getInstance().displayImage(new Final().IP+"/upload/store/"+storeid+"/logo/thumb100_100/"+Logo,
                             store_logo);
                     // The logo comes from the thumb100_100 folder; storeid 12 and Logo b.png give
                     // /upload/store/12/logo/thumb100_100/b.png after the server address.
                     Log.e("*****","*****logo:"+new Final().IP+"/upload/store/"+storeid+"/logo/thumb100_100/"+Logo);

                     //加载店铺名称
                     store_name.setText(StoreName);
                     // The star is shown lit when the reply says the user has favourited the
                     // store, and unlit otherwise.
                     store_collet.setImageResource(IsFavorite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);

                     //商品种数
                     storehome_allgoods_count.setText(ProductCount+"");
                     //新品数
                     storehome_newgoods_count.setText(NewProductCount+"");
                     //优惠数
                     storehome_storeactivities_count.setText(ActiveCount+"");

                 }

                 // Returns the list only on code 1; with an empty StoreInfo array it is empty and
                 // the views stay as they were.
                 return list;
             }

         } catch (JSONException e) {
             e.printStackTrace();
         }
       return null;
     }


    /**
     * Used only for the first fragment, while the container is empty. storeid and uid travel in
     * the arguments bundle under the keys "storeid" and "uid". setArguments has to happen before
     * the fragment is attached, so it comes before the transaction commits.
     */
    public void addFragment(Fragment fragment,String storeid,String uid   ){
        FragmentManager fm =getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();


        Bundle bundle=new Bundle();
        bundle.putString("storeid",storeid);
        bundle.putString("uid",uid);
        fragment.setArguments(bundle);


        transaction.add(R.id.storehome_container,fragment);
        transaction.commit();
    }
    /**
     * Passes arguments the same way as addFragment, but replace removes the fragment currently in
     * the container, so only one tab's fragment is shown. The transaction is not put on the back
     * stack, so the back key leaves the activity instead of returning to the previous tab.
     */
    public void rePlace(Fragment fragment,String storeid,String uid ){
        FragmentManager fm =getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Bundle bundle=new Bundle();
        bundle.putString("storeid",storeid);
        bundle.putString("uid",uid);
        fragment.setArguments(bundle);


        transaction.replace(R.id.storehome_container,fragment);
        transaction.commit();
    }
    /**
     * Looks up every view once; the click handlers and PasreJosn both depend on these fields. This
     * activity is the single listener for the toolbar buttons, the tab row and the details link,
     * and onClick tells them apart by view id.
     */
    public void initView() {
        back = (ImageView) findViewById(R.id.storeHome_back);
        back.setOnClickListener(this);
        share = (ImageView) findViewById(R.id.storeHome_share);
        share.setOnClickListener(this);
        more = (ImageView) findViewById(R.id.storeHome_more);
        more.setOnClickListener(this);
        search = (LinearLayout) findViewById(R.id.storeHome_search);
        search.setOnClickListener(this);
        hotcategory = (LinearLayout) findViewById(R.id.hotcategory);
        hotcategory.setOnClickListener(this);
        connecttosolder = (LinearLayout) findViewById(R.id.connecttosolder);
        connecttosolder.setOnClickListener(this);
        storeDeayils= (TextView) findViewById(R.id.storeDeatils);
        storeDeayils.setOnClickListener(this);
        storehome =(LinearLayout) findViewById(R.id.storehome_LL_home);
        storehome.setOnClickListener(this);
        allgoods =(LinearLayout) findViewById(R.id.storehome_LL_allgoods);
        allgoods.setOnClickListener(this);
        newgoods =(LinearLayout) findViewById(R.id.storehome_LL_newgoods);
        newgoods.setOnClickListener(this);
        storeactivities =(LinearLayout) findViewById(R.id.storehome_LL_storeactivities);
        storeactivities.setOnClickListener(this);
        storehome_img_banner = (ImageView) findViewById(R.id.storehome_img_banner);
        store_name= (TextView) findViewById(R.id.store_name);
        store_logo= (ImageView) findViewById(R.id.store_logo);
        store_collet= (ImageView) findViewById(R.id.store_collet);
        storehome_home_img=(ImageView) findViewById(R.id.storehome_home_img);
        storehome_home_name=(TextView)findViewById(R.id.storehome_home_name);
        storehome_allgoods_count= (TextView) findViewById(R.id.storehome_allgoods_count);
        storehome_allgoods_name= (TextView) findViewById(R.id.storehome_allgoods_name);
        storehome_newgoods_count= (TextView) findViewById(R.id.storehome_newgoods_count);
        storehome_newgoods_name= (TextView) findViewById(R.id.storehome_newgoods_name);
        storehome_storeactivities_count= (TextView) findViewById(R.id.storehome_storeactivities_count);
        storehome_storeactivities_name= (TextView) findViewById(R.id.storehome_storeactivities_name);
        storehome_container= (FrameLayout) findViewById(R.id.storehome_container);
        storehome_container.setFocusable(false);


    }

    /**
     * 全部商品选中时高亮全部商品，其余为黑色
     */
    public void setAllgoodsChecked(){
        // Highlighted tabs use rgb(129,216,208) for both their count and their label; the others
        // are set to black.
        storehome_allgoods_count.setTextColor(Color.rgb(129,216,208));
        storehome_allgoods_name.setTextColor(Color.rgb(129,216,208));
        // The home tab shows an icon instead of a count, so it is deselected by swapping its
        // drawable as well as blackening its label.
        storehome_home_img.setImageResource(R.drawable.store);
        storehome_home_name.setTextColor(Color.rgb(0,0,0));
        storehome_newgoods_count.setTextColor(Color.rgb(0,0,0));
        storehome_newgoods_name.setTextColor(Color.rgb(0,0,0));
        storehome_storeactivities_count.setTextColor(Color.rgb(0,0,0));
        storehome_storeactivities_name.setTextColor(Color.rgb(0,0,0));


    }
    /**
     * 新品选中时高亮新品，其余为黑色
     */
    public void setNewgoodsChecked(){
        storehome_allgoods_count.setTextColor(Color.rgb(0,0,0));
        storehome_allgoods_name.setTextColor(Color.rgb(0,0,0));
        storehome_home_img.setImageResource(R.drawable.store);
        storehome_home_name.setTextColor(Color.rgb(0,0,0));
        storehome_newgoods_count.setTextColor(Color.rgb(129,216,208));
        storehome_newgoods_name.setTextColor(Color.rgb(129,216,208));
        storehome_storeactivities_count.setTextColor(Color.rgb(0,0,0));
        storehome_storeactivities_name.setTextColor(Color.rgb(0,0,0));
    }
    /**
     * 店铺首页选中时高亮首页，其余为黑色
     */
    public void setStoreHomeChecked(){
        storehome_allgoods_count.setTextColor(Color.rgb(0,0,0));
        storehome_allgoods_name.setTextColor(Color.rgb(0,0,0));
        // Selecting home swaps in a different drawable as its highlight, where the other tabs are
        // recoloured instead.
        storehome_home_img.setImageResource(R.drawable.my_fragment_bottom_shop);
        storehome_home_name.setTextColor(Color.rgb(129,216,208));
        storehome_newgoods_count.setTextColor(Color.rgb(0,0,0));
        storehome_newgoods_name.setTextColor(Color.rgb(0,0,0));
        storehome_storeactivities_count.setTextColor(Color.rgb(0,0,0));
        storehome_storeactivities_name.setTextColor(Color.rgb(0,0,0));
    }
    /**
     * 优惠选中时高亮优惠，其余为黑色
     */
    public void setStoreAcyivitiseChecked(){
        storehome_allgoods_count.setTextColor(Color.rgb(0,0,0));
        storehome_allgoods_name.setTextColor(Color.rgb(0,0,0));
        storehome_home_img.setImageResource(R.drawable.store);
        storehome_home_name.setTextColor(Color.rgb(0,0,0));
        storehome_newgoods_count.setTextColor(Color.rgb(0,0,0));
        storehome_newgoods_name.setTextColor(Color.rgb(0,0,0));
        storehome_storeactivities_count.setTextColor(Color.rgb(129,216,208));
        storehome_storeactivities_name.setTextColor(Color.rgb(129,216,208));
    }

    /**
     * storeid and uid are read again on every click, so a user stored since onCreate is picked up.
     * Here uid defaults to null rather than "0", so tab fragments get null when no user is stored.
     */
    @Override
    public void onClick(View v) {
        String storeid= getIntent().getStringExtra("storeId");//取到店铺主页传递过来的商店ID
        String uid= ShareUtil.getStringData(UIUtils.getContext(),"user_id",null);
        // Views without a matching case fall through the switch and do nothing.
        switch (v.getId()){
            case R.id.storeHome_back:
                this.finish();
                break;
            case R.id.storeHome_search:
                Intent intent = new Intent(this,SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.storehome_LL_home:
                //增加店铺主页的fragment
                StoreHomeFragment storeHomeFragment = new StoreHomeFragment();
                rePlace(storeHomeFragment,storeid,uid);
                setStoreHomeChecked();
                break;
            case R.id.storehome_LL_allgoods:
                //增加全部商品的fragment
                AllGoodsFragment allGoodsFragment = new AllGoodsFragment();
                rePlace(allGoodsFragment,storeid,uid);
                setAllgoodsChecked();
                break;
            case R.id.storehome_LL_newgoods:
                //增加新品的fragment
                NewGoodsFragment newGoodsFragment = new NewGoodsFragment();
                rePlace(newGoodsFragment,storeid,uid);
                setNewgoodsChecked();
                break;
            case R.id.storehome_LL_storeactivities:
                //增加优惠的fragment
                StoreActivitiesFragment storeActivitiesFragment = new StoreActivitiesFragment();
                rePlace(storeActivitiesFragment,storeid,uid);
                setStoreAcyivitiseChecked();
                break;
            case R.id.storeDeatils:
                Intent intent2 = new Intent(this,StoreDeatilActivity.class);
                // The id goes out under the lowercase key "storeid", while this activity reads
                // "storeId" from its own intent.
                intent2.putExtra("storeid",storeid);
                startActivity(intent2);
                break;
        }
    }
}
