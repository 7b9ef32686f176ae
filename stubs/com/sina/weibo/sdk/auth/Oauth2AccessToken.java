// Plain stand-in for the old Weibo SDK (Weibo share and sign-in service), which is not served.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

/** A sign-in token: the token, the user id and the moment it expires (ms since the epoch). */
public class Oauth2AccessToken {
    private final String token;
    private final String uid;
    private final long expiresTime;

    public Oauth2AccessToken(String token, String uid, long expiresTime) {
        this.token = token;
        this.uid = uid;
        this.expiresTime = expiresTime;
    }

    /**
     * Reads access_token, expires_in (seconds from now, as a string) and uid. A missing or bad
     * expires_in gives a token that has already expired.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return new Oauth2AccessToken(null, null, 0);
        }
        long expiresTime = 0;
        try {
            expiresTime = System.currentTimeMillis()
                    + Long.parseLong(values.getString("expires_in")) * 1000;
        } catch (NumberFormatException e) {
            // no usable expiry
        }
        return new Oauth2AccessToken(values.getString("access_token"), values.getString("uid"),
                expiresTime);
    }

    /** True when the token is non-empty and has not expired. */
    public boolean isSessionValid() {
        return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
