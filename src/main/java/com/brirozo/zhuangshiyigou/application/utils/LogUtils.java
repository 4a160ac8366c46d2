package com.brirozo.zhuangshiyigou.application.utils;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "zhuangshiyigou";

	/**
	 * Log.i refuses a null message, and callers pass server text that may be null.
	 */
	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
