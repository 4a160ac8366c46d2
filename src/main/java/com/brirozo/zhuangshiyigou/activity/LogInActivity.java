/*
 * Collects a login name and password and posts them to "api/common/login". When the reply's "code"
 * is "1", it stores the session in shared preferences, finishes the running MainActivity through
 * its static instance, starts a new MainActivity and closes itself. Leaving through the back image
 * or the back key sets result code 2, which MainActivity's onActivityResult uses to re-select the
 * home tab. Leaving for registration sets no result, so that re-selection does not happen.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class LogInActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_find_order_back;
	private Button login_a_bt_1;
	private TextView login_forget_pwd;
	private TextView new_user_regist;
	private RelativeLayout login_qq;
	private RelativeLayout login_weichat;
	private RelativeLayout login_weibo;
	private EditText edit_text1;
	private EditText edit_text2;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_login_layout);
		iv_find_order_back = (ImageView) findViewById(R.id.iv_find_order_back);
		login_a_bt_1 = (Button) findViewById(R.id.login_a_bt_1);
		login_forget_pwd = (TextView) findViewById(R.id.login_forget_pwd);
		new_user_regist = (TextView) findViewById(R.id.new_user_regist);
		login_qq = (RelativeLayout) findViewById(R.id.login_qq);
		login_weichat = (RelativeLayout) findViewById(R.id.login_weichat);
		login_weibo = (RelativeLayout) findViewById(R.id.login_weibo);
		edit_text1 = (EditText) findViewById(R.id.edit_text1);
		edit_text2 = (EditText) findViewById(R.id.edit_text2);
	}

	@Override
	protected void init() {
		iv_find_order_back.setOnClickListener(this);
		login_a_bt_1.setOnClickListener(this);
		login_forget_pwd.setOnClickListener(this);
		new_user_regist.setOnClickListener(this);
		login_qq.setOnClickListener(this);
		login_weichat.setOnClickListener(this);
		login_weibo.setOnClickListener(this);
	}
	
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Only the first, non-repeated back press sets result 2 and finishes; the method
	        // returns false in all cases, so the key is not reported as consumed.
	        if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0)) {//当返回键被响应时，回退操作
	        	setResult(2);
	        	finish();
	        }
	        return false;
	    }
	 
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_find_order_back:
			setResult(2);
			finish();
			break;
		case R.id.login_a_bt_1:
			String userName = edit_text1.getText().toString();
			String pwd = edit_text2.getText().toString();
			// Both fields must be non-empty before any request is sent; whitespace-only input
			// counts as non-empty.
			if (!TextUtils.isEmpty(userName)&&!TextUtils.isEmpty(pwd)) {
				startLogIn(userName,pwd);
			}else {
				UIUtils.showToastSafe("请填写完整");
			}
			break;
		case R.id.new_user_regist:
			Intent intent = new Intent();
			intent.setClass(UIUtils.getContext(), RegistAvtivity1.class);
			startActivity(intent);
			// Finishing without setResult leaves the default cancelled result, so MainActivity
			// does not re-check its home tab.
			finish();
			break;

		default:
			break;
		}
		
		
	}

	private void startLogIn(String userName, String pwd) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("loginname", userName);
		params.addBodyParameter("password", pwd);
		// The reply is parsed as a JSON object with string fields "code" and "msg". A missing
		// field or a malformed body raises JSONException, which is only printed, so the user stays
		// on this screen with no message.
		MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/common/login", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				// Network failures are only logged, and no toast is shown.
				LogUtils.i(s);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				String data = responseInfo.result;
				try {
					JSONObject object = new JSONObject(data);
					String code = object.getString("code");
					String msg = object.getString("msg");
					if ("1".equals(code)) {
						UIUtils.showToastSafe("登录成功");
						JSONObject userinfo = object.getJSONObject("userinfo");
						String user_id = userinfo.getString("Uid");
						String user_name = userinfo.getString("UserName");
						String avatar = userinfo.getString("Avatar");
						
						// The session values are saved before MainActivity is restarted, so the
						// new instance reads "isonline" as true and its settings tab opens without
						// the login screen. The raw reply is also kept, with the endpoint path as
						// its key.
						ShareUtil.saveBooleanData(UIUtils.getContext(), "isonline", true);
						ShareUtil.saveStringData(UIUtils.getContext(), "user_id", user_id);
						ShareUtil.saveStringData(UIUtils.getContext(), "user_name", user_name);
						ShareUtil.saveStringData(UIUtils.getContext(), "photoPath", avatar);
						ShareUtil.saveStringData(UIUtils.getContext(), "api/common/login", responseInfo.result);
						
						// instance is set in MainActivity.initView, so this requires a
						// MainActivity to have been created in this process; finishing the old one
						// leaves only the fresh one started below.
						MainActivity.instance.finish();
						
						Intent intent = new Intent(LogInActivity.this, MainActivity.class);
						startActivity(intent);
						finish();
					}else if ("0".equals(code)) {
						UIUtils.showToastSafe(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
