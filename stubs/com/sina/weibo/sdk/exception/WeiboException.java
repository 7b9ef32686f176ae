// Plain stand-in for the old Weibo SDK (Weibo share and sign-in service), which is not served.
package com.sina.weibo.sdk.exception;

/** A failure reported by the Weibo client. */
public class WeiboException extends RuntimeException {
}
