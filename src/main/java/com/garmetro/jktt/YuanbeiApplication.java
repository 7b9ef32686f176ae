/*
 * Application subclass that, at process start, configures statistics, logging, image loading and
 * push, reads the installed package's version details and builds a custom browser user agent.
 * Other code reaches it through getInstance or the static applicationContext. It then asks for the
 * channel from manifest meta-data, a lazily created Volley queue, or the encoded parameter string
 * from getAppInfo. The version fields and userAgent keep their initial values until onCreate runs,
 * so the getters rely on onCreate having completed first.
 */
package com.garmetro.jktt;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mobstat.StatService;
import com.garmetro.jktt.utils.AbDES;
import com.garmetro.jktt.utils.AbJsonUtil;
import com.garmetro.jktt.utils.AppUtil;
import com.garmetro.jktt.utils.ImageLoaderUtil;
import com.garmetro.jktt.utils.LogUtil;
import com.garmetro.jktt.utils.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class YuanbeiApplication extends Application {
	/**
	 * These defaults stay in use unless onCreate gets a non-null PackageInfo from AppUtil, which
	 * replaces all three.
	 */
	public String versionName = "1.0";
	public int versionCode = 1;
	public String packageName = "com.runeby.jktt";
	public String userAgent;
	
	private static YuanbeiApplication instance;
	
	/**
	 * Empty means not yet read, and getChannelName repeats the lookup for as long as this stays
	 * empty or null.
	 */
	private String channelName = "";
	
	public static Context applicationContext;
    public static int isNewStage = 0;
	/**
	 * Created on the first getRequestQueue call and reused after that, so every caller shares one
	 * queue.
	 */
	private RequestQueue requestQueue;	// Volley请求队列
	
	
	@Override 
	public void onCreate() {
		super.onCreate();
		// Both statics are set before the initialisers below run, so code they trigger can already
		// reach this object.
		applicationContext = this;
		instance = this;
		StatService.setDebugOn(false); 
		LogUtil.closeAll();
		
		// 初始化ImageLoader
		ImageLoaderUtil.init(applicationContext);
		
		// 初始化极光推送
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);
		
		PackageInfo packageInfo = AppUtil.getPackageInfo(applicationContext);
		if (packageInfo != null) {
			this.versionName = packageInfo.versionName;
			this.versionCode = packageInfo.versionCode;
			this.packageName = packageInfo.packageName;
		}
		
		// The throwaway WebView exists only to supply the platform's default user agent, which is
		// then wrapped with the fixed prefix and suffix.
		WebView webview=new WebView(applicationContext);
		WebSettings setting=webview.getSettings();
		String oldUserAgent=setting.getUserAgentString();
		// Example: "MozillaMobile/10.17 <default>  com.garmetro.app/1.0 (Garmetro) RBBrowser/1.0.1
		// pkg/1.2/12"; note the double space.
		userAgent="MozillaMobile/10.17 " + oldUserAgent + "  com.garmetro.app/1.0 (Garmetro)"
				+" RBBrowser/1.0.1"+" " +this.packageName+"/"+this.versionName+"/"+this.versionCode;
	}
	
	public static YuanbeiApplication getInstance() {
		// Normally returns the object stored by onCreate. If called before that, it stores a
		// directly constructed object whose version fields keep their initial values and whose
		// userAgent is null.
		if (instance == null) {
			instance = new YuanbeiApplication();
		}
		return instance;
	}
	
	/** 
	 * 获取应用渠道号 
	 */
	public String getChannelName() {
		if (!TextUtils.isEmpty(channelName)) {
			return channelName;
		}
		
		ApplicationInfo pinfo;
		try {
			// Reads the BaiduMobAd_CHANNEL meta-data entry of this package. If the package is not
			// found, the stack trace is printed and the cached value is returned unchanged.
			pinfo = this.getPackageManager().getApplicationInfo(this.packageName, PackageManager.GET_META_DATA);
			channelName = pinfo.metaData.getString("BaiduMobAd_CHANNEL");
			LogUtil.d("channel", channelName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return channelName;
	}
	
	/**
	 * 获得通信队列
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}

		return requestQueue;
	}
	
	
	/**
	 * 设置公共参数
	 */
	public String getAppInfo() {
        String brand = Build.BRAND;
        String osVersion = Build.VERSION.RELEASE;
        String imei =AppUtil.getDeviceId(getApplicationContext());
        String deviceName = Build.MODEL;
        String model = Build.MODEL;
        String os = "android";

        PackageInfo packageInfo = AppUtil.getPackageInfo(getApplicationContext());
        // These are the fallbacks when PackageInfo is missing, and appVersion is then the version
        // name. With PackageInfo it becomes the version code as text, for example 12 rather than
        // 1.2.
        String appName =getInstance().packageName;
        String appVersion =getInstance().versionName;
        String appCode = "com.runeby.jktt";
        if (packageInfo != null) {
            appName = packageInfo.packageName;
            appVersion = packageInfo.versionCode + "";
            appCode = packageInfo.packageName;
        }
        // Swaps this package name for the display name, so com.runeby.jktt becomes 驾考头条. Any other
        // package name passes through unchanged.
        appName = appName.replace("com.runeby.jktt", "驾考头条");
        // The user fields are always empty strings here, but they still go into the map so that
        // every key is present in the JSON.
        String userSQH = "";
        String userSQHKEY = "";
        String userPCA = "";
        String userPCAURL = "";
        String userPCAName = "";
        String userUserName = "";
        String userUserNameKEY = "";
        String userNickName ="";
        String userSex = "";
        String userPhoto ="";
        String userMobileTel = "";
        String userJiaXiaoCode = "";
        String userJiaXiaoName = "";
        String netWorkModel = NetworkUtil.GetNetworkType(getApplicationContext());

        Map<String, String> urlParamsMap = new HashMap<String, String>();
        urlParamsMap.put("brand", brand);
        urlParamsMap.put("osVersion", osVersion);
        urlParamsMap.put("imei", imei);
        urlParamsMap.put("deviceName", deviceName);
        urlParamsMap.put("model", model);
        urlParamsMap.put("os", os);
        urlParamsMap.put("appName", appName);
        urlParamsMap.put("appVersion", appVersion);
        urlParamsMap.put("appCode", appCode);
        urlParamsMap.put("userSQH", userSQH);
        urlParamsMap.put("userSQHKEY", userSQHKEY);
        urlParamsMap.put("userPCA", userPCA);
        urlParamsMap.put("userPCAURL", userPCAURL);
        urlParamsMap.put("userPCAName", userPCAName);
        urlParamsMap.put("userUserName",userUserName);
        urlParamsMap.put("userUserNameKEY", userUserNameKEY);
        urlParamsMap.put("userNickName", userNickName);
        urlParamsMap.put("userSex", userSex);
        urlParamsMap.put("userPhoto", userPhoto);
        urlParamsMap.put("userJiaXiaoCode", userJiaXiaoCode);
        urlParamsMap.put("userJiaXiaoName", userJiaXiaoName);
        urlParamsMap.put("wlan", netWorkModel);
        urlParamsMap.put("userMobileTel", userMobileTel);

        String urlParamsJson = AbJsonUtil.toJson(urlParamsMap);

        String DESKey = "";

        try {
        	// The JSON's UTF-8 bytes go to AbDES.encodeBase64, and its result is returned. If
        	// UTF-8 were unsupported, the empty string is returned instead.
        	DESKey = AbDES.encodeBase64(urlParamsJson.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return DESKey;
    }
	
	/**
	 * Null until onCreate has built the string.
	 */
	public String getUserAgent(){
		return userAgent;
	}
}
