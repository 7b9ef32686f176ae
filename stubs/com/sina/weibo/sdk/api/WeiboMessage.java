// Plain stand-in for the old Weibo SDK (Weibo share and sign-in service), which is not served.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
