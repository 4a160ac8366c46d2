/*
 * Maps a bottom-tab position, using the RB_ constants, to a new home, category, shopping cart or
 * settings fragment. Every call returns a fresh instance. A position outside 0 to 3 returns null.
 */
package com.brirozo.zhuangshiyigou.fragment;

/**
 * 
 * 
 * fragment工厂类，用于管理fragment
 * 
 */
public class FragmentFactory {

	// 首页
	private static final int RB_HOME_PAGE = 0;
	// 分类
	private static final int RB_CATEGORY = 1;
	// 购物车
	private static final int RB_SHOPPING_CART = 2;
	// 设置
	private static final int RB_SETTING = 3;

	public static BaseFragment createFragment(int position) {
		BaseFragment fragment = null;
		// isLogin is a local set to false, so the switch below runs on every call.
		boolean isLogin = false;
		if (!isLogin) {
			switch (position) {
			case RB_HOME_PAGE:
				fragment = new HomeFragment();
				break;
			case RB_CATEGORY:
				fragment = new CategoryFragment();
				break;
			case RB_SHOPPING_CART:
				fragment = new ShoppingCartFragment();
				break;
			case RB_SETTING:
				fragment = new SettingFragment();
				break;
			}
		}
		return fragment;
	}
}
