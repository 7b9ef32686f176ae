// Plain stand-in for the old WeChat SDK (WeChat share and sign-in service), which is not served.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.MediaObject {
    public String text;
}
