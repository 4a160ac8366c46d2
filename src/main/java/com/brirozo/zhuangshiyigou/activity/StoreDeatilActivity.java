/*
 * Shows one store's detail screen. It reads a store id from the launching intent and a saved user
 * id, and only when both exist does it start a two-step network chain. getToken fetches a token
 * with a GET, and its success callback passes that token to postToStoreHome, which POSTs both ids
 * with an Authorization header. That callback hands the response body to PasreJosn, which writes
 * into the views bound by initView, so initView must run before the chain starts. Failures in
 * either request are ignored, and the views then keep their layout defaults.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDeatilActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView storedeatil_iv_back, storedeatil_share, storedeatil_store_logo;
    private TextView storedeatil_allgoods_count, storedeatil_allgoods_name, storedeatil_hot_count, storedeatil_hot_name
            , storedeatil_newgoods_count, storedeatil_newgoods_name, storedeatil_storeactivities_count, storedeatil_storeactivities_name;
    private RelativeLayout storedeatil_RL_connectSolder, storedeatil_RL_QR;
    private TextView  storedeatil_store_collet, Evaluation1, Evaluation2, Attitude1, Attitude2, speed1, speed2
            , storedeatil_store_name, storedeatil_simplename, storedeatil_companyname, storedeatil_area
            , storedeatil_createTime;

    /**
     * Endpoint that returns the store detail JSON; postToStoreHome receives it through its url
     * parameter rather than reading the field.
     */
    private String URL = new Final().IP + "/api/Store/GetStoreDetail";
    /**
     * Token endpoint, built from the same IP prefix plus Final's tokenurl path; getToken's
     * parameter of the same name shadows this field.
     */
    private String tokenurl = new Final().IP + new Final().tokenurl;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_storedeatil);
            initView();

            // Both ids may be null: the extra can be absent, and ShareUtil is given null as its
            // default when no user id has been stored.
            String storeid = getIntent().getStringExtra("storeid");
            String uid = ShareUtil.getStringData(UIUtils.getContext(),"user_id",null);
            // If either id is missing no request is sent, so the screen shows only what the layout
            // itself defines.
            if(storeid != null && uid != null){
                getToken(tokenurl,storeid,uid);
            }
        }

    /**
     * Looks up every view field once; PasreJosn later writes to these fields without null checks,
     * so this must run before any response is parsed.
     */
    public void initView() {
        storedeatil_iv_back = (ImageView) findViewById(R.id.storedeatil_iv_back);
        storedeatil_iv_back.setOnClickListener(this);
        storedeatil_share = (ImageView) findViewById(R.id.storedeatil_share);
        storedeatil_share.setOnClickListener(this);

        storedeatil_store_logo = (ImageView) findViewById(R.id.storedeatil_store_logo);
        storedeatil_store_name = (TextView) findViewById(R.id.storedeatil_store_name);
        storedeatil_store_collet = (TextView) findViewById(R.id.storedeatil_store_collet);

        storedeatil_allgoods_count = (TextView) findViewById(R.id.storedeatil_allgoods_count);
        storedeatil_allgoods_count.setOnClickListener(this);
        storedeatil_allgoods_name = (TextView) findViewById(R.id.storedeatil_allgoods_name);
        storedeatil_allgoods_name.setOnClickListener(this);
        storedeatil_hot_count = (TextView) findViewById(R.id.storedeatil_hot_count);
        storedeatil_hot_count.setOnClickListener(this);
        storedeatil_hot_name = (TextView) findViewById(R.id.storedeatil_hot_name);
        storedeatil_hot_name.setOnClickListener(this);

        storedeatil_newgoods_count = (TextView) findViewById(R.id.storedeatil_newgoods_count);
        storedeatil_newgoods_count.setOnClickListener(this);
        storedeatil_newgoods_name = (TextView) findViewById(R.id.storedeatil_newgoods_name);
        storedeatil_newgoods_name.setOnClickListener(this);
        storedeatil_storeactivities_count = (TextView) findViewById(R.id.storedeatil_storeactivities_count);
        storedeatil_storeactivities_count.setOnClickListener(this);
        storedeatil_storeactivities_name = (TextView) findViewById(R.id.storedeatil_storeactivities_name);
        storedeatil_storeactivities_name.setOnClickListener(this);


        Evaluation1 = (TextView) findViewById(R.id.Evaluation1);
        Evaluation2 = (TextView) findViewById(R.id.Evaluation2);
        Attitude1 = (TextView) findViewById(R.id.Attitude1);
        Attitude2 = (TextView) findViewById(R.id.Attitude2);
        speed1 = (TextView) findViewById(R.id.speed1);
        speed2 = (TextView) findViewById(R.id.speed2);

        storedeatil_RL_connectSolder = (RelativeLayout) findViewById(R.id.storedeatil_RL_connectSolder);
        storedeatil_RL_connectSolder.setOnClickListener(this);
        storedeatil_RL_connectSolder = (RelativeLayout) findViewById(R.id.storedeatil_RL_connectSolder);
        storedeatil_RL_connectSolder.setOnClickListener(this);
        storedeatil_RL_QR = (RelativeLayout) findViewById(R.id.storedeatil_RL_QR);
        storedeatil_RL_QR.setOnClickListener(this);

        storedeatil_simplename = (TextView) findViewById(R.id.storedeatil_simplename);
        storedeatil_companyname = (TextView) findViewById(R.id.storedeatil_companyname);
        storedeatil_area = (TextView) findViewById(R.id.storedeatil_area);
        storedeatil_createTime = (TextView) findViewById(R.id.storedeatil_createTime);
    }

    /**
     * storeid and uid are final so the anonymous callback can capture them and forward them once
     * the token arrives.
     */
    public void getToken(String tokenurl, final String storeid, final String uid) {
        HttpUtils gettoken = new HttpUtils();
        gettoken.send(HttpRequest.HttpMethod.GET, tokenurl, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A body that is not JSON, or lacks a "token" key, throws JSONException here;
                    // it is only printed, so the store request is never sent.
                    JSONObject object = new JSONObject(responseInfo.result);
                    String token = object.getString("token");
                    postToStoreHome(token, URL, storeid, uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed token request ends the chain silently; nothing retries or informs the user.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    public void postToStoreHome(String token, String url, String storeid, String uid) {
        final HttpUtils post = new HttpUtils();
        RequestParams params = new RequestParams();
        // The token is sent as "Basic " followed by the token text, e.g. token "abc" gives the
        // header value "Basic abc".
        params.addHeader("Authorization", "Basic " + token);
        // The ids go in the form body, not the URL, because this is a POST with body parameters.
        params.addBodyParameter("storeid", storeid);
        params.addBodyParameter("uid", uid);
        post.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                PasreJosn(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Parses the store detail response and fills the screen; any missing or mistyped key throws
     * JSONException, which stops the remaining updates while views already set keep their new
     * text.
     */
    public void PasreJosn(String s) {
        try {
            JSONObject object = new JSONObject(s);
            int code = object.getInt("code");

            // Any code other than 1 leaves every view unchanged.
            if (code == 1) {
                JSONArray StoreInfo = object.getJSONArray("StoreInfo");
                // Each array entry writes to the same views, so with several entries the last one
                // is what stays on screen, and an empty array changes nothing.
                for (int i = 0; i < StoreInfo.length(); i++) {
                    JSONObject store = StoreInfo.getJSONObject(i);
                    int StoreId = store.getInt("StoreId");
                    String Logo = store.getString("Logo");
                    String StoreName = store.getString("StoreName");
                    String CompanyName = store.getString("CompanyName");
                    String Region = store.getString("Region");
                    String CreateTime = store.getString("CreateTime");
                    // String.replace swaps every "T", so a date and time joined by T are shown
                    // with a space between them.
                    String CreateTime2 = CreateTime.replace("T", " ");
                    boolean IsFavorite = store.getBoolean("IsFavorite");
                    int ProductCount = store.getInt("ProductCount");
                    int HotProductCount = store.getInt("HotProductCount");
                    int NewProductCount = store.getInt("NewProductCount");
                    int ActiveCount = store.getInt("ActiveCount");

                    int DePoint = store.getInt("DePoint");
                    int SePoint = store.getInt("SePoint");
                    int ShPoint = store.getInt("ShPoint");

                    // The logo path is built from the store id and file name, e.g. StoreId 7 and
                    // Logo "a.jpg" give IP + "/upload/store/7/product/show/thumb230_230/a.jpg".
                    ImageLoader.getInstance().displayImage(new Final().IP + "/upload/store/" + StoreId + "/product/show/thumb230_230/" + Logo, storedeatil_store_logo);
                    storedeatil_store_name.setText(StoreName);

                    // Appending "" turns each int into a string; passing the bare int to setText
                    // would make Android treat it as a string resource id.
                    storedeatil_allgoods_count.setText(ProductCount + "" );
                    storedeatil_hot_count.setText(HotProductCount + "");
                    storedeatil_newgoods_count.setText(NewProductCount + "");
                    storedeatil_storeactivities_count.setText(ActiveCount + "");
                    storedeatil_simplename.setText(CompanyName);
                    storedeatil_companyname.setText(CompanyName);
                    storedeatil_area.setText(Region);
                    storedeatil_createTime.setText(CreateTime2);

                    Evaluation1.setText(DePoint + "");
                    Attitude1.setText(SePoint + "");
                    speed1.setText(ShPoint + "");

                    // IsFavorite picks the label: "已收藏" (favorited) when true, "未收藏" (not
                    // favorited) otherwise.
                    if (IsFavorite) {
                        storedeatil_store_collet.setText("已收藏");
                    } else {
                        storedeatil_store_collet.setText("未收藏");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button has a case here; clicks from the other registered views fall
        // through the switch with no effect.
        switch (view.getId()) {
            case R.id.storedeatil_iv_back:
                finish();
                break;
        }
    }
}
