/*
 * Holds the site's base address and token path as static, mutable strings.
 */
package com.brirozo.zhuangshiyigou.application.utils;

public class Final {

	public static String IP = "http://www.decor-shop.example";

	public static String tokenurl = "/api/Common/gettoken";

}
