// Plain stand-in for the old WeChat SDK (WeChat share and sign-in service), which is not served.
package com.tencent.mm.sdk.modelmsg;

/** A shared message: title, description, thumbnail bytes and one media object. */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public MediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** Marks the text, image and web page objects. */
    public interface MediaObject {
    }
}
