/*
 * Maps a detail-page position to a new fragment: 0 gives goods, 1 description and 2 comments; any
 * other position returns null.
 */
package com.brirozo.zhuangshiyigou.fragment;

/**
 * 
 * 
 * 商品详情界面工厂类
 * 
 */
public class DetailFragmentFactory {

	public static BaseFragment createFragment(int position) {

		BaseFragment fragment = null;

		switch (position) {
		case 0:
			fragment = new DetailGoodsFragment();
			break;
		case 1:
			fragment = new DetailDescriptionFragment();
			break;
		case 2:
			fragment = new DetailCommentFragment();
			break;
		}
		return fragment;
	}
}
