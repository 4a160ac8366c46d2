/*
 * Lists the payment methods the server offers for the selected cart items, and submits the order
 * with the one the user taps. Each server call is a pair: a GET to the token URL, then, in its
 * success callback, a POST that sends the token as a Basic Authorization header. The pair started
 * by onCreate posts to confirmorder and fills paystyleList through PasreJson. A tap on the list
 * starts a second pair that posts to submitorder with the tapped SystemName. The user id, cart
 * item keys and address id come from shared preferences, and on a successful submit the order
 * numbers are saved back there and the screen closes.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayStyleActivity extends AppCompatActivity {



    private ListView paylistview;
    private PayStyleAdapter adapter;
    /**
     * Backing list of the adapter; each entry maps SystemName, FriendlyName and Description
     * strings for one payment plugin, and only the confirmorder response fills it.
     */
    private List<Map<String,String>> paystyleList;
    private String tokenur;
    /**
     * URL is the confirmorder endpoint used to load payment methods; URL2 is the submitorder
     * endpoint used to place the order.
     */
    private String URL, URL2;

    /**
     * The endpoints are built from Final's IP prefix at construction, so they exist before
     * onCreate starts any request.
     */
    public PayStyleActivity(){
        URL=new Final().IP+"/api/order/confirmorder";
        URL2=new Final().IP+"/api/order/submitorder";
        tokenur=new Final().IP+new Final().tokenurl;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paystyle);
        initView();

        // The list has to exist before getToken is called, since the request callback adds to it.
        paystyleList=new ArrayList<>();

        //请求token
        getToken(tokenur);

        // getToken only starts an asynchronous request, so this adapter is built over the still
        // empty list that the response fills later and announces through notifyDataSetChanged.
        adapter=new PayStyleAdapter(paystyleList,getApplication());

        paylistview.setAdapter(adapter);
    }

    /**
     * 视图初始化
     */
    public void initView(){
        paylistview= (ListView) findViewById(R.id.paystyle);

        paylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes paystyleList directly, which holds because the adapter draws
                // its rows from that same list.
                Map<String,String> map=paystyleList.get(position);
                // The SystemName, not the FriendlyName, is what the submit request sends as
                // payname.
                String systemname=map.get("SystemName");

                //请求token
                getCommitOrderToken(tokenur,systemname);

            }
        });


    }

    /**
     * 第一次请求获得Token令牌
     */
    public void getToken(String tokenurl){


        HttpUtils gettoken=new HttpUtils();

        // Fetches a token for this request chain; it is read from the "token" field and passed
        // straight on without being stored.
        gettoken.send(HttpRequest.HttpMethod.GET, tokenurl, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                //请求token成功，请求确认页面
                try {
                    // A body that is not JSON or that lacks "token" ends here with a printed stack
                    // trace, and the confirm request is never sent.
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    String token=jsonObject.getString("token");

                    postToMakeSure(token,URL);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }

    /**
     * 第一次请求的一些参数数据
     */
    public void postToMakeSure(String token, String url){

        // Identifies the user and the cart items to price, both read from shared preferences under
        // these keys.
        String uidUserId = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
        String SelectedCartItemKeyList = ShareUtil.getStringData(UIUtils.getContext(), "SelectedCartItemKeyList", "");

        HttpUtils post=new HttpUtils();

        RequestParams params=new RequestParams();
        //登录认证
        params.addHeader("Authorization", "Basic " + token);

        params.addBodyParameter("selectedcartitemkeylist",SelectedCartItemKeyList);
        params.addBodyParameter("uid",uidUserId);
        // saId, payName and returnType are fixed values here; only the submit request sends the
        // chosen address id and payment name.
        params.addBodyParameter("saId","0");
        params.addBodyParameter("payName","");
        params.addBodyParameter("returnType","0");

        post.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // PasreJson returns null for a code other than 1 or for a malformed body; the null
                // check then leaves the list untouched, while the adapter still refreshes.
                List<Map<String,String>> list=PasreJson( responseInfo.result);
                if(paystyleList!=null&&list!=null){
                    paystyleList.addAll(list);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }


    /**
     * 解析得到支付方式集合的数据
     */
    public List<Map<String,String>> PasreJson(String result){
        // When code is 1, builds a fresh list from list.PayPluginList. For example,
        // {"code":1,"list":{"PayPluginList":[{"SystemName":"a","FriendlyName":"b","Description":"c"}]}}
        // yields one map, while any other code returns null. An entry missing one of the three
        // fields throws, so the whole result becomes null.
        List<Map<String,String>> list=new ArrayList<>();
        try {
            JSONObject jsonObject=new JSONObject(result);
            if(jsonObject.getInt("code")==1){
                JSONObject listobject=jsonObject.getJSONObject("list");
                JSONArray jsonArray=listobject.getJSONArray("PayPluginList");

                for(int i=0;i<jsonArray.length();i++){
                    Map<String,String> map=new HashMap<>();
                    JSONObject subjson=jsonArray.getJSONObject(i);
                    String systenmame=subjson.getString("SystemName");
                    String frendename=subjson.getString("FriendlyName");
                    String description=subjson.getString("Description");
                    map.put("SystemName",systenmame);
                    map.put("FriendlyName",frendename);
                    map.put("Description",description);
                    list.add(map);
                }
                return list;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }






    /**
     * 提交订单前请求获得Token令牌
     */
    public void getCommitOrderToken(String url, final String systemname){

        HttpUtils gettoken=new HttpUtils();

        // Submitting fetches its own token on each tap, and the final parameter carries the chosen
        // SystemName into the callback.
        gettoken.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                //请求token成功，提交订单
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    String token=jsonObject.getString("token");

                    postCommitOrder(token,URL2,systemname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                UIUtils.showToastSafe("请求失败！");
            }
        });

    }

    /**
     * 提交订单请求的一些参数数据
     */
    public void postCommitOrder(String token, String url, String systemname){

        // SAId is the address id that the submit request sends as said; all three values come from
        // shared preferences.
        String uidUserId = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
        String SelectedCartItemKeyList = ShareUtil.getStringData(UIUtils.getContext(), "SelectedCartItemKeyList", "");
        String SAId = ShareUtil.getStringData(UIUtils.getContext(), "SAId", "");
        Log.e("*****","*****selectedcartitemkeylist:"+SelectedCartItemKeyList);
        Log.e("*****","*****uid:"+uidUserId);
        Log.e("*****","*****said:"+SAId);
        Log.e("*****","*****systemname:"+systemname);
        Log.e("*****","*****url:"+systemname);

        HttpUtils post=new HttpUtils();

        RequestParams params=new RequestParams();
        //登录认证
        params.addHeader("Authorization", "Basic " + token);

        // Body fields for submitorder; payname carries the tapped SystemName.
        params.addBodyParameter("ip","android-1");
        params.addBodyParameter("said",SAId);
        params.addBodyParameter("payname",systemname);
        params.addBodyParameter("selectedcartitemkeylist",SelectedCartItemKeyList);
        params.addBodyParameter("uid",uidUserId);

        post.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Pasreodernumber saves the order numbers as a side effect. A null return means
                // the code was not 1 or the body could not be parsed, and in that case the screen
                // stays open with no message.
                if (Pasreodernumber( responseInfo.result) != null) {
                    UIUtils.showToastSafe("提交订单成功！");
                    finish();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                UIUtils.showToastSafe("请求失败！");
            }
        });

    }


    /**
     * Reads the result of a submit: when code is 1 it stores oidLists, osnLists and timeLists in
     * shared preferences and returns osnLists, and otherwise it returns null. All three fields are
     * read before anything is saved, so if one is missing the method throws before any preference
     * changes.
     */
    public String Pasreodernumber(String result){
        try {
            JSONObject jsonObject=new JSONObject(result);
            if(jsonObject.getInt("code")==1){
                String oidLists=jsonObject.getString("oidLists");
                String osnLists=jsonObject.getString("osnLists");
                String timeLists=jsonObject.getString("timeLists");

                ShareUtil.saveStringData(UIUtils.getContext(),"oidLists",oidLists);
                ShareUtil.saveStringData(UIUtils.getContext(),"osnLists",osnLists);
                ShareUtil.saveStringData(UIUtils.getContext(),"timeLists",timeLists);

                return osnLists;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
