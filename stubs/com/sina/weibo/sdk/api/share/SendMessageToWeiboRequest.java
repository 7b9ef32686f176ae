// Plain stand-in for the old Weibo SDK (Weibo share and sign-in service), which is not served.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

/** Shares one message, for clients below API 10351. */
public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;
}
