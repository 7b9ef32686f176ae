/*
 * Holds a shared network error message and the WeChat login code.
 */
package com.garmetro.jktt.config;

public class AppConfig {

	// 网络异常提示
	public static final String CONNECT_EXCEPTION = "网络连接异常，请检查网络";
	// 微信登录返回的code
	public static String code;
}
