// Plain stand-in for the old Weibo SDK (Weibo share and sign-in service), which is not served.
package com.sina.weibo.sdk.api.share;

/** Weibo's answer to a share: 0 done, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
}
