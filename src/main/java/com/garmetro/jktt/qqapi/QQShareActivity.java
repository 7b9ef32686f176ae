/*
 * Shares a title, summary, image URL and target link to the QQ client through the Tencent SDK.
 * onCreate checks that the QQ package is installed, reads the four values from the launching
 * intent's extras, fills in a fallback title when none is given, creates the Tencent instance and
 * starts the share. Without QQ it shows a toast and closes. The share call runs on a new thread
 * through shareThread, using the bundle stored in shareParams. The listener passed to the SDK
 * shows a toast and finishes the activity on completion, error or cancel.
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

/**
 * QQ分享类
 */
public class QQShareActivity extends BaseFragmentActivity {

	/**
	 * Extra keys a caller puts in the launching intent; any missing key leaves the matching field
	 * null.
	 */
	public static final String PARAM_IMAGEURL = "imageUrl";
	public static final String PARAM_TARGETURL = "targetUrl";
	public static final String PARAM_SUMMARY = "summary";
	public static final String PARAM_TITLE = "title";
	private static final String APP_ID = "YOUR_QQ_APP_ID";
	private Tencent mTencent;
	private String imageUrl, targetUrl, summary;
	private String title;

	/**
	 * Set by onClickShareToQQ before the thread starts and read by shareThread, so it must be
	 * assigned first.
	 */
	Bundle shareParams = null;
	Handler shareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	/**
	 * Calls doShareToQQ off the main thread, then posts an empty message to shareHandler.
	 */
	Runnable shareThread = new Runnable() {
		@Override
		public void run() {
			doShareToQQ(shareParams);
			Message msg = shareHandler.obtainMessage();
			shareHandler.sendMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context ctxContext = this.getApplicationContext();
		if (QQShareActivity.isApkInstalled(ctxContext, "com.tencent.mobileqq")) {
			Bundle bdBundle = this.getIntent().getExtras();
			if (null != bdBundle) {
				this.imageUrl = bdBundle.getString(PARAM_IMAGEURL);
				this.targetUrl = bdBundle.getString(PARAM_TARGETURL);
				this.summary = bdBundle.getString(PARAM_SUMMARY);
				this.title = bdBundle.getString(PARAM_TITLE);
			}
			// TextUtils.isEmpty catches both a missing extra (null) and an empty string, so either
			// case gets the fallback title.
			if (TextUtils.isEmpty(title))
				title = "星途驾考—星途在手，驾考无忧！";// 保底方案
			// mTencent must exist before onClickShareToQQ runs, since the share thread calls
			// shareToQQ on it.
			this.mTencent = Tencent.createInstance(APP_ID, ctxContext);
			this.onClickShareToQQ();
		} else {
			CustomToast.getInstance(this).showToast("分享失败，没有安装QQ客户端");
			finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	}

	/**
	 * getShareBundle never returns null, so the thread is always started; finish() follows right
	 * after the start, before the listener reports.
	 */
	private void onClickShareToQQ() {
			Bundle params = getShareBundle();
			if (null != params) {
				this.shareParams = params;
				new Thread(shareThread).start();
			}

		finish();
	}

	/**
	 * Copies the fields under the SDK's key names; a null imageUrl, targetUrl or summary is stored
	 * as null.
	 */
	private Bundle getShareBundle() {
		final Bundle params = new Bundle();
		params.putString("title", title);
		params.putString("imageUrl", imageUrl);
		params.putString("targetUrl", targetUrl);
		params.putString("summary", summary);
		params.putString("site", "2222");
		params.putString("appName", "驾考头条");
		return params;
	}

	private void doShareToQQ(Bundle params) {
		mTencent.shareToQQ(QQShareActivity.this, params, new BaseUiListener() {
			public void onComplete(Object values) {
				CustomToast.getInstance(QQShareActivity.this).showToast("分享成功！");
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}

			@Override
			public void onError(UiError e) {
				CustomToast.getInstance(QQShareActivity.this).showToast("分享异常！");
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}

			@Override
			public void onCancel() {
				CustomToast.getInstance(QQShareActivity.this).showToast("分享取消！");
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
			}
		});
	}

	/**
	 * Returns true when the package manager finds the package; NameNotFoundException is treated as
	 * not installed and gives false.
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
	 * Callbacks that do nothing, so the anonymous subclass in doShareToQQ overrides only the ones
	 * it needs.
	 */
	private class BaseUiListener implements IUiListener {

		public void onComplete(Object values) {
		}

		public void onError(UiError e) {
		}

		public void onCancel() {
		}

	}

}
