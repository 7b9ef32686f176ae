// Plain stand-in for the old Weibo SDK (Weibo share and sign-in service), which is not served.
package com.sina.weibo.sdk.api.share;

/** A share request from the app to Weibo. */
public abstract class BaseRequest {
    public String transaction;
}
