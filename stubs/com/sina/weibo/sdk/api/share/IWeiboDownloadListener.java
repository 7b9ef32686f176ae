// Plain stand-in for the old Weibo SDK (Weibo share and sign-in service), which is not served.
package com.sina.weibo.sdk.api.share;

/** Told when the user declines to download the Weibo client. */
public interface IWeiboDownloadListener {
    void onCancel();
}
