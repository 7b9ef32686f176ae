/*
 * Takes share text, URL and an optional bitmap from the Intent and posts them through the Weibo
 * share SDK, then reports the result with a toast. onCreate checks for the Weibo client, registers
 * the app and calls sendMessage. sendMessage picks a multi-part request or a web-page-only request
 * by the client's API level. Weibo comes back through onNewIntent into handleWeiboResponse, which
 * calls onResponse, and both of these finish the activity. A screen recreated from saved state
 * skips sending and only handles the response.
 */
package com.garmetro.jktt.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garmetro.hr.AppLauncher;
import com.garmetro.jktt.R;
import com.garmetro.jktt.widget.CustomToast;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

public class WBShareActivity extends Activity implements IWeiboHandler.Response {
    public static final String SHARE_TEXT = "shareText";
    public static final String SHARE_URL = "shareUrl";
    public static final String SHARE_IMAGE = "shareImage";
    private String shareText;
    private String shareUrl;
    /**
     * Null when the extra is absent; getWebpageObj or getImageObj then fills it with the decoded
     * app icon and keeps it for later calls.
     */
    private Bitmap shareImage;

    private IWeiboShareAPI mWeiboShareAPI = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建微博 SDK 接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, Constants.APP_KEY);

        Bundle bundle = this.getIntent().getExtras();
        // Without extras the strings stay null, and null does not equal "", so the empty checks
        // below let a null text or URL through to sending.
        if (bundle != null) {
            shareText = bundle.getString(SHARE_TEXT);
            shareUrl = bundle.getString(SHARE_URL);
            shareImage = bundle.getParcelable(SHARE_IMAGE);
        }
        // 如果未安装微博客户端，设置下载微博对应的回调
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
                @Override
                public void onCancel() {
                }
            });
        }

        // A recreated screen has sent its share already, so it only handles the response.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
            return;
        }

        // 如果未安装微博客户端，设置下载微博对应的回调
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            mWeiboShareAPI.registerWeiboDownloadListener(new IWeiboDownloadListener() {
                @Override
                public void onCancel() {
                }
            });
        }

        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }

        // checkEnvironment(true) chooses between sending and leaving; in both branches an empty
        // text or URL finishes without sending, and only the no-client branch sets result code 1
        // for that case.
        if (mWeiboShareAPI.checkEnvironment(true)) {
            if("".equals(shareText) || "".equals(shareUrl)){
                finish();
                this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                return;
            }
            // The app is registered with the SDK under Constants.APP_KEY before any request is
            // sent.
            mWeiboShareAPI.registerApp();
            sendMessage();
        } else {
            if("".equals(shareText) || "".equals(shareUrl)){
                setResult(1);
                finish();
                this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
                return;
            }
            // Client missing and both values non-empty: a toast, then finish, with no result set.
            CustomToast.getInstance(this).showToast("分享失败，没有安装微博客户端");
            finish();
            this.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        }
    }

    /**
     * 根据微博客户端支持的 API 版本发送多条或单条消息
     */
    private void sendMessage() {
        // Clients at or above API level 10351 get text, image and web page together, and older
        // ones get the web page alone; a client without API support gets only a toast, and the
        // activity is not finished here.
        if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
            int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
            if (supportApi >= 10351) {
                sendMultiMessage();
            } else {
                sendSingleMessage();
            }
        } else {
            CustomToast.getInstance(this).showToast("暂不支持分享！");
        }
    }

    private void sendMultiMessage() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage message = new WeiboMultiMessage();

        // Both getters fall back to the app icon when no bitmap was passed, so the image part uses
        // that icon.
        message.textObject = getTextObj();
        message.imageObject = getImageObj();

        // 用户可以分享其它媒体资源（网页、音乐、视频、声音中的一种）
        message.mediaObject = getWebpageObj();

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = message;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(request);
    }

    private void sendSingleMessage() {

        // 1. 初始化微博的分享消息
        // 用户可以分享文本、图片、网页、音乐、视频中的一种
        WeiboMessage weiboMessage = new WeiboMessage();
        // Only the web page goes out here, carrying the text as its description and the bitmap as
        // its thumbnail.
        weiboMessage.mediaObject = getWebpageObj();

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(request);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        mWeiboShareAPI.handleWeiboResponse(intent, this);
        // Finishes right after handling, whether or not the response was recognised.
        finish();
        overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
    }

    /**
     * 接收微博客户端返回的分享结果。
     *
     * @param baseResp 微博响应数据对象
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0：成功，1：取消，2：失败
        switch (baseResp.errCode) {
            case 0:
                CustomToast.getInstance(this).showToast("分享成功！");

                break;
            case 1:
                CustomToast.getInstance(this).showToast("分享取消！");
                break;
            case 2:
                CustomToast.getInstance(this).showToast("分享出错！");
                break;
        }
        // Runs for every code, including codes that show no toast.
        finish();
    }

    /**
     * 创建多媒体（文本、本地图片、网页、音乐、视频、声音中的一种）消息对象，用于消息分享。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        if (shareImage == null) {
            shareImage = BitmapFactory.decodeResource(getResources(),
                    R.drawable.app_icon);
        }

        // A fresh GUID per object; title and default text are fixed here, while the description
        // and target URL come from the extras.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = "驾考头条";
        mediaObject.description = shareText;
        // 设置 Bitmap 类型的图片到网页对象里
        mediaObject.setThumbImage(shareImage);
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "Webpage 默认文案";
        return mediaObject;
    }

    /**
     * 创建本地图片媒体对象，用于消息分享。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        if (shareImage == null) {
            shareImage = BitmapFactory.decodeResource(getResources(),
                    R.drawable.app_icon);
        }
        // Gets the same bitmap as the web-page thumbnail, whichever getter decoded the icon first.
        imageObject.setImageObject(shareImage);
        return imageObject;
    }

    /**
     * 创建文本消息对象。  (用户可以分享文本、图片、网页、音乐、视频中的一种)
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = shareText;

        return textObject;
    }
    
    /**
     * Back skips super, so the default finish does not run; AppLauncher.startFromActivity handles
     * the key instead.
     */
    @Override
    public void onBackPressed() {
        AppLauncher.startFromActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
