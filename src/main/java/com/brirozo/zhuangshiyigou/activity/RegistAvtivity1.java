/*
 * First registration step: it reads the phone number, generates a random string, stores both in
 * preferences and posts them to the SMS verification endpoint. If the server answers with code
 * "1", RegistActivity2 opens with the phone number and this screen closes; any other code shows
 * the server's message. The stored "phoneNum" is what the later registration screens read back.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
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

//注册页面1
public class RegistAvtivity1 extends BaseActivity implements View.OnClickListener{

	private ImageView regist_iv_back1;
	private TextView regist_next_tv1;
	private EditText regist_et_phone;
	private String randomString;
	private ImageView duihao;
	private String phoneNum;

	@Override
	protected void initView() {
		setContentView(R.layout.regist_layout_1);
		regist_iv_back1 = (ImageView) findViewById(R.id.regist_iv_back1);
		regist_next_tv1 = (TextView) findViewById(R.id.regist_next_tv1);
		regist_et_phone = (EditText) findViewById(R.id.regist_et_phone);
		duihao = (ImageView) findViewById(R.id.duihao);
	}

	@Override
	protected void init() {
		regist_iv_back1.setOnClickListener(this);
		regist_next_tv1.setOnClickListener(this);
		duihao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_iv_back1:
			finish();
			break;
			
		case R.id.regist_next_tv1:
			getYanZheng();
			break;
			
		default:
			break;
		 
		}
		
	}

	/**
	 * Both values are saved before the number is validated, so even an invalid entry overwrites
	 * the stored phone number and random string.
	 */
	private void getYanZheng() {
		phoneNum = regist_et_phone.getText().toString().trim();
		ShareUtil.saveStringData(UIUtils.getContext(), "phoneNum", phoneNum);
		randomString = MyHttp.getRandomString();
		ShareUtil.saveStringData(UIUtils.getContext(), "randomString", randomString);
		// Empty input, or a number that MyHttp.isMobile rejects, stops here and no request is
		// sent.
		if (TextUtils.isEmpty(phoneNum) || !MyHttp.isMobile(phoneNum)){
			UIUtils.showToastSafe("请输入正确的手机号码");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phoneNum);	
		// The random string generated above is sent as the mobile code.
		params.addBodyParameter("moiblecode", randomString);
		MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/common/sendscverifysms", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				// A reply that lacks "code" or "msg", or is not valid JSON, throws JSONException,
				// which is only printed, so the user gets no message.
				try {
					JSONObject obj = new JSONObject(responseInfo.result);

					String code = obj.getString("code");
					String msg = obj.getString("msg");
					if ("1".equals(code)) {
						Intent intent = new Intent();
						intent.setClass(UIUtils.getContext(), RegistActivity2.class);
						intent.putExtra("phoneNum", phoneNum);
						startActivity(intent);
						finish();
					}else {
						UIUtils.showToastSafe(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Network errors show a generic failure toast.
				UIUtils.showToastSafe("请求失败！");
			}
		});
	}

}
