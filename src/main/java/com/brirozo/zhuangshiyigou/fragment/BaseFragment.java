package com.brirozo.zhuangshiyigou.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirozo.zhuangshiyigou.ui.widget.LoadingPager;

/**
 * Base of the main tabs and the detail pages. Its view is a LoadingPager that runs Load() and
 * shows createLoadedView() on SUCCESS. The page is built in onCreateView, so it exists before
 * onResume.
 */
public abstract class BaseFragment extends Fragment {

	private LoadingPager loadingPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (loadingPager == null) {
			loadingPager = new LoadingPager(getActivity()) {
				@Override
				protected View createLoadedView() {
					return BaseFragment.this.createLoadedView();
				}

				@Override
				protected LoadResult load() {
					return BaseFragment.this.Load();
				}
			};
		} else if (loadingPager.getParent() != null) {
			// A view kept from an earlier onCreateView must leave its old parent first.
			((ViewGroup) loadingPager.getParent()).removeView(loadingPager);
		}
		loadingPager.show();
		return loadingPager;
	}

	/**
	 * Loads the page; does nothing on a fragment that is not added or has no view yet.
	 */
	public void show() {
		if (isAdded() && loadingPager != null) {
			loadingPager.show();
		}
	}

	/**
	 * Builds the page once the load succeeded.
	 */
	protected abstract View createLoadedView();

	/**
	 * Fetches what the page needs.
	 */
	protected abstract LoadingPager.LoadResult Load();
}
