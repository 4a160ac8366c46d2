/*
 * Turns a JSON string into an instance of cls using a new default Gson.
 */
package com.brirozo.zhuangshiyigou.application.utils;

import com.google.gson.Gson;

public class GsonUtils {

	public static <T> T jsonToBean(String json, Class<T> cls) {
		return new Gson().fromJson(json, cls);
	}
}
