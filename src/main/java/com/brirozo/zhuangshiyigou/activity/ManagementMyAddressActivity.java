/*
 * Shows the stored user's shipping addresses fetched from the server and lets the user add, edit,
 * delete or set a default address. myAddressLoad posts to the address-list endpoint, rebuilds
 * eight parallel string lists from the JSON and sets a new ManagementMyAddressListAdapter, which
 * reads those lists by row position. Delete and set-default post to their own endpoints, and edit
 * opens a separate screen. After each of those posts returns, and on every return from the add or
 * edit screens, the list is loaded again. A pull-down reload runs after a one-second delay, while
 * pulling up only reports that there is nothing more.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.liaoinstan.springview.container.DefaultFooter;
import com.liaoinstan.springview.container.DefaultHeader;
import com.liaoinstan.springview.widget.SpringView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//管理我的地址

public class ManagementMyAddressActivity extends BaseActivity {
    private LinearLayout management_my_address_close,management_my_address_delete;
    private SpringView management_my_address_spring_view;
    private ListView mListView;
    /**
     * The eight lists are parallel: entry i of each describes the same address, because all are
     * filled in one loop in myAddressLoad. The adapter reads them directly by row position.
     */
    private List<String> management_my_address_name = new ArrayList<>();//收获人
    private List<String> management_my_address_number = new ArrayList<>(); //联系电话
    private List<String> management_my_address_my_home = new ArrayList<>(); //收获地址
    private List<String> management_my_address_IsDefault = new ArrayList<>(); //是否默认地址
    private List<String> management_my_address_saId = new ArrayList<>();//收货地址ID
    private List<String> management_my_address_RegionId = new ArrayList<>();//RegionId
    private List<String> tv_modify_address_city = new ArrayList<>();//城市
    private List<String> modify_address_address = new ArrayList<>();//详细地址

    @Override
    protected void initView() {
        // Sets the layout and wires the spring view's refresh and load-more listeners, the close
        // button and the add button, then starts the first load.
        setContentView(R.layout.management_my_address_layout);
        management_my_address_spring_view = (SpringView) findViewById(R.id.management_my_address_spring_view);//列表
        // 遵循刷新和加载指令
        management_my_address_spring_view.setType(SpringView.Type.FOLLOW);// 刷新圈圈可以下拉出来//以下是刷新监听

        management_my_address_spring_view.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // The spring view is released first, and myAddressLoad runs one second after the
                // pull. The rows therefore change when the response arrives, not when the spinner
                // stops.
                new Handler().postDelayed(new Runnable() {//模拟刷新
                    @Override
                    public void run() {
                        management_my_address_spring_view.onFinishFreshAndLoad();//刷新或加载完毕
                        // 下拉刷新操作--

                       myAddressLoad();
                    }
                }, 1000);//1秒后执行
            }

            @Override
            public void onLoadmore() {
                // Only page 1 is ever requested, so pulling up just closes the footer after a
                // second and tells the user there is no more.
                new Handler().postDelayed(new Runnable() {//模拟加载
                    @Override
                    public void run() {
                        management_my_address_spring_view.onFinishFreshAndLoad();//刷新或加载完毕
                        UIUtils.showToastSafe("没有更多了");
                    }
                }, 1000);
            }
        });
        // 设置头
        management_my_address_spring_view.setHeader(new DefaultHeader(UIUtils.getContext()));
        // 设置尾
        management_my_address_spring_view.setFooter(new DefaultFooter(UIUtils.getContext()));

        //管理我的地址关闭
        management_my_address_close = (LinearLayout) findViewById(R.id.management_my_address_close);
        management_my_address_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //添加新地址
        Button button_add_new = (Button) findViewById(R.id.bt_add_new_address);
        button_add_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UIUtils.getContext(), AddNewAddress.class);
                // The request code is not checked on return, because onActivityResult reloads for
                // any result.
                startActivityForResult(intent, 0);
            }

        });

        myAddressLoad();
    }

    @Override
    protected void init() {

    }

    //    收货地址列表
    protected void myAddressLoad() {
        // Requests page 1 of the address list for the stored user id. On success it swaps in fresh
        // lists and sets a new adapter.
        RequestParams params = new RequestParams();
        String user_id = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
        params.addBodyParameter("userID", user_id);
        params.addBodyParameter("page", "1");
        Log.d("用户ID", user_id);
        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/getshipaddresslist", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogUtils.i(responseInfo.result);
                String data = responseInfo.result;
                // The new empty lists are swapped in only here, right before they are filled and a
                // new adapter is set, so the list on screen keeps its rows during the request.
                management_my_address_name = new ArrayList<>();//收获人
                management_my_address_number = new ArrayList<>(); //联系电话
                management_my_address_my_home = new ArrayList<>(); //收获地址
                management_my_address_IsDefault = new ArrayList<>();
                management_my_address_saId = new ArrayList<>();
                management_my_address_RegionId = new ArrayList<>();//RegionId
                tv_modify_address_city = new ArrayList<>();//城市
                modify_address_address= new ArrayList<>();//详细地址

                try {
                    // Expects a top-level object whose "list" object holds the "ShipAddressList"
                    // array. Any missing key or wrong type throws JSONException, which ends
                    // parsing before the adapter is set.
                    JSONObject obj_data = new JSONObject(data);
                    JSONObject obj_list = obj_data.getJSONObject("list");
                    JSONArray arr_ShipAddressList = obj_list.getJSONArray("ShipAddressList");
                    for (int i = 0; i < arr_ShipAddressList.length(); i++) {
                        JSONObject obj = arr_ShipAddressList.getJSONObject(i);
                        management_my_address_name.add(obj.getString( "Consignee"));
                        management_my_address_number.add(obj.getString("Mobile"));
                        // The shown address joins province, city, county and street with no
                        // separator, so parts "A", "B", "C", "D" give "ABCD". The city list below
                        // keeps "ABC", and "D" goes to its own list for the edit screen.
                        management_my_address_my_home.add(obj.getString("ProvinceName")+obj.getString("CityName")+obj.getString("CountyName")+obj.getString("Address"));
                        // IsDefault is read as an int and kept as its decimal string, so getView
                        // parses it back and the edit screen receives it as a string extra.
                        management_my_address_IsDefault.add(obj.getInt("IsDefault") + "");
                        management_my_address_saId.add(obj.getString("SAId"));
                       management_my_address_RegionId.add(obj.getString("RegionId"));
                        tv_modify_address_city.add(obj.getString("ProvinceName")+obj.getString("CityName")+obj.getString("CountyName"));
                        modify_address_address.add(obj.getString("Address"));

                    }

                    // A new adapter is set after every load, so the ListView redraws from the
                    // freshly filled lists.
                    mListView = (ListView) findViewById(R.id.management_my_address_pull_refresh);
                    mListView.setAdapter(new ManagementMyAddressListAdapter(ManagementMyAddressActivity.this));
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
     * Holds no data of its own. Its count, items and every row field come from the activity's list
     * fields, so it shows whatever lists those fields currently reference.
     */
    class ManagementMyAddressListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context mContext = null;

        public ManagementMyAddressListAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public Object getItem(int position) {
            // Returns only the consignee name, while each other field is read from its own list by
            // position.
            return management_my_address_name.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            // The row count follows the consignee list, which has the same length as the others
            // after a complete parse.
            return management_my_address_name.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.management_my_address_item, null);
            }
            TextView address_name = (TextView) convertView.findViewById(R.id.management_my_address_name);
            address_name.setText(management_my_address_name.get(position));
            TextView management_my_address_home = (TextView) convertView.findViewById(R.id.management_my_address_my_home);
            management_my_address_home.setText(management_my_address_my_home.get(position));
            TextView tv_management_my_address_number = (TextView) convertView.findViewById(R.id.management_my_address_number);
            tv_management_my_address_number.setText(management_my_address_number.get(position));
            TextView tv_management_my_address = (TextView) convertView.findViewById(R.id.management_my_address_defaulting_address);
            ImageView img_management_my_address_defaulting_address = (ImageView) convertView.findViewById(R.id.img_management_my_address_defaulting_address);
            // A value of 1 marks the default address, which gets the checked color and image and
            // an inert "set default" area. Any other value shows the undone image and a clickable
            // area.
            if (Integer.parseInt(management_my_address_IsDefault.get(position)) == 1) {
                tv_management_my_address.setTextColor(getResources().getColor(R.color.checked));
                tv_management_my_address.setText("默认地址");
                img_management_my_address_defaulting_address.setImageResource(R.drawable.shopping_cart_checked);
                // 复用的行可能还带着其它地址的点击事件
                convertView.findViewById(R.id.management_my_address_defaulting).setOnClickListener(null);
            } else {
                tv_management_my_address.setTextColor(getResources().getColor(R.color.tx_black));
                tv_management_my_address.setText("设为默认地址");
                img_management_my_address_defaulting_address.setImageResource(R.drawable.undone);

                LinearLayout management_my_address_defaulting = (LinearLayout) convertView.findViewById(R.id.management_my_address_defaulting);
                management_my_address_defaulting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParams params = new RequestParams();
                        String user_id = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
                        params.addBodyParameter("userID", user_id);
                        // The saId stored at the captured position tells the server which address
                        // to make the default.
                        params.addBodyParameter("saId", "" + management_my_address_saId.get(position));
                        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/setdefaultshipaddress", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {

                                LogUtils.i(responseInfo.result);
                               // The list is fetched again as soon as the call returns, before the
                               // response code is read, whether or not the server accepted the
                               // change.
                               myAddressLoad();
                                try {
                                    // Success is shown only for code 1; another code shows the
                                    // server's msg.
                                    JSONObject obj = new JSONObject(responseInfo.result);
                                    Toast toast =Toast.makeText(getApplicationContext(), obj.getInt("code") == 1 ? "设为默认地址成功" : obj.getString("msg"), Toast.LENGTH_LONG);
                                    toast.show();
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
                });
            }
            // One tap posts this row's saId to the delete endpoint, then reloads the list. It
            // shows "删除成功" for code 1 or the server's msg otherwise.
            management_my_address_delete = (LinearLayout) convertView.findViewById(R.id.management_my_address_delete);
            management_my_address_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    RequestParams params = new RequestParams();

                    String user_id = ShareUtil.getStringData(UIUtils.getContext(), "user_id", "");
                    params.addBodyParameter("userID", user_id);
                    params.addBodyParameter("saId", "" + management_my_address_saId.get(position));
                    MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/delshipaddress", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.i(responseInfo.result);
                           myAddressLoad();
                            try {
                                JSONObject obj = new JSONObject(responseInfo.result);
                                Toast toast =Toast.makeText(getApplicationContext(), obj.getInt("code") == 1 ? "删除成功" : obj.getString("msg"), Toast.LENGTH_LONG);
                                toast.show();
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
            });


            LinearLayout management_my_address_compile = (LinearLayout) convertView.findViewById(R.id.management_my_address_compile);
            management_my_address_compile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(UIUtils.getContext(), ModifyMyAddressActivity.class);
                    // Hands the edit screen every stored field of this row. "County" carries the
                    // joined province, city and county string, not the county alone.
                    intent.putExtra("consignee", management_my_address_name.get(position));
                    intent.putExtra("mobile", management_my_address_number.get(position));
                    intent.putExtra("RegionId", management_my_address_RegionId.get(position));
                    intent.putExtra("County", tv_modify_address_city.get(position));
                    intent.putExtra("Address",  modify_address_address.get(position));
                    intent.putExtra("IsDefault", management_my_address_IsDefault.get(position));
                    intent.putExtra("SAId", management_my_address_saId.get(position));
                    // Uses the same request code 0 as the add button, so closing the edit screen
                    // also ends in a reload.
                    startActivityForResult(intent, 0);
                }
            });

            return convertView;
        }
    }

//    onActivityResult  添加或修改收货地址后刷新列表

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads for every request and result code, so the list is fetched again after an add or
        // an edit even when nothing was saved.
        super.onActivityResult(requestCode, resultCode, data);
       myAddressLoad();
    }

}
