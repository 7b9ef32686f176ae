// Plain stand-in for the old WeChat SDK (WeChat share and sign-in service), which is not served.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Makes the stand-in API. WeChat counts as installed when the package manager knows
 * com.tencent.mm, and as supporting the API when that package's versionCode reaches
 * MIN_SUPPORTED_VERSION. Requests are only recorded in lastReq; no answer ever comes by itself.
 */
public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** Lowest WeChat versionCode that the stand-in API supports. */
    public static final int MIN_SUPPORTED_VERSION = 600;

    /**
     * Extras of an intent that carries WeChat's answer: error code (int), transaction (String),
     * and for a sign-in the auth code (String, may be null). Without EXTRA_ERR_CODE the intent
     * carries no answer.
     */
    public static final String EXTRA_ERR_CODE = "wx_resp_err_code";
    public static final String EXTRA_TRANSACTION = "wx_resp_transaction";
    public static final String EXTRA_AUTH_CODE = "wx_resp_auth_code";

    /** The last request handed to sendReq. */
    public static volatile BaseReq lastReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {
        private final Context context;

        StandInApi(Context context) {
            this.context = context;
        }

        /** The installed WeChat's versionCode, or -1 when it is not installed. */
        private int clientVersion() {
            try {
                return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return -1;
            }
        }

        @Override
        public boolean isWXAppInstalled() {
            return clientVersion() >= 0;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return clientVersion() >= MIN_SUPPORTED_VERSION;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp;
            if (intent.hasExtra(EXTRA_AUTH_CODE)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
                resp = auth;
            } else {
                resp = new BaseResp();
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }

        /** Records the request; true only when WeChat is installed. */
        @Override
        public boolean sendReq(BaseReq req) {
            lastReq = req;
            return isWXAppInstalled();
        }
    }
}
