/*
 * Shows the product description area as three tabs chosen through a radio group. Each tab fills a
 * single frame with a freshly built holder view. Before building the views, createLoadedView posts
 * the stored product id to the detail endpoint. The response is not used here; it is saved in
 * shared preferences. Load returns SUCCESS without loading anything.
 */
package com.brirozo.zhuangshiyigou.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.holder.GoodsDescriptionHolder;
import com.brirozo.zhuangshiyigou.holder.PackageServiceHolder;
import com.brirozo.zhuangshiyigou.holder.SpecificationParamHolder;
import com.brirozo.zhuangshiyigou.ui.widget.LoadingPager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 
 * 
 * 商品详情描述界面
 * 
 */
public class DetailDescriptionFragment extends BaseFragment {

	private FrameLayout description_fragment_fl;
	private RadioGroup description_fragment_radio;
	private String url;
	private String pro_pid;

	@Override
	protected View createLoadedView() {

		url = "api/product/GetProductDetail";
		pro_pid = ShareUtil.getStringData(UIUtils.getContext(), "pro_pid", "");
		// The request is asynchronous, so its result may not be saved yet when the first tab's
		// holder is built below.
		getNewData(url, pro_pid);
		View view = UIUtils.inflate(R.layout.detail_description_fragment_layout);
		description_fragment_fl = (FrameLayout) view
				.findViewById(R.id.description_fragment_fl);
		description_fragment_radio = (RadioGroup) view
				.findViewById(R.id.description_fragment_radio);
		description_fragment_radio
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each tab change removes the previous view and builds a new holder, so no
						// tab view is kept between switches.
						switch (checkedId) {
						case R.id.description_fragment_rb1:
							description_fragment_fl.removeAllViews();
							description_fragment_fl
									.addView(new GoodsDescriptionHolder()
											.getRootView());
							break;
						case R.id.description_fragment_rb2:
							description_fragment_fl.removeAllViews();
							description_fragment_fl
									.addView(new SpecificationParamHolder()
											.getRootView());
							break;
						case R.id.description_fragment_rb3:
							description_fragment_fl.removeAllViews();
							description_fragment_fl
									.addView(new PackageServiceHolder()
											.getRootView());
							break;
						}
					}

				});
		// Checking the first button fires the listener, which shows the first tab on creation.
		// This only works because the listener is set before this call.
		description_fragment_radio.check(R.id.description_fragment_rb1);
		return view;

	}

	@Override
	protected LoadingPager.LoadResult Load() {
		return LoadingPager.LoadResult.SUCCESS;
	}

	private void getNewData(final String url, final String pid) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", pid);
		MyHttp.postWithAuth(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The key is the endpoint path followed by the pid; for pid "123" it is
						// "api/product/GetProductDetail123".
						ShareUtil.saveStringData(UIUtils.getContext(), url
								+ pid, responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

}
