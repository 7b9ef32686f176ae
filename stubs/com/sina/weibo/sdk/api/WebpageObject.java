// Plain stand-in for the old Weibo SDK (Weibo share and sign-in service), which is not served.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/** A shared web page. */
public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    private Bitmap thumbImage;

    public void setThumbImage(Bitmap bitmap) {
        this.thumbImage = bitmap;
    }
}
