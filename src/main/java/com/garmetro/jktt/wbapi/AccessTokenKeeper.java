/*
 * Saves a Weibo token's uid, token string and expiry to a private preferences file, and builds a
 * token from them again. Both methods use the same three keys.
 */
package com.garmetro.jktt.wbapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存和读取微博 AccessToken（SharedPreferences）
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    /** Absolute expiry time in milliseconds, not the expires_in seconds of the response. */
    private static final String KEY_EXPIRES_TIME = "expires_time";

    /**
     * 保存 Token
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        // commit writes synchronously, so the token is on disk when this returns.
        editor.commit();
    }

    /**
     * 读取 Token；未保存过时返回一个无效的空 Token，不返回 null
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Reads the same keys writeAccessToken wrote; the defaults are an empty token and uid and
        // an expiry of 0.
        return new Oauth2AccessToken(sp.getString(KEY_ACCESS_TOKEN, ""), sp.getString(KEY_UID, ""),
                sp.getLong(KEY_EXPIRES_TIME, 0));
    }
}
