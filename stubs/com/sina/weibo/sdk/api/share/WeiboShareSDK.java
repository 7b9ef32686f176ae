// Plain stand-in for the old Weibo SDK (Weibo share and sign-in service), which is not served.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Makes the stand-in share API. Weibo counts as installed when the package manager knows
 * com.sina.weibo, and its API level is that package's versionCode. Requests are only recorded in
 * lastRequest; no answer ever comes by itself.
 */
public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    /** Extra (int) of an intent that carries the client's answer; without it there is none. */
    public static final String EXTRA_ERR_CODE = "wb_resp_err_code";

    /** The last request handed to sendRequest. */
    public static volatile BaseRequest lastRequest;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWeiboShareAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return getWeiboAppSupportAPI() >= 0;
        }

        @Override
        public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse response = new BaseResponse();
            response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            handler.onResponse(response);
            return true;
        }

        /** True only when the client is installed; no download dialog is shown. */
        @Override
        public boolean checkEnvironment(boolean showDownloadDialog) {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean registerApp() {
            return isWeiboAppInstalled();
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return isWeiboAppInstalled();
        }

        /** The installed client's versionCode, or -1 when it is not installed. */
        @Override
        public int getWeiboAppSupportAPI() {
            try {
                return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return -1;
            }
        }

        /** Records the request; true only when Weibo is installed. */
        @Override
        public boolean sendRequest(BaseRequest request) {
            lastRequest = request;
            return isWeiboAppInstalled();
        }
    }
}
