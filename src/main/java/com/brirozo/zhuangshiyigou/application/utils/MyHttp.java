/*
 * Sends xUtils HTTP requests to one base address and keeps an auth token in shared preferences
 * under "token". getToken stores the server's token when the code is "1", then runs an optional
 * continuation, even after a failed fetch. postWithAuth sends its request from that continuation,
 * so each authorized call first refreshes the token; the addToCart overloads build on it and
 * report by toast. The remaining methods are independent random and phone-number helpers.
 */
package com.brirozo.zhuangshiyigou.application.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class MyHttp {

	public  static final String BaseUrl = "http://www.decor-shop.example/";
	public static String mTocken = null;

	/**
	 * The url is appended to BaseUrl as is, so it must be a relative path with no leading slash,
	 * such as "api/cart/addcartproduct".
	 */
	public static void getdata(HttpMethod method, String url,
			RequestParams params, RequestCallBack<String> callback) {
		HttpUtils utils = new HttpUtils();
		utils.send(method, BaseUrl + url, params, callback);
	}


	public static void getToken() {
		getToken(null);
	}

	/** Fetches a token into pref "token", then runs then (if not null), also when the fetch fails. */
	public static void getToken(final Runnable then) {

		getdata(HttpMethod.GET, "api/Common/gettoken", null
		        ,new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String msg) {
						if (then != null) then.run();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String data = response.result;
						try {
							JSONObject object = new JSONObject(data);
							String code = object.getString("code");
							// The value is discarded, but getString throws when "msg" is absent,
							// which jumps to the catch and skips saving the token.
							object.getString("msg");
							if ("1".equals(code)) {
								String token = object.getString("token");
								LogUtils.i(token);
								ShareUtil.saveStringData(UIUtils.getContext(),
										"token", token);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (then != null) then.run();
					}
				});
	}
	/**
	 * params must not be null, since the header is added to it; each call costs two requests, the
	 * token fetch and then this one.
	 */
	public static void postWithAuth(final HttpMethod method, final String url, final RequestParams params, final RequestCallBack<String> callback) {
		// The request waits for the new token, so its header carries it, also on the first request after install.
		getToken(new Runnable() {
			public void run() {
				// If the fetch failed or gave no token, this sends the token stored earlier, or an
				// empty one after "Basic " when none was ever saved.
				params.addHeader("Authorization", "Basic "+ShareUtil.getStringData(UIUtils.getContext(), "token", ""));
				HttpUtils utils = new HttpUtils();
				utils.send(method, BaseUrl + url,params,callback);
			}
		});
	}

	public static boolean isMobile(String str) {
		// The whole string must match: a 1, then 3, 5, 7 or 8, then nine digits; "13812345678"
		// passes. A null argument throws.
		String reg = "[1][3578]\\d{9}";

		return str.matches(reg);
	}



	/**
	 * 生成六位随机数字
	 */
	public static String getRandomString() {
		// Math.random() lies in [0, 1), so the cast gives 100000 to 999999; for 0.5 it is 5.5 *
		// 100000 = 550000.
		String code = "" + (int) ((Math.random() * 9 + 1) * 100000);
		return code;

	}
	public static void addToCart(String user_id, String proId) {
			RequestParams params = new RequestParams();
			params.addBodyParameter("userID", user_id);
			params.addBodyParameter("buyCount", "1");
			params.addBodyParameter("pid", proId);
			// onFailure is empty, so a network error shows no toast; any server code other than
			// "1" is reported as out of stock.
			MyHttp.postWithAuth(HttpMethod.POST, "api/cart/addcartproduct", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException e, String msg) {
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogUtils.i("------------======" + responseInfo.result);
					try {
						JSONObject jo = new JSONObject(responseInfo.result);
						String code = jo.getString("code");

						if ("1".equals(code)) {
							UIUtils.showToastSafe("添加成功");

						} else {
							UIUtils.showToastSafe("商品库存不足");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
	}

	public static void addToCart(String user_id, String proId,String buyCount) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", user_id);
		params.addBodyParameter("buyCount", buyCount);
		params.addBodyParameter("pid", proId);
		MyHttp.postWithAuth(HttpMethod.POST, "api/cart/addcartproduct", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String msg) {
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("------------======" + responseInfo.result);
				try {
					JSONObject jo = new JSONObject(responseInfo.result);
					String code = jo.getString("code");

					if ("1".equals(code)) {
						UIUtils.showToastSafe("添加成功");

					} else {
						UIUtils.showToastSafe("商品库存不足");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 生成指定位数的字母
	 * 
	 * @param length
	 *            生成字符串的位数
	 */
	public static String getRandomStringWords(int length) {
		String str = "abcdefghijklmnopqrstuvwxyz";
		StringBuffer sb = new StringBuffer();
		int len = str.length();
		for (int i = 0; i < length; i++) {
			// Rounding random * 25 gives an index from 0 to 25; 0.98 gives 24.5, which rounds to
			// 25, 'z'. A length of zero or less returns "".
			sb.append(str.charAt((int) Math.round(Math.random() * (len - 1))));
		}
		return sb.toString();
	}
}
