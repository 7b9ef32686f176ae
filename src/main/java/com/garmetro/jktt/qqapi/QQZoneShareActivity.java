/*
 * Shares a title, summary, target link and optional image to the QQ Zone client through the
 * Tencent SDK. onCreate checks for the QQ Zone package, reads the values from the intent extras
 * into fields, collects the image URL into imageUrls, creates the Tencent instance and starts the
 * share. Without the client it shows a toast and closes. shareToQzone runs on a new thread through
 * shareThread and builds its bundle from the fields. BaseUiListener shows a toast and finishes the
 * activity for each outcome.
 */
package com.garmetro.jktt.qqapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garmetro.jktt.R;
import com.garmetro.jktt.base.BaseFragmentActivity;
import com.garmetro.jktt.widget.CustomToast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ空间分享类
 */

public class QQZoneShareActivity extends BaseFragmentActivity {

	/**
	 * Holds at most the single image URL from the extras and stays empty when none is given; it is
	 * passed to the SDK as the image list.
	 */
	ArrayList<String> imageUrls = new ArrayList<String>();
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	public static final String PARAM_IMAGEURL = "imageUrl";
	public static final String PARAM_TARGETURL = "targetUrl";
	public static final String PARAM_SUMMARY = "summary";
	public static final String PARAM_TITLE = "title";
	private String shareTitle;
	private String shareTxt;
	private String shareUrl;

	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	Runnable shareThread = new Runnable() {
		@Override
		public void run() {
			shareToQzone();
			Message msg = shareHandler.obtainMessage();
			shareHandler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context ctxContext = this.getApplicationContext();
		// Checks for the QQ Zone package, not the QQ client that QQShareActivity requires.
		if (QQZoneShareActivity.isApkInstalled(ctxContext, "com.qzone")) {
			Bundle bdBundle = this.getIntent().getExtras();
			String imageUrl = null;
			if (null != bdBundle) {
				imageUrl = bdBundle.getString(PARAM_IMAGEURL);
				shareUrl = bdBundle.getString(PARAM_TARGETURL);
				shareTxt = bdBundle.getString(PARAM_SUMMARY);
				shareTitle = bdBundle.getString(PARAM_TITLE);
			}
			// A null or empty URL is skipped, so the image list never carries a blank entry.
			if (!TextUtils.isEmpty(imageUrl))
				imageUrls.add(imageUrl);
			// Must be created before the share thread runs, because shareToQzone calls it.
			this.mTencent = Tencent.createInstance(APP_ID, ctxContext);
			this.onClickShareToQQZone();
		} else {
			CustomToast.getInstance(this).showToast("分享失败，没有安装QQ空间客户端");
			finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}

	/**
	 * The thread is started with no check on the fields; finish() is called right after it starts.
	 */
	private void onClickShareToQQZone() {
		new Thread(shareThread).start();

		finish();
	}

	private void shareToQzone() {
		Bundle params = new Bundle();
		// share type 1: image and text
		params.putInt("req_type", 1);
		params.putString("title", shareTitle);
		params.putString("summary", shareTxt);
		params.putString("targetUrl", shareUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		// Success, error and cancel are all handled by BaseUiListener below.
		mTencent.shareToQzone(this, params, new BaseUiListener());
	}

	/**
	 * Returns false only when the package manager throws NameNotFoundException for the package.
	 */
	public static final boolean isApkInstalled(Context pContext, String pPackageName) {
		ApplicationInfo applicationInfo;
		try {
			PackageManager manager = pContext.getPackageManager();
			applicationInfo = manager.getApplicationInfo(pPackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (NameNotFoundException e) {
			applicationInfo = null;
		}

		if (applicationInfo == null)
			return false;
		else
			return true;
	}

	/**
	 * Each callback shows its own toast, then finishes the activity with the same fade transition.
	 */
	private class BaseUiListener implements IUiListener {

		public void onComplete(Object values) {
			CustomToast.getInstance(QQZoneShareActivity.this).showToast("分享成功！");
			finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}

		public void onError(UiError e) {
			CustomToast.getInstance(QQZoneShareActivity.this).showToast("分享异常！");
			finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}

		public void onCancel() {
			CustomToast.getInstance(QQZoneShareActivity.this).showToast("分享取消！");
			finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}
}
