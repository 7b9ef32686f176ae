// Plain stand-in for the old Weibo SDK (Weibo share and sign-in service), which is not served.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    /** Receives Weibo's answer to a share. */
    interface Response {
        void onResponse(BaseResponse response);
    }
}
