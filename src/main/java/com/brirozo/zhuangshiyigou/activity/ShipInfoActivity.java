/*
 * Shows the shipment tracking page for one order. The intent supplies a shipping company id, a
 * waybill number and an order id. A GET request fetches a token, and that token authorizes a POST
 * that returns the tracking record. The response text is unescaped and passed to parseJson, which
 * fills the header text views and product image as a side effect and returns the tracking entries.
 * The list view then gets a ShipInfoAdapter over a copy of those entries, while failed HTTP
 * requests leave the page as laid out.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.Final;
import com.brirozo.zhuangshiyigou.application.utils.MyListView;
import com.brirozo.zhuangshiyigou.bean.ShipInfoBean;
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

public class ShipInfoActivity extends AppCompatActivity implements View.OnClickListener {


    private ImageView ShipinfoBack;
    private String IP = Final.IP;
    private String tokenurl =  IP+"/api/Common/gettoken";//获取token路径
    private String shipinfourl =  IP+"/api/ucenter/express/expresscontent";
    private MyListView mlistview ;
    /**
     * Holds the copy handed to the adapter; it is replaced on every non-empty response.
     */
    private List<ShipInfoBean> mlist;
    private ImageView shipinfoimage;
    private TextView shipstagetitle;//物流：【已发货】文字标题
    private TextView shipstagevalue;//物流：【已发货】文字内容
    private TextView chengyunlaiyuan;
    private TextView chengyunlaiyuanvalue;
    private TextView yundanbianhao;
    private TextView yundanbianhaovalue;
    private TextView guanfangdianhua;
    private TextView guanfangdainhuacalue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipinfo);
        Intent intent = this.getIntent();
        // A missing shipsn is null and missing int extras fall back to 0; all three are forwarded
        // to the server as they are.
        String shipsn = intent.getStringExtra("shipsn");
        int shipcoid = intent.getIntExtra("shipcoid",0);
        int oid = intent.getIntExtra("oid",0);
        // initView has to run before the request chain starts, because both response callbacks and
        // parseJson write to the views it looks up.
        initView();
        getToken_shipCompanyid(shipcoid,shipsn,oid);
    }

    public void initView() {
        shipstagevalue = (TextView) findViewById(R.id.shipstagevalue);
        chengyunlaiyuanvalue = (TextView) findViewById(R.id.chengyunlaiyuanvalue);
        yundanbianhaovalue = (TextView) findViewById(R.id.yundanbianhaovalue);
        guanfangdainhuacalue = (TextView) findViewById(R.id.guanfangdainhuacalue);

        shipstagetitle = (TextView) findViewById(R.id.shipstagetitle);
        chengyunlaiyuan = (TextView) findViewById(R.id.chengyunlaiyuan);
        yundanbianhao = (TextView) findViewById(R.id.yundanbianhao);
        guanfangdianhua = (TextView) findViewById(R.id.guanfangdianhua);
        shipinfoimage = (ImageView) findViewById(R.id.shipinfoimage);

        ShipinfoBack = (ImageView) findViewById(R.id.ShipinfoBack);
        ShipinfoBack.setOnClickListener(this);
    }

    /**
     * First step of the two-request chain. Only a response whose code is 1 passes its token on to
     * getShipInfo; any other code, malformed JSON or an HTTP failure ends the chain without any
     * message.
     */
    public void getToken_shipCompanyid(final int shipcoid, final String shipsn, final int oid) {
        HttpUtils gettoken = new HttpUtils();
        gettoken.send(HttpRequest.HttpMethod.GET,
                tokenurl,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject gettokenobject = new JSONObject(responseInfo.result);
                            int code = gettokenobject.getInt("code");
                            if (code==1){
                                // trim strips surrounding whitespace so none of it ends up inside
                                // the Authorization header built from this token.
                                String token = gettokenobject.getString("token").trim();
                                getShipInfo(token, shipcoid, shipsn, oid);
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

    /**
     * Sends the token as "Basic " followed by the token in the Authorization header, and the three
     * ids as form fields in string form, e.g. shipcoid 5 is sent as "5".
     */
    public void getShipInfo(String token, int shipcoid, String shipsn, int oid) {
        RequestParams p = new RequestParams();
        p.addHeader("Authorization", "Basic " + token);
        p.addBodyParameter("shipcoid", shipcoid +"");
        p.addBodyParameter("shipsn", shipsn);
        p.addBodyParameter("oid", oid +"");
        HttpUtils shipinfohttp = new HttpUtils();
        shipinfohttp.send(HttpRequest.HttpMethod.POST,
                shipinfourl,
                p,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Nested objects arrive as escaped JSON strings. Removing every backslash
                        // first turns "list":"{\"nu\":\"123\"}" into "list":"{"nu":"123"}", and
                        // the next two replacements drop the quote before { and after } to give
                        // "list":{"nu":"123"}. Backslashes inside ordinary text values are removed
                        // too.
                        String unescaped = responseInfo.result.replaceAll("\\\\", "");
                        Log.e("******","*******responseInfo.result："+responseInfo.result);
                        String opened = unescaped.replaceAll("\\\"\\{","{");
                        String json = opened.replaceAll("\\}\\\"", "}");
                        // parseJson gives null on a JSON error or a code other than 1, an empty
                        // list when the data array has no entries, and otherwise the entries in
                        // the server's order.
                        List<ShipInfoBean> list = parseJson(json);
                        // Looked up on each response, not in initView, so it is only set once a
                        // response has arrived.
                        mlistview = (MyListView) findViewById(R.id.shipinfolistview);
                        if(list != null){
                            if (list.size()==0) {//物流信息莫物品
                                mlistview.setEmptyView(findViewById(R.id.defultShipInfo));//自定义无数据信息空间
                                shipstagetitle.setVisibility(View.INVISIBLE);
                                chengyunlaiyuan.setVisibility(View.INVISIBLE);
                                yundanbianhao.setVisibility(View.INVISIBLE);
                                guanfangdianhua.setVisibility(View.INVISIBLE);
                                shipinfoimage.setVisibility(View.INVISIBLE);
                            } else if (list.size()>0){
                                mlistview.setFocusable(false);
                                // A fresh list is built on every non-empty response, so the
                                // adapter never holds the list object parseJson returned.
                                mlist = new ArrayList<ShipInfoBean>();
                                mlist.addAll(list);
                                mlistview.setAdapter(new ShipInfoAdapter(ShipInfoActivity.this,mlist));
                                mlistview.setEmptyView(findViewById(R.id.defultShipInfo));//自定义无数据信息空间
                                shipstagetitle.setVisibility(View.VISIBLE);
                                chengyunlaiyuan.setVisibility(View.VISIBLE);
                                yundanbianhao.setVisibility(View.VISIBLE);
                                guanfangdianhua.setVisibility(View.VISIBLE);
                                shipinfoimage.setVisibility(View.VISIBLE);
                            }
                        }else{
                            mlistview.setEmptyView(findViewById(R.id.defultShipInfo));//自定义无数据信息空间
                            shipstagetitle.setVisibility(View.INVISIBLE);
                            chengyunlaiyuan.setVisibility(View.INVISIBLE);
                            yundanbianhao.setVisibility(View.INVISIBLE);
                            guanfangdianhua.setVisibility(View.INVISIBLE);
                            shipinfoimage.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    /**
     * Parses the cleaned response and writes company name, waybill number, phone, state text and
     * product image into the page as it goes. It returns the tracking entries, or null on any
     * JSONException or a code other than 1, in which case the server's msg is shown as a toast.
     */
    public List<ShipInfoBean> parseJson(String json) {
        List<ShipInfoBean> list = new ArrayList<ShipInfoBean>();
        try {
            JSONObject shipinfo = new JSONObject(json);
            int code = shipinfo.getInt("code");
            if (code == 1) {
                JSONObject shipcompanyinfo = shipinfo.getJSONObject("shipcompanyinfo");//物流公司信息
                // These results are discarded, but getInt and getString throw JSONException for a
                // missing or wrongly typed key. Each such line therefore still requires its key,
                // and one absent key makes the method return null.
                shipcompanyinfo.getInt("ShipCoId");//物流公司信息的id
                shipcompanyinfo.getInt("DisplayOrder");//物流公司显示顺序
                String Name = shipcompanyinfo.getString("Name");//物流公司名
                shipcompanyinfo.getString("Typecom");//物流公司代号
                String Shipmobile = shipcompanyinfo.getString("Shipmobile");//物流公司电话

                JSONArray showimag = shipinfo.getJSONArray("showimag");//包含图片地址信息的JSONObject
                // Every entry loads into the same shipinfoimage, so each later entry's image
                // request replaces the earlier one on that view.
                for (int j =0;j<showimag.length();j++){
                    JSONObject showinfoobj = showimag.getJSONObject(j);
                    String ShowImg = showinfoobj.getString("ShowImg");//物品图片
                    String StoreId = showinfoobj.getString("StoreId");//物品图片id
                    String imagurl = "http://www.shop.example//upload/store/" + StoreId + "/product/show/thumb230_230/" + ShowImg;
                    ImageLoader.getInstance().displayImage(imagurl, shipinfoimage);
                }
                JSONObject listobject = shipinfo.getJSONObject("list");//包含"message","nu","ischeck","condition","com","status","state","data"
                listobject.getString("message");//状态信息描述
                String nu = listobject.getString("nu");//物流单号
                listobject.getString("ischeck");//是否签收标记
                listobject.getString("condition");//物流状态
                listobject.getString("com");//快递公司编号
                listobject.getString("status");//状态码
                String state = listobject.getString("state");//0在途中,1已发货,2疑难件,3已签收,4已退货

                // A state outside "0" to "4" leaves the state text as it was; e.g. "3" shows 已签收.
                switch (state){//设置配送状态
                    case "0":
                        shipstagevalue.setText("在途中");
                    break;
                    case "1":
                        shipstagevalue.setText("已发货");
                    break;
                    case "2":
                        shipstagevalue.setText("疑难件");
                    break;
                    case "3":
                        shipstagevalue.setText("已签收");
                    break;
                    case "4":
                        shipstagevalue.setText("已退货");
                    break;
                }

                // These texts are set before the data array is read. If reading it fails, they
                // stay filled even though null is returned, because the caller then hides only the
                // title views and the image.
                chengyunlaiyuanvalue.setText(Name);//设置物流公司名
                yundanbianhaovalue.setText(nu);//设置物流单号
                guanfangdainhuacalue.setText(Shipmobile);//设置官方电话
                JSONArray data = listobject.getJSONArray("data");//物流信息
                // ftime is stored on each bean, but the adapter shows only context and time.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.getJSONObject(i);
                    ShipInfoBean shipInfoBean = new ShipInfoBean();
                    String time = object.getString("time");
                    String ftime = object.getString("ftime");
                    String context = object.getString("context");
                    shipInfoBean.setTime(time);
                    shipInfoBean.setFtime(ftime);
                    shipInfoBean.setContext(context);
                    list.add(shipInfoBean);
                }
                return list;
            } else {
                // A missing msg key throws here and falls through to return null, like any other
                // parse error.
                Toast.makeText(this, shipinfo.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ShipinfoBack:
                finish();
                break;
        }
    }
    /**
     * Renders one ShipInfoBean per row using the ViewHolder pattern; each row's item id is simply
     * its position.
     */
    private class ShipInfoAdapter extends BaseAdapter {
        private Context context;
        private List<ShipInfoBean> mlist;
        private LayoutInflater inflater;

        public ShipInfoAdapter(Context context, List<ShipInfoBean> mlist) {
            this.context = context;
            this.mlist = mlist;
            inflater = LayoutInflater.from(context);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView==null){
                // Inflated without a parent, so layout params on the item layout's root are not
                // applied.
                convertView = inflater.inflate(R.layout.shipinfoitem,null);
                viewHolder = new ViewHolder();
                viewHolder.shipinfolistviewitem_context = (TextView) convertView.findViewById(R.id.shipinfolistviewitem_context);
                viewHolder.shipinfolistviewitem_time = (TextView) convertView.findViewById(R.id.shipinfolistviewitem_time);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            ShipInfoBean bean = mlist.get(position);
            viewHolder.shipinfolistviewitem_context.setText(bean.getContext());
            viewHolder.shipinfolistviewitem_time.setText(bean.getTime());
            // Row 0, the first entry of the server's data array, gets the highlight colour. A
            // recycled convertView may previously have been row 0, so both branches set their
            // colours explicitly.
            if (position==0){
                viewHolder.shipinfolistviewitem_context.setTextColor(Color.rgb(129, 216, 208));
                viewHolder.shipinfolistviewitem_time.setTextColor(Color.rgb(129, 216, 208));
            }else {
                // Other rows, recycled ones too, keep the item layout's colours.
                viewHolder.shipinfolistviewitem_context.setTextColor(Color.rgb(0x33, 0x33, 0x33));
                viewHolder.shipinfolistviewitem_time.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            }
            return convertView;
        }

        class ViewHolder {
            TextView shipinfolistviewitem_context;
            TextView shipinfolistviewitem_time;
        }
    }
}
