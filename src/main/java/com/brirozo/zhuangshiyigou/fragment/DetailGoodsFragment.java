/*
 * Builds the product goods page by placing three holder views, top, middle and bottom, into three
 * frames of one layout. This fragment fetches nothing itself. Load returns SUCCESS, so the page
 * depends only on what the holders build.
 */
package com.brirozo.zhuangshiyigou.fragment;

import android.view.View;
import android.widget.FrameLayout;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.holder.DetailGoodsBottomHolder;
import com.brirozo.zhuangshiyigou.holder.DetailGoodsMiddleHolder;
import com.brirozo.zhuangshiyigou.holder.DetailGoodsTopHolder;
import com.brirozo.zhuangshiyigou.ui.widget.LoadingPager;

/**
 * 
 * 
 * 商品详情商品界面
 * 
 */
public class DetailGoodsFragment extends BaseFragment {

	private FrameLayout detail_fragment_layout_fl1;

	private FrameLayout detail_fragment_layout_fl2;

	private FrameLayout detail_fragment_layout_fl3;

	private String url;

	private String pro_pid;

	@Override
	protected View createLoadedView() {
		View view = UIUtils.inflate(R.layout.detail_goods_fragment_layout);
		detail_fragment_layout_fl1 = (FrameLayout) view
				.findViewById(R.id.detail_fragment_layout_fl1);
		// Each holder is created anew on every call, and its root view becomes the only child
		// added to its frame.
		detail_fragment_layout_fl1.addView(new DetailGoodsTopHolder()
				.getRootView());
		detail_fragment_layout_fl2 = (FrameLayout) view
				.findViewById(R.id.detail_fragment_layout_fl2);
		detail_fragment_layout_fl2.addView(new DetailGoodsMiddleHolder()
				.getRootView());
		detail_fragment_layout_fl3 = (FrameLayout) view
				.findViewById(R.id.detail_fragment_layout_fl3);
		detail_fragment_layout_fl3.addView(new DetailGoodsBottomHolder()
				.getRootView());

		return view;
	}

	@Override
	protected LoadingPager.LoadResult Load() {
		return LoadingPager.LoadResult.SUCCESS;
	}

}
