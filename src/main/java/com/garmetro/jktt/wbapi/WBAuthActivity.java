/*
 * Starts Weibo OAuth sign-in as soon as the screen is created and keeps the token through
 * AccessTokenKeeper. onCreate builds a WeiboAuth from Constants, reads any stored token and hands
 * an AuthListener to SsoHandler.authorize. The listener saves a valid token. An invalid result, a
 * cancel or an SDK error opens LinkWebviewActivity and finishes this screen. The share text and
 * URL extras are read only after authorize has been started.
 */
package com.garmetro.jktt.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garmetro.hr.AppLauncher;
import com.garmetro.jktt.R;
import com.garmetro.jktt.activity.LinkWebviewActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

public class WBAuthActivity extends Activity {
    public static final String SHARETEXT = "学车的小伙伴们有福啦，快来下载#易行驾考#，"
            + "已包含2015年7月新增科目一、科目四最新题库，更有高清科目二、"
            + "科目三学车视频，考试技巧分享！"
            + "学车我用易行驾考，易行在手，驾考不愁！下载链接http://m.drivetest.example/autodown/";

    private WeiboAuth mWeiboAuth;
    private Oauth2AccessToken mAccessToken;

    private SsoHandler mSsoHandler;
    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */

    public static final String SHARE_TEXT = "shareText";
    public static final String SHARE_URL = "shareUrl";
    private String shareText;
    private String shareUrl;
    private String operationFlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建授权对象，通过这个对象的authorize方法执行授权
        // 如果SSO可用，则开启SSO授权，如果SSO不可用则使用WEB授权
        mWeiboAuth = new WeiboAuth(this, Constants.APP_KEY,
                Constants.REDIRECT_URL, Constants.SCOPE);

        // 读取保存的AccessToken信息
        mAccessToken = AccessTokenKeeper.readAccessToken(this);

        // 创建 SsoHandler 实例，进行认证
        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        // The SSO flow reports back through AuthListener; SsoHandler holds this activity and is
        // cleared in onDestroy.
        mSsoHandler.authorize(new AuthListener());
        // Missing extras leave operationFlg, shareText and shareUrl null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            operationFlg = bundle.getString("operationFlg");
            shareText = bundle.getString(SHARE_TEXT);
            shareUrl = bundle.getString(SHARE_URL);
        }
    }

    @Override
    public void onDestroy() {
        // References are dropped before super.onDestroy, and a collection is requested after it.
        mWeiboAuth = null;
        mSsoHandler = null;
        mAccessToken = null;
        super.onDestroy();
        System.gc();
    }

    /**
     * 微博认证授权回调类。
     * 授权成功后保存 access_token；失败、取消或异常时跳转到网页界面。
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a session-valid token is persisted, and this branch does not finish the
            // activity; every failure path in this listener leaves for LinkWebviewActivity
            // instead.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(WBAuthActivity.this, mAccessToken);
                mAccessToken.getToken();
            } else {
                // 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
                String code = values.getString("code");
                String message = "授权失败";
                // When the SDK returned a code instead of a token, the code is appended on a new
                // line after the failure text so it shows in the long toast.
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(WBAuthActivity.this, message, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(WBAuthActivity.this,
                        LinkWebviewActivity.class);
                WBAuthActivity.this.startActivity(intent);
                finish();
                overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
            }
        }

        @Override
        public void onCancel() {
            // Unlike the invalid-token path, cancel and error start LinkWebviewActivity for a
            // result and use the bottom slide-in animation before finishing.
            Intent intent = new Intent(WBAuthActivity.this,LinkWebviewActivity.class);
            WBAuthActivity.this.startActivityForResult(intent,0);
            finish();
            overridePendingTransition(R.anim.bottom_in,R.anim.stand);
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Intent intent = new Intent(WBAuthActivity.this,LinkWebviewActivity.class);
            WBAuthActivity.this.startActivityForResult(intent,0);
            finish();
            overridePendingTransition(R.anim.bottom_in,R.anim.stand);
        }
    }

    /**
     * Back skips super, so the default finish does not run; AppLauncher.startFromActivity handles
     * the key instead.
     */
    @Override
    public void onBackPressed() {
        AppLauncher.startFromActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


}
