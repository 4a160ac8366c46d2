/*
 * Reads and writes string and boolean values in the private "config" preferences file; each save
 * commits synchronously, so the value is written before the call returns and the next read sees
 * it.
 */
package com.brirozo.zhuangshiyigou.application.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences of the app, all kept in one file.
 */
public class ShareUtil {

	private static final String FILE_NAME = "config";

	private static SharedPreferences getSp(Context context) {
		// MODE_PRIVATE keeps the file readable only by this app.
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringData(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void saveStringData(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static boolean getBooleanData(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void saveBooleanData(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}
}
