/*
 * Lets the user change their nickname: saveEdit validates the text and posts a profile update in
 * which only uid and nickname carry real values, then returns the new name when the server accepts
 * it. saveEdit and goBack take a View, the signature used for click handlers named in a layout.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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

import org.json.JSONException;
import org.json.JSONObject;

public class EditNameActivity extends BaseActivity {
    private EditText edit_name;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_editname);
        edit_name = (EditText) findViewById(R.id.edit_name);
    }

    @Override
    protected void init() {

    }
    public void goBack(View view){
        finish();
    }
    public void saveEdit(View view){
        final String newname = edit_name.getText().toString();
        // Only spaces are stripped for the blank check, while the length rule below counts the
        // untrimmed text, so "   " is rejected here, "a" by the length rule, and " a" passes both.
        if (newname.replace(" ", "").length() == 0) {
            UIUtils.showToastSafe("不能为空！");
        }else if(newname.length() < 2 || newname.length() > 16){
            UIUtils.showToastSafe("昵称在2-16个字符之间！");
             
        }else {
            RequestParams params = new RequestParams();
            // The uid comes from the stored user_id preference; every other profile field is sent
            // blank, with gender and regionid as "0".
            params.addBodyParameter("uid",ShareUtil.getStringData(UIUtils.getContext(), "user_id",""));
            params.addBodyParameter("avatar","");
            params.addBodyParameter("nickname",newname);
            params.addBodyParameter("realname","");
            params.addBodyParameter("gender","0");
            params.addBodyParameter("idCard","");
            params.addBodyParameter("bday","");
            params.addBodyParameter("regionid","0");
            params.addBodyParameter("address","");
            params.addBodyParameter("bio","");
            MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/uploaduserinfo", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    LogUtils.i(responseInfo.result);
                    String data = responseInfo.result;
                    try {
                        JSONObject json = new JSONObject(data);
                        // getInt accepts a number or a numeric string; a missing or non-numeric
                        // code goes to the catch and only prints the stack trace.
                        int code = json.getInt("code");
                        if(code == 1){
                            UIUtils.showToastSafe("修改成功！");
                            // Only code 1 closes the screen, with result 0 and the new name under
                            // "newname"; other codes leave it open silently, failures with a toast.
                            setResult(0,new Intent().putExtra("newname",newname));
                            finish();
                        }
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
    }
}
