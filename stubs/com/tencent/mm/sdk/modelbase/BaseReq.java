// Plain stand-in for the old WeChat SDK (WeChat share and sign-in service), which is not served.
package com.tencent.mm.sdk.modelbase;

/** A request from the app to WeChat. */
public abstract class BaseReq {
    public String transaction;
}
