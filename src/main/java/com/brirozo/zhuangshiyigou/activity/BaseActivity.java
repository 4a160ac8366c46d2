package com.brirozo.zhuangshiyigou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brirozo.zhuangshiyigou.application.BaseApplication;

/**
 * Base of the app's screens: onCreate calls initView (which sets the content view) and then init
 * (which uses the views).
 */
public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * Login state, read by subclasses from the "isonline" preference.
	 */
	protected boolean isOnline;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		init();
	}

	protected abstract void initView();

	protected abstract void init();

	/**
	 * The resumed activity (any activity of the app, not only subclasses), or null.
	 */
	public static Activity getForegroundActivity() {
		return BaseApplication.getForegroundActivity();
	}
}
