/*
 * Balance screen: initView sets the layout, wires the close button and posts the stored user id to
 * the usermoney endpoint. The reply's "usermoeny" value is shown with two decimals, and init does
 * nothing.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.view.View;
import android.widget.LinearLayout;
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

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBalanceActivity extends BaseActivity{
	private LinearLayout my_balance_close;
	private LinearLayout take_my_balance,take_my_balance_rule;
	private TextView tx_my_balance;
	/**
	 * Last balance parsed from the server; null until a response arrives.
	 */
	private Double double_my_balance;
	@Override
	protected void init() {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.my_balance_layout);
		my_balance_close = (LinearLayout) findViewById(R.id.my_balance_close);
		my_balance_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tx_my_balance = (TextView) findViewById(R.id.tx_my_balance);
		//获取余额
		RequestParams params = new RequestParams();
		// An empty user id is sent when none is stored.
		params.addBodyParameter("userID", ShareUtil.getStringData(UIUtils.getContext(),"user_id",""));
		MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/usermoney", params, new
				RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i(responseInfo.result);
				String data = responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(data);
					// Uses the key as spelled in the response; a missing or non-numeric value
					// throws and shows the failure toast.
					double_my_balance = jsonObject.getDouble("usermoeny");
					// "0.00" always gives two decimals, so 12.5 shows as "12.50" and 3 as "3.00".
					DecimalFormat df=new DecimalFormat("0.00");
					tx_my_balance.setText(""+df.format(double_my_balance));
				} catch (JSONException e) {
					e.printStackTrace();
					UIUtils.showToastSafe("请求失败！");
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A request failure is only logged, and the balance text keeps its layout value.
				LogUtils.i(s);
			}
		});
    }

}
