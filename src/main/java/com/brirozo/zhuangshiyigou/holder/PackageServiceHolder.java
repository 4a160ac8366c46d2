/*
 * Shows a product's after-sale text in a plain TextView that is filled once a product-detail
 * request returns. initView creates the view, reads the product id saved under "pro_pid", posts it
 * to the detail endpoint and returns the still-empty view. The success callback checks the
 * response code and hands the body to processData, which parses it with Gson and sets the text.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.GetProDetailBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageServiceHolder extends BaseHolder {

	private TextView tv;
	private String url;
	private String pro_pid;

	@Override
	protected View initView() {

		tv = new TextView(UIUtils.getContext());
		url = "api/product/GetProductDetail";
		pro_pid = ShareUtil.getStringData(UIUtils.getContext(), "pro_pid", "");
		getNewData(url, pro_pid);
		return tv;
	}

	@Override
	public void refreshView() {

	}

	private void getNewData(String url, String pid) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pid);
		MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String code = jsonObject.getString("code");
							// Only a code of "1" proceeds, and getString also turns a numeric 1
							// into "1". A body that is not JSON or lacks "code" throws
							// JSONException, which is printed and leaves the view blank.
							if ("1".equals(code)) {
								processData(responseInfo.result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void processData(String result) {

		GetProDetailBean getProDetailBean = GsonUtils.jsonToBean(result,
				GetProDetailBean.class);
		// The code is checked again on the parsed bean before afterSale is read.
		if (getProDetailBean.getCode() == 1) {
			String afterSale = getProDetailBean.getAfterSale();

			try {
				tv.setTextColor(Color.GRAY);
				// Padding is in pixels, and line spacing is 1.2 times the normal height.
				tv.setPadding(20, 20, 20, 20);
				tv.setLineSpacing(0, 1.2f);
				tv.setText(afterSale);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
