// Plain stand-in for the old WeChat SDK (WeChat share and sign-in service), which is not served.
package com.tencent.mm.sdk.modelbase;

/** WeChat's answer to a request. */
public class BaseResp {
    public int errCode;
    public String transaction;

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }
}
