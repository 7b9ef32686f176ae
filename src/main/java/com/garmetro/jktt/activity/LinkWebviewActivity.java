/*
 * Hosts a web page inside a pull-to-refresh WebView with a title bar, back, close and share
 * buttons, and a script bridge that opens native image viewers. bindWidget finds the views,
 * configures the WebView and reads the start URL and title from the launching intent. process runs
 * only when that URL is non-empty: it builds the request headers, installs the chrome and view
 * clients, and loads the page, so it relies on bindWidget having run first. Page callbacks keep
 * mTitle and mCurrentUrl current, and the share button and the slide bridge read those fields.
 */
package com.garmetro.jktt.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.garmetro.jktt.R;
import com.garmetro.jktt.YuanbeiApplication;
import com.garmetro.jktt.base.BaseFragmentActivity;
import com.garmetro.jktt.bean.SlideBean;
import com.garmetro.jktt.slide.SlideImageActivity;
import com.garmetro.jktt.slide.SlideImageMiniActivity;
import com.garmetro.jktt.utils.AbJsonUtil;
import com.garmetro.jktt.utils.StringUtils;
import com.garmetro.jktt.view.MoreDialog;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LinkWebviewActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener{
	private static final String TAG="LinkWebviewActivity_LOG";
	/**
	 * WebView与进度条
	 */
	private ProgressBar myProgressBar;
	private PullToRefreshWebView pullRefreshWebView;
	private WebView webView;
	/**
	 * Starts true and is set false by onPageFinished once any page has finished loading.
	 */
	private boolean isInit=true;
	private ImageView backView,closeView,imgShare;
	private TextView  titleView;
	
	protected static final String RIGHT_URL = "right_url";
	protected static final String RIGHT_NAME = "right_name";
	
	/**
	 * mUrl is the start URL from the intent and stays unchanged. mCurrentUrl is refreshed on every
	 * finished page.
	 */
	private String mUrl;
	private String mTitle;
	private String mCurrentUrl;
	
	public final static String STRING_DEFAULT_URL = "default_url";
	public final static String ISFOLLOW = "isFollow";
	
	/** 驾校and教练   **/
	public final static String COACHINFO = "coachinfo";
	public final static String KM = "km";
	
	/**
	 * Extra headers sent with every loadUrl call from this class; it stays null when no start URL
	 * was supplied, because process skips building it.
	 */
	private Map<String, String> mHeader;
	
	
	@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi", "JavascriptInterface" })
	@Override
	public void bindWidget() {
		setContentView(R.layout.activity_link_webview);
		myProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		pullRefreshWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
		webView=pullRefreshWebView.getRefreshableView();
		backView = (ImageView) findViewById(R.id.backView);
		closeView = (ImageView) findViewById(R.id.closeView);
		titleView = (TextView) findViewById(R.id.titleView);
		imgShare = (ImageView) findViewById(R.id.imgShare);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Exposes the public @JavascriptInterface methods of JavascriptHandler to page script
		// under the name "success".
		webView.addJavascriptInterface(new JavascriptHandler(),"success");
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		
		
		webSettings.setSaveFormData(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setNeedInitialFocus(false);
		
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
		webView.setDownloadListener(new WebViewDownLoadListener());

		Intent intent=getIntent();
		// The title is read only together with the URL; without the URL extra both stay null and
		// process loads nothing.
		if(getIntent().hasExtra(STRING_DEFAULT_URL)){
			mUrl=getIntent().getStringExtra(STRING_DEFAULT_URL);
			mTitle=intent.getStringExtra("title");
		}
		//add user-agent
		String appVersionName = YuanbeiApplication.getInstance().versionName;
		int appCode = YuanbeiApplication.getInstance().versionCode;
		String useragent= " com.garmetro.app/1.0 (Garmetro) RBBrowser/1.0.1 "+" com.garmetro.ybjk"+"/"+appVersionName+"/"+appCode;
		WebSettings settings = webView.getSettings();
		String temp=settings.getUserAgentString();
		// The prefix check keeps the tokens from being added twice if the settings already carry
		// them. For example, a default agent "X" becomes "MozillaMobile/10.17 X " followed by the
		// app tokens.
		if (!temp.startsWith("MozillaMobile/10.17")){
			temp="MozillaMobile/10.17"+" "+temp+" "+useragent;
		}
		settings.setUserAgentString(temp);
		
		// Extras have already been copied into fields above, so later calls to getIntent() see an
		// empty intent.
		getIntent().replaceExtras((Bundle) null);
		StatService.bindJSInterface(LinkWebviewActivity.this, webView);
	}

	@Override
	public void onRefresh() {
		// Reloads whatever URL the WebView currently shows, resending the custom headers.
		webView.loadUrl(webView.getUrl(), mHeader);
	}
	
	@Override
	public void bindWidgetEvent() {

		backView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				WebBackForwardList rtn = webView.copyBackForwardList();
				// Index 0 means there is no earlier page, so back leaves the activity. Otherwise
				// it steps back in history and reveals the close button, which exits directly from
				// any depth.
				if(rtn.getCurrentIndex()==0){
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				}else{
					closeView.setVisibility(View.VISIBLE);
					webView.goBack();
				}
			}
		});
		closeView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});
		imgShare.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Map<String, String> shareInfo = new HashMap<String, String>();
				shareInfo.put("share_title", "驾考头条");
				shareInfo.put("share_text", mTitle);
				// Shares the start URL and the latest known page title, not the page currently
				// shown.
				shareInfo.put("share_url", mUrl);
				MoreDialog moreDialog = new MoreDialog(LinkWebviewActivity.this, shareInfo, null);
				moreDialog.show();
			}
		});
	}
	
	private void setShareInfo(Map<String, String> shareInfo) {
		
	}

	/**
	 * WebView 基本
	 */
	WebChromeClient wvcc = new WebChromeClient() {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Called on every progress tick, so any pull-to-refresh spinner is ended as soon as
			// loading reports progress.
			pullRefreshWebView.onRefreshComplete(); 
			// Past 90 the bar is first set to the new value below, then cleared 300 ms later. For
			// example, 100 is shown briefly and then drops to 0.
			if(newProgress>90){
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						myProgressBar.setProgress(0);
					}
				}, 300);
			}
			myProgressBar.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

	};

	@Override
	public void process() {
		// Nothing is configured or loaded when the URL is null or empty.
		if (!TextUtils.isEmpty(mUrl)) {
			mHeader = new HashMap<String, String>();
			mHeader.put("Garmetro-Appinfo", YuanbeiApplication.getInstance().getAppInfo());
			mHeader.put("Garmetro-Appinfo-SQH", "");
			mHeader.put("Garmetro-Appinfo-SQHKEY", "");
			
			if (mTitle!=null&&!"".equals(mTitle)) {
				titleView.setText(mTitle);
			}
			webView.setWebChromeClient(wvcc);
			
			/**
			 * WebView 拦截处理
			 */
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					// Web links stay in this WebView and are reloaded with mHeader; returning true
					// stops the WebView from loading them a second time without headers.
					if (url.startsWith("http://")||url.startsWith("https://")) {
						view.loadUrl(url, mHeader);
						return true;
					} else {
						Intent intent = null;
						try {
							// Any other scheme is parsed as an intent URI; a parse failure returns
							// false so the WebView handles the URL itself.
							intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
						} catch (URISyntaxException ex) {
							return false;
						}
						// When no installed activity resolves the intent, it falls back to a
						// market search for the target package if the URI names one, and otherwise
						// leaves the URL to the WebView.
						if (getPackageManager().resolveActivity(
								intent, 0) == null) {

							String packagename = intent.getPackage();
							if (packagename != null) {
								Intent i = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://search?q=pname:"
												+ packagename));
								i.addCategory(Intent.CATEGORY_BROWSABLE);
								startAnimActivity(i);
								return true;
							}
							return false;
						}
						// Adding BROWSABLE and clearing the component and selector restrict the
						// launch to activities that accept browsable intents.
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						try {
							// A missing target is ignored, and the URL still counts as handled.
							startActivityIfNeeded(intent, -1);
						} catch (ActivityNotFoundException ex) {
						}
						return true;
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Records the final URL and title so the share dialog and the slide bridge use
					// the page actually shown.
					mCurrentUrl = view.getUrl();
					mTitle = view.getTitle();
					if (mTitle!=null&&!"".equals(mTitle)) {
						titleView.setText(mTitle);
					}
					isInit=false;
				}
				
			});
			webView.loadUrl(mUrl, mHeader);
		}
	}

	/**
	 * 下载监听
	 * 
	 */
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Hands every download URL to whatever app handles ACTION_VIEW for it, rather than
			// downloading inside the WebView.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}


	@Override
	protected void onDestroy() {
		// Cache and history are cleared and the view is destroyed before the superclass teardown;
		// the field is nulled so later use cannot reach a destroyed WebView.
		if(webView!=null){
			webView.clearCache(true);
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
		System.gc();
	}
	
	
	class JavascriptHandler {
		
		@JavascriptInterface
		public void YBSlide(String title, String imgs, String img, String share) {
			// Empty or null image input does nothing. Only the JSON form below yields captions;
			// the other forms leave intros null.
			if (!StringUtils.isEmpty(imgs)) {
				String[] images = null;
				String[] intros = null;
				// A "{" marks a JSON array of slide objects. Otherwise "|" separates plain URLs,
				// and any other value is a single URL.
				if (imgs.contains("{")) {
					List<SlideBean> t = AbJsonUtil.fromJson(imgs, new TypeToken<ArrayList<SlideBean>>() {});
					images = new String[t.size()];
					intros = new String[t.size()];
					for (int i = 0; i < t.size(); i++) {
						images[i] = t.get(i).getImg();
						intros[i] = t.get(i).getIntro();
					}
				} else if (imgs.contains("|")) {
					images = imgs.split("\\|");
				} else {
					images = new String[]{imgs};
				}
				int imageIndex = -1;
				if (!StringUtils.isEmpty(img)) {
					// The loop does not stop at the first match, so the last duplicate wins. For
					// example, images [a, b, a] with img a gives index 2.
					for (int i = 0; i < images.length; i++) {
						if (TextUtils.equals(images[i], img)) {
							imageIndex = i;
						}
					}
					// A requested image that is not in the list opens the viewer at the first
					// image.
					if (imageIndex < 0) {
						imageIndex = 0;
					}
				} else {
					imageIndex = 0;
				}
				Intent intent = new Intent(LinkWebviewActivity.this, SlideImageActivity.class);
				intent.putExtra("image_urls", images);
				intent.putExtra("image_intros", intros);
				intent.putExtra("image_index", imageIndex);
				intent.putExtra("image_title", title);
				intent.putExtra("image_share", share);
				// The page URL is passed for sharing only when it is an http or https address.
				if (mCurrentUrl != null && mCurrentUrl.startsWith("http")) {
					intent.putExtra("share_url", mCurrentUrl);
				}
				startActivity(intent);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
		}
		
		@JavascriptInterface
		public void YBSlideMini(String title, String imgs, String img, String share) {
			if (!StringUtils.isEmpty(imgs)) {
				String[] images = null;
				// A "[" marks a JSON array whose entries may be plain strings or objects carrying
				// an "img" field.
				if (imgs.contains("[")) {
					// entries are image strings or objects with an "img"
					List<JsonElement> t = AbJsonUtil.fromJson(imgs, new TypeToken<ArrayList<JsonElement>>() {});
					images = new String[t.size()];
					for (int i = 0; i < t.size(); i++) {
						// Object entries contribute their "img" value and other entries are read
						// as strings. For example, ["a",{"img":"b"}] gives [a, b].
						images[i] = t.get(i).isJsonObject() ? t.get(i).getAsJsonObject().get("img").getAsString() : t.get(i).getAsString();
					}
				} else if (imgs.contains("|")) {
					images = imgs.split("\\|");
				} else {
					images = new String[]{imgs};
				}
				// Index selection matches YBSlide: the last match wins, and an unmatched or empty
				// img falls back to 0.
				int imageIndex = -1;
				if (!StringUtils.isEmpty(img)) {
					for (int i = 0; i < images.length; i++) {
						if (TextUtils.equals(images[i], img)) {
							imageIndex = i;
						}
					}
					if (imageIndex < 0) {
						imageIndex = 0;
					}
				} else {
					imageIndex = 0;
				}
				Intent intent = new Intent(LinkWebviewActivity.this, SlideImageMiniActivity.class);
				intent.putExtra("image_urls", images);
				intent.putExtra("image_index", imageIndex);
				startActivity(intent);
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
		}
	}
}
