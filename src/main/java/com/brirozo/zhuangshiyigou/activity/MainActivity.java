/*
 * Hosts the app's tab bar: each RadioGroup selection replaces the content of fl_home with a
 * fragment from FragmentFactory at index 0 to 3, and home is selected once the listener is in
 * place. The settings tab (index 3) opens only when the "isonline" preference is true. Otherwise
 * LogInActivity is started with request code 1, and a result code of 2 brings the user back to
 * home. The static instance lets LogInActivity finish this screen after a successful login.
 */
package com.brirozo.zhuangshiyigou.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brirozo.zhuangshiyigou.R;
import com.brirozo.zhuangshiyigou.application.utils.MyHttp;
import com.brirozo.zhuangshiyigou.application.utils.ShareUtil;
import com.brirozo.zhuangshiyigou.application.utils.UIUtils;
import com.brirozo.zhuangshiyigou.fragment.BaseFragment;
import com.brirozo.zhuangshiyigou.fragment.FragmentFactory;

public class MainActivity extends BaseActivity {

	private RadioGroup main_radio;
	private long exitTime = 0;
	private RadioButton icon_rb_setting;
	public static MainActivity instance = null; 
	@Override
	protected void initView() {
		setContentView(R.layout.activity_main);
		icon_rb_setting = (RadioButton) findViewById(R.id.icon_rb_setting);
		
		instance = this;//销毁用的
		
		MyHttp.getToken();
	}

	@Override
	protected void init() {
		

		// 初始化主页面，从FragmentFactory首页fragment
		main_radio = (RadioGroup) findViewById(R.id.main_radio);

		// 添加RadioGroup的状态改变监听，用于分辨是哪个条目被选中了
		main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				BaseFragment createFragment = null;
				switch (checkedId) {
				case R.id.icon_rb_home:
					// 首页fragment
					createFragment = FragmentFactory.createFragment(0);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_home, createFragment).commit();
					break;
				case R.id.icon_rb_category:
					// 分类fragment
					createFragment = FragmentFactory.createFragment(1);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_home, createFragment).commit();
					break;
				case R.id.icon_rb_shopping_cart:
					// 购物车fragment
					createFragment = FragmentFactory.createFragment(2);
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.fl_home, createFragment).commit();
					break;
				case R.id.icon_rb_setting:
					isOnline = ShareUtil.getBooleanData(
							UIUtils.getContext(), "isonline", false);
					if (isOnline) {
						// 设置fragment
						createFragment = FragmentFactory.createFragment(3);
						getSupportFragmentManager().beginTransaction()
								.replace(R.id.fl_home, createFragment).commit();	
					}else {
						Intent intent = new Intent();
						intent.setClass(UIUtils.getContext(), LogInActivity.class);
						startActivityForResult(intent, 1);
						
						// Clears the settings button so it does not stay shown as selected while
						// the login screen is open.
						icon_rb_setting.setChecked(false);
					}		
					break;
				default:
					break;
				}
			}

		});

		// 默认选中首页
		main_radio.check(R.id.icon_rb_home);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==1&&resultCode==2) {
			main_radio.check(R.id.icon_rb_home);
		}
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back goes only to exit() and never to the superclass, so the default back handling that
		// would close the screen is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * exitTime starts at 0, so the first press always shows the toast. Example: a press at 10,000
	 * ms stores 10,000. A second press at 11,500 differs by 1,500, which is within 2,000, so the
	 * activity finishes and the process exits. A second press at 12,500 instead would show the
	 * toast again.
	 */
	private void exit() {
		// 我默认是第一次点击打印一个，再一次则退出
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			UIUtils.showToastSafe("再按一次退出");
			exitTime = System.currentTimeMillis();
		} else {
			finish();
			System.exit(0);
		}
	}

}
