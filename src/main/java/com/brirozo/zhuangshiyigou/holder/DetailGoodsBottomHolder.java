/*
 * Fills the store panel of the product detail page and handles its three click targets. It posts
 * the saved pro_pid to api/product/GetProduct, and on code 1 parses the reply into
 * DetailGoodsBean. It then shows the store name, product count, new product count,
 * getFavoritestores value and brand logo. storeId from that reply is shared with onClick: the
 * enter-store button passes it to StoreHomeActivity, and the save-store button posts it with the
 * user id to api/ucenter/addstoretofavorite. The comment row switches DetailActivity's pager to
 * page 2.
 */
package com.brirozo.zhuangshiyigou.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.activity.DetailActivity;
import com.brirozo.zhuangshiyigou.activity.StoreHomeActivity;
import com.brirozo.zhuangshiyigou.application.utils.GsonUtils;
import com.brirozo.zhuangshiyigou.application.utils.LogUtils;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.bean.DetailGoodsBean;
import com.brirozo.zhuangshiyigou.imageload.ImageLoaderUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No data is passed in through setData; this holder loads its own content when it is constructed.
 */
public class DetailGoodsBottomHolder extends BaseHolder implements View.OnClickListener{

	private int productCount;
	private int newProduct;
	private String url;
	private TextView detail_fragment_text_1;
	private ImageView detail_goods_company;
	private TextView detail_fragment_text_2;
	private TextView detail_fragment_text_3;
	private String name;
	private String pro_pid;
	private String logoUrl;
	private LinearLayout detail_to_comment;
	private TextView detail_guan_zhu;
	private ImageView detail_save_store;
	private ImageView detail_go_into_store;
	/**
	 * The counts and storeId stay at 0 until the detail reply is processed, so a store click
	 * before then sends storeId 0.
	 */
	private int storeId;

	/**
	 * Called from the BaseHolder constructor before this class's own field initializers run;
	 * fields assigned here keep their values only because none of them has an initializer.
	 */
	@Override
	protected View initView() {
		View view = UIUtils.inflate(R.layout.detail_fragment_layout_3);
		detail_goods_company = (ImageView) view.findViewById(R.id.detail_goods_company);
		detail_fragment_text_1 = (TextView)view. findViewById(R.id.detail_fragment_text_1);
		detail_fragment_text_2 = (TextView) view.findViewById(R.id.detail_fragment_text_2);
		detail_fragment_text_3 = (TextView) view.findViewById(R.id.detail_fragment_text_3);
		detail_to_comment = (LinearLayout) view.findViewById(R.id.detail_to_comment);
		detail_guan_zhu = (TextView) view.findViewById(R.id.detail_guan_zhu);
		detail_save_store = (ImageView) view.findViewById(R.id.detail_save_store);
		detail_go_into_store = (ImageView) view.findViewById(R.id.detail_go_into_store);

		detail_to_comment.setOnClickListener(this);
		detail_save_store.setOnClickListener(this);
		detail_go_into_store.setOnClickListener(this);


		url="api/product/GetProduct";
		// The product id comes from the saved pro_pid value, which is empty when none is saved,
		// and the request starts as soon as the view is built.
		pro_pid = ShareUtil.getStringData(UIUtils.getContext(), "pro_pid", "");
		getNewData(url, pro_pid);
		return view;
	}

	@Override
	public void refreshView() {
	}

	/**
	 * 联网请求
	 * @param url
	 * @param pro_pid
     */
	private void getNewData(String url, String pro_pid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pro_pid);
		MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String json_code = jsonObject.getString("code");
                    // The code field is compared as a string first; processData then parses the
                    // whole reply with Gson and checks code again as an int.
                    if("1".equals(json_code)){
						processData(responseInfo.result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/**
	 * 解析json数据
	 * @param json
     */
	private void processData(String json) {
		DetailGoodsBean detailGoodsBean = GsonUtils.jsonToBean(json, DetailGoodsBean.class);
		if(detailGoodsBean.getCode() == 1) {
			// These lookups sit outside the try below; only the view updates are guarded against
			// exceptions.
			name = detailGoodsBean.getStoreInfo().getStore().getName();
			productCount=detailGoodsBean.getStoreInfo().getProductCount();
			newProduct=detailGoodsBean.getStoreInfo().getNewProduct();
			logoUrl=detailGoodsBean.getProductDetail().getBrandInfo().getLogo();
			storeId = detailGoodsBean.getStoreInfo().getStore().getStoreId();

			try {
                ImageLoader.getInstance().displayImage("http://www.shop.example/upload/store/"+storeId+"/product/show/"+"thumb100_100/"+logoUrl, detail_goods_company, ImageLoaderUtils.myInitOptionsRadiu());
				detail_fragment_text_1.setText(name);
				// Numbers are concatenated to a string because TextView.setText(int) would read
				// them as a resource id.
				detail_fragment_text_2.setText(""+productCount);
				detail_fragment_text_3.setText(""+newProduct);
				detail_guan_zhu.setText(""+detailGoodsBean.getStoreInfo().getFavoritestores());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.detail_to_comment:
				DetailActivity.view_pager.setCurrentItem(2);
				break;
			case R.id.detail_go_into_store:
				Intent intent = new Intent(UIUtils.getContext(),StoreHomeActivity.class);
				// storeId is sent as a string extra under the key storeId, so 37 becomes "37".
				intent.putExtra("storeId", ""+storeId);
				UIUtils.startActivity(intent);
				break;
			case R.id.detail_save_store:
				RequestParams params = new RequestParams();
				// The user id defaults to an empty string when none is saved, and the request is
				// still sent.
				params.addBodyParameter("userID",ShareUtil.getStringData(UIUtils.getContext(), "user_id", ""));
				params.addBodyParameter("storeId",""+storeId);
				LogUtils.i(ShareUtil.getStringData(UIUtils.getContext(), "user_id", "")+"------"+storeId);
				MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, "api/ucenter/addstoretofavorite", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.i(responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");
							// Only code "1" shows the success toast; other codes, JSON errors and
							// HTTP failures give no message.
							if("1".equals(code)){
								UIUtils.showToastSafe("收藏成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
				break;
		}
	}
}
