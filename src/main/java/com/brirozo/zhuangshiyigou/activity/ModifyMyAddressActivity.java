/*
 * Edits an existing shipping address. Fields are prefilled from the launching intent's extras, and
 * the region can be replaced by picking one in DistrictsActivity. Saving validates the form and
 * posts it, with auth, to api/ucenter/editshipaddress. Two fields carry state between these steps:
 * isDefault, set by the switch, and districtRegionid, set from the extras and later from the
 * picker result. A successful save returns result code 0 and closes the screen. Any other response
 * leaves the screen open with a toast.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.brirozo.zhuangshiyigou.DBDao.AddressUtil.FileUtils;
import com.brirozo.zhuangshiyigou.DBDao.AddressUtil.SDCardUtils;
import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMyAddressActivity extends BaseActivity {

    private LinearLayout modify_address_close;
    private LinearLayout modify_address_city;
    private LinearLayout save_modify_address;
    private int modify_address_id = 0;
    /**
     * Holds 1 or 0 and is sent as the string "1" or "0".
     */
    private int isDefault;//是否设置为默认地址
    private EditText modify_address_name;
    private EditText modify_address_number;
    private EditText modify_address_address;
    /**
     * Starts as the RegionId extra and is replaced when DistrictsActivity returns a region; a
     * value of "0" blocks saving.
     */
    private String districtRegionid;
    private TextView modify_new_address_city = null;
    private TextView tv_modify_address_city;

    @Override
    protected void initView() {
        setContentView(R.layout.modify_my_address_layout);

        Switch switch_modify_address = (Switch) findViewById(R.id.switch_modify_address);
        // Registered before the switch is set from IsDefault below. If setChecked changes the
        // state, the listener fires and writes back the same value.
        switch_modify_address.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked)
                {
                    isDefault = 1;
                }
                else
                {
                    isDefault = 0;
                }
            }
        });

        modify_address_close = (LinearLayout) findViewById(R.id.modify_address_close);
        modify_address_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        modify_address_name = (EditText) findViewById(R.id.modify_address_name);
        // The launching intent must carry extras; getExtras() returns null otherwise and this line
        // throws.
        modify_address_name.setText(getIntent().getExtras().getString("consignee"));

        modify_address_number = (EditText) findViewById(R.id.modify_address_number);
        modify_address_number.setText(getIntent().getExtras().getString("mobile"));

        tv_modify_address_city = (TextView) findViewById(R.id.tv_modify_address_city);
        // Filled from the County extra; this label must be non-empty for saving to pass.
        tv_modify_address_city.setText(getIntent().getExtras().getString("County"));

        modify_address_address = (EditText) findViewById(R.id.modify_address_address);
        modify_address_address.setText(getIntent().getExtras().getString("Address"));

        // "1" checks the switch and any other number leaves it unchecked. A missing or non-numeric
        // IsDefault makes parseInt throw.
        isDefault = Integer.parseInt(getIntent().getExtras().getString("IsDefault"));

        if(isDefault==1)
        {
            switch_modify_address.setChecked(true);
        }
        else
        {
            switch_modify_address.setChecked(false);
        }

        districtRegionid = getIntent().getExtras().getString("RegionId");

        modify_address_city = (LinearLayout) findViewById(R.id.modify_address_city);
        modify_address_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the path of a database file in storage. Whether it exists is only logged;
                // the picker opens either way.
                String localPath= SDCardUtils.getStoragePath(UIUtils.getContext(), false) + File.separator + "aball360.db";
                boolean isexist= FileUtils.isFileExist(localPath);
                LogUtils.i("-------------" +isexist);
                Intent intent = new Intent();
                intent.setClass(UIUtils.getContext(),DistrictsActivity.class);
                // Request code 0 is what onActivityResult matches.
                startActivityForResult(intent,0);
            }
        });

        save_modify_address = (LinearLayout) findViewById(R.id.save_modify_address);
        save_modify_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Name, city and phone must be non-empty, the street address must be at least
                    // 6 characters, and the region must not be "0". For example, a 5-character
                    // address is rejected.
                    if(modify_address_name.getText().length()==0 || tv_modify_address_city.getText().length()==0 || modify_address_number.getText().length()==0 || modify_address_address.getText().length()<=5 || "0".equals(districtRegionid))
                    {
                        Toast.makeText(getApplicationContext(), "请完善内容", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        RequestParams params = new RequestParams();
                        // SAId names the address being edited. The user id comes from shared
                        // preferences and defaults to an empty string.
                        params.addBodyParameter("saId",getIntent().getExtras().getString("SAId"));
                        params.addBodyParameter("userID", ShareUtil.getStringData(UIUtils.getContext(),"user_id",""));
                        params.addBodyParameter("regionId", districtRegionid);
                        params.addBodyParameter("consignee", modify_address_name.getText().toString());
                        params.addBodyParameter("mobile", modify_address_number.getText().toString());
                        params.addBodyParameter("address", modify_address_address.getText().toString());
                        // The optional fields are sent empty.
                        params.addBodyParameter("alias", "");
                        params.addBodyParameter("phone", "");
                        params.addBodyParameter("email", "");
                        params.addBodyParameter("zipcode", "");
                        Log.d("是否设置为默认地址", "" + isDefault);
                        params.addBodyParameter("isDefault", "" + isDefault);
                        MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/editshipaddress", params, new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                LogUtils.i("######################################" + responseInfo.result);
                                String data = responseInfo.result;
                                try {
                                    // Only code 1 closes the screen with result 0; another code
                                    // shows the server's msg and leaves the screen open, as does
                                    // an unparseable body.
                                    JSONObject obj = new JSONObject(data);
                                    if (obj.getInt("code") == 1) {
                                        Intent intent = new Intent();
                                        // Result code 0 equals Activity.RESULT_CANCELED
                                        // numerically, so the caller must test for 0 rather than
                                        // RESULT_OK.
                                        setResult(0, intent);
                                        finish();
                                    } else {
                                        UIUtils.showToastSafe(obj.getString("msg"));
                                    }
                                }
                                catch (JSONException e) {
                                    e.printStackTrace();
                                    UIUtils.showToastSafe("请求失败！");
                                }
                            }
                            @Override
                            public void onFailure(HttpException e, String s) {

                                LogUtils.i(s);
                                // Network failure shows the same toast as an unparseable body and
                                // leaves the form untouched.
                                UIUtils.showToastSafe("请求失败！");
                            }
                        });
                    }
            }
        });
    }

    @Override
    protected void init() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
                case 0:
                    switch (resultCode) {
                        case 0:
                            Bundle bundle = data.getExtras();
                            String resultCity = bundle.getString("address").trim();
                            districtRegionid = bundle.getString("districtRegionid");

                            // Looks up the same view that initView already stored, then shows the
                            // picked city in it.
                            tv_modify_address_city = (TextView) findViewById(R.id.tv_modify_address_city);
                            tv_modify_address_city.setText(resultCity);
                            break;
                    }
                default:
                    break;
            }
        }
    }
}
