/*
 * Holds the fixed HTTP endpoints the app calls, as public static constants: the headline list and
 * detail endpoints, the version check endpoint, and an upload endpoint that carries its own query
 * parameter.
 */
package com.garmetro.jktt.config;

public class UrlConfig {

	//获取头条列表
	public static final String getHeadlinesListUrlString = "http://api.jkhub.example/v1/toutiao/app_toutiao.php";
	//获取头条详情
	public static final String getHeadlinesInfoListUrlString = "http://api.jkhub.example/v1/toutiao/app_toutiao_info.php";
	// 获取版本信息
	public static final String versionUrlString = "http://ac.versions.example/version.php";
	public static final String uploadJPushClickCountUrlString = "http://api.jkhub.example/v1/abtest/up?key=b40ee";
}
