/*
 * Shows the store activities tab as a fixed layout, inflated without attaching to the container,
 * with no data loading or listeners of its own.
 */
package com.brirozo.zhuangshiyigou.fragment.storehomeFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirozo.zhuangshiyigou.R;

/**
 * 品牌馆店铺活动
 *
 */
public class StoreActivitiesFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_storeactivities, container, false);
		return view;
	}
}
