/*
 * Lets the user enter a new shipping address and submits it to the server. Tapping the city row
 * opens DistrictsActivity for a result. onActivityResult then fills the city label and stores the
 * chosen district's region id, and the save handler needs both before it posts. init() puts a copy
 * of the bundled "aball360.db" asset in app storage when none exists there, using write(). A
 * successful save returns result code 0 to the caller and closes the screen.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewAddress extends BaseActivity {
    private LinearLayout add_new_address_close;
    private LinearLayout add_new_address_city;
    private LinearLayout save_new_address;
    /**
     * Stays null until onActivityResult receives a district; the save check treats null as "no
     * city chosen yet".
     */
    private TextView text_add_new_address_city = null;
    private EditText add_new_address_name;
    private EditText add_new_address_number;
    private EditText add_new_address_address;
    private int add_new_address_id = 0;
    private int aBoolean;
    /**
     * Region id returned by DistrictsActivity and sent as "regionId"; a null value blocks saving.
     */
    private String districtRegionid;

    @Override
    protected void initView() {
        setContentView(R.layout.add_new_address_layout);

        add_new_address_close = (LinearLayout) findViewById(R.id.add_new_address_close);
        add_new_address_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add_new_address_city = (LinearLayout) findViewById(R.id.add_new_address_city);
        add_new_address_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path and existence flag are only logged here; the picker opens whether or
                // not the database file exists.
                String localPath = SDCardUtils.getStoragePath(UIUtils.getContext(), false) + File.separator + "aball360.db";
                boolean isexists = FileUtils.isFileExist(localPath);
                LogUtils.i("-------------" + isexists);
                Intent intent = new Intent();
                intent.setClass(UIUtils.getContext(), DistrictsActivity.class);
                // Request code 0 is the value onActivityResult checks before it reads the picked
                // district.
                startActivityForResult(intent, 0);
            }
        });
        save_new_address = (LinearLayout) findViewById(R.id.save_new_address);
        save_new_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inputs are looked up again on each tap, so the fields are only assigned once
                // the user has tried to save.
                add_new_address_name = (EditText) findViewById(R.id.add_new_address_name);
                add_new_address_number = (EditText) findViewById(R.id.add_new_address_number);
                add_new_address_address = (EditText) findViewById(R.id.add_new_address_address);
                LogUtils.i("#############" + districtRegionid);
                // Any failed condition shows the same toast. The detailed address must be longer
                // than five characters: "Room 1" (6) passes, "Rm 12" (5) is rejected.
                if (add_new_address_name.getText().length() == 0 || text_add_new_address_city == null || add_new_address_number.getText().length() == 0 || add_new_address_address.getText().length() <= 5 || districtRegionid == null) {
                    Toast.makeText(getApplicationContext(), "请完善内容", Toast.LENGTH_LONG).show();
                } else {
                    RequestParams params = new RequestParams();
                    // The user id comes from shared preferences and falls back to an empty string
                    // when no one is stored.
                    params.addBodyParameter("userID",  ShareUtil.getStringData(UIUtils.getContext(), "user_id", ""));
                    params.addBodyParameter("regionId", districtRegionid);
                    params.addBodyParameter("consignee", add_new_address_name.getText().toString());
                    params.addBodyParameter("mobile", add_new_address_number.getText().toString());
                    params.addBodyParameter("address", add_new_address_address.getText().toString());
                    params.addBodyParameter("alias", "");
                    params.addBodyParameter("phone", "");
                    params.addBodyParameter("email", "");
                    params.addBodyParameter("zipcode", "");
                    // Every address saved from this screen is sent as the default one, and the
                    // optional fields are sent empty.
                    params.addBodyParameter("isDefault", "1");
                    MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/addshipaddress", params, new RequestCallBack<String>() {

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.i("######################################" + responseInfo.result);
                            String s = responseInfo.result;
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Only code 1 counts as success; any other code shows the server's
                                // "msg". Unparsable JSON, or a missing "code" or "msg", lands in
                                // the catch and shows a generic failure toast.
                                if (jsonObject.getInt("code") == 1) {
                                    Intent intentback = new Intent();
                                    // Result code 0 lets the caller tell this save apart from a
                                    // plain back press, which would give RESULT_CANCELED.
                                    setResult(0, intentback);
                                    finish();
                                } else {
                                    UIUtils.showToastSafe(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UIUtils.showToastSafe("请求失败！");
                            }
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            LogUtils.i(s);
                            UIUtils.showToastSafe("请求失败！");
                        }
                    });
                }
            }
        });


    }

    @Override
    protected void init() {
        // The database copy is written only when the file is missing, so an existing copy is never
        // overwritten.
        String localPath = SDCardUtils.getStoragePath(UIUtils.getContext(), false) + File.separator + "aball360.db";
        if (!FileUtils.isFileExist(localPath)) {
            write(SDCardUtils.getStoragePath(UIUtils.getContext(), false), "aball360.db");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only a return from the district picker that carries data (request code 0, result code 0)
        // is handled; other results are ignored.
        if (intent != null && requestCode == 0 && resultCode == 0) {

            Bundle b = intent.getExtras();
            // The display text is trimmed before it is shown. The region id is kept exactly as
            // returned.
            String result = b.getString("address").trim();
            districtRegionid = b.getString("districtRegionid");

            text_add_new_address_city = (TextView) findViewById(R.id.text_add_new_address_city);
            text_add_new_address_city.setText(result);
        }

    }

    // 将assets中的数据库文件复制到指定目录
    private void write(String path, String fileName) {
        // Copies the asset byte for byte into path/fileName and creates the directory first when
        // needed.
        try {
            InputStream inputStream = UIUtils.getContext().getResources().getAssets().open(fileName);
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Opening the stream creates the file, or truncates an existing one at that path.
            FileOutputStream fileOutputStream = new FileOutputStream(path + File.separator
                    + fileName);
            byte[] buffer = new byte[1024];
            int len = 0;
            // read() returns -1 at the end of the asset, which ends the loop. Each pass writes
            // only the len bytes actually read into the 1024-byte buffer.
            while ((len = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();

        } catch (IOException e) {
            // A partly written copy would count as present; removed, the next open copies again.
            new File(path, fileName).delete();
        }
    }

}
