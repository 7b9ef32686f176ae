// Plain stand-in for the old Weibo SDK (Weibo share and sign-in service), which is not served.
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Makes the stand-in share API. Weibo counts as installed when the package manager knows
 * com.sina.weibo. Requests are only recorded in lastRequest; no answer ever comes by itself.
 */
public class WeiboShareSDK {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    /** API level of the stand-in Weibo client when it is installed. */
    public static final int CLIENT_API = 10351;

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
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
        }

        /** No Weibo client answers here, so no intent carries a response. */
        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            return false;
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

        @Override
        public int getWeiboAppSupportAPI() {
            return isWeiboAppInstalled() ? CLIENT_API : -1;
        }

        /** Records the request; true only when Weibo is installed. */
        @Override
        public boolean sendRequest(BaseRequest request) {
            lastRequest = request;
            return isWeiboAppInstalled();
        }
    }
}
