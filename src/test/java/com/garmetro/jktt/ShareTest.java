/*
 * Opens an article screen and drives its share sheet to each target: three WeChat scenes, QQ,
 * Qzone, Weibo, and cancel. Each share screen is then started with the intent the sheet produced.
 * The tests check that a missing or too old client ends in a toast, that an installed client gets
 * a request carrying the article's title and link, and that the client's reply is toasted. The SDK
 * classes keep their last request or listener in static fields, which the tests clear before a
 * step and read afterwards. Weibo sign-in is checked to store a valid token, and to open the web
 * view when cancelled.
 */
package com.garmetro.jktt;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.garmetro.jktt.activity.LinkWebviewActivity;
import com.garmetro.jktt.qqapi.QQShareActivity;
import com.garmetro.jktt.qqapi.QQZoneShareActivity;
import com.garmetro.jktt.wbapi.AccessTokenKeeper;
import com.garmetro.jktt.wbapi.WBAuthActivity;
import com.garmetro.jktt.wbapi.WBShareActivity;
import com.garmetro.jktt.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * The article's link and title, which most share assertions compare against.
     */
    private static final String URL = "http://www.drivetest.example/news/1.html";
    private static final String TITLE = "科目二倒车入库技巧";

    private Application app;
    private LinkWebviewActivity article;

    @Before
    public void openArticle() {
        app = RuntimeEnvironment.getApplication();
        // These recorded parameters are static and outlive a test, so they are cleared here;
        // otherwise a wait on them could pass on an earlier test's values.
        Tencent.lastQQParams = null;
        Tencent.lastQzoneParams = null;
        Intent intent = new Intent(app, LinkWebviewActivity.class)
                .putExtra(LinkWebviewActivity.STRING_DEFAULT_URL, URL).putExtra("title", TITLE);
        article = Robolectric.buildActivity(LinkWebviewActivity.class, intent).setup().get();
    }

    /** Opens the article's share sheet, taps the target, returns what it started or null. */
    private Intent tap(int target) {
        // imgShare opens the share sheet, which is then taken as the latest dialog.
        article.findViewById(R.id.imgShare).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(target).performClick();
        // Every target, cancel included, must close the sheet.
        assertFalse(sheet.isShowing());
        // Cancel starts nothing, so this returns null for it.
        return shadowOf(article).getNextStartedActivity();
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Registers the package at the given version code, so the share screens' client checks find it
     * at that version.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static String toast() {
        // The latest toast's view is a TextView, and its text is what the assertions compare.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /** WeChat hands its answer back by starting WXEntryActivity. */
    private void weChatAnswers(int errCode, String transaction) {
        start(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode).putExtra(WXAPIFactory.EXTRA_TRANSACTION, transaction));
    }

    @Test
    public void sheetStartsEachTargetWithTheArticleAndCancelOnlyCloses() {
        int[] weChat = {R.id.tvWeixin, R.id.tvPenyouquan, R.id.tvShoucang};
        // The loop index doubles as the expected wxModel, 0 to 2, in the order of the ids in
        // weChat.
        for (int model = 0; model < weChat.length; model++) {
            Intent wx = tap(weChat[model]);
            assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
            assertEquals("web", wx.getStringExtra("sentType"));
            // title holds the fixed app name, and the article's own title goes in sentText.
            assertEquals("驾考头条", wx.getStringExtra("title"));
            assertEquals(TITLE, wx.getStringExtra("sentText"));
            assertEquals(URL, wx.getStringExtra("url"));
            assertEquals(model, wx.getIntExtra("wxModel", -1));
        }
        int[] qq = {R.id.tvQQ, R.id.tvKongjian};
        Class<?>[] qqScreens = {QQShareActivity.class, QQZoneShareActivity.class};
        for (int i = 0; i < qq.length; i++) {
            Intent share = tap(qq[i]);
            assertEquals(qqScreens[i].getName(), share.getComponent().getClassName());
            // The image is the saved app icon, checked only by its file name because its folder
            // depends on the device.
            assertTrue(share.getStringExtra("imageUrl").endsWith("/app_icon.jpg"));
            assertEquals(URL, share.getStringExtra("targetUrl"));
            assertEquals(TITLE, share.getStringExtra("summary"));
            assertEquals("驾考头条", share.getStringExtra("title"));
        }
        Intent weibo = tap(R.id.tvWeibo);
        assertEquals(WBShareActivity.class.getName(), weibo.getComponent().getClassName());
        assertEquals(TITLE, weibo.getStringExtra("shareText"));
        assertEquals(URL, weibo.getStringExtra("shareUrl"));

        // Cancel closes the sheet and starts no screen.
        assertNull(tap(R.id.txtCancel));
    }

    @Test
    public void weChatNeedsItsClientSharesToTheAskedSceneAndToastsTheAnswer() {
        // With no WeChat package, the share screen finishes at once and toasts that the client is
        // missing.
        assertTrue(start(WXEntryActivity.class, tap(R.id.tvWeixin)).isFinishing());
        assertEquals("操作失败，没有安装微信客户端", toast());

        // One below the minimum supported version gives the update-the-client toast instead.
        install("com.tencent.mm", WXAPIFactory.MIN_SUPPORTED_VERSION - 1);
        assertTrue(start(WXEntryActivity.class, tap(R.id.tvWeixin)).isFinishing());
        assertEquals("操作失败，请先更新微信客户端", toast());

        // At exactly the minimum version the request is sent.
        install("com.tencent.mm", WXAPIFactory.MIN_SUPPORTED_VERSION);
        int[] weChat = {R.id.tvWeixin, R.id.tvPenyouquan, R.id.tvShoucang};
        int[] scenes = {SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline,
                SendMessageToWX.Req.WXSceneFavorite};
        for (int model = 0; model < weChat.length; model++) {
            // Cleared each round, so a request left from the previous scene cannot pass the
            // checks.
            WXAPIFactory.lastReq = null;
            start(WXEntryActivity.class, tap(weChat[model]));
            // The request's scene follows the tapped target, its web page object holds the article
            // link, and its thumbnail bytes must not be empty.
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
            assertEquals(scenes[model], req.scene);
            assertEquals(URL, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertTrue(req.message.thumbData.length > 0);
            // The reply carries the request's own transaction; model 2, the favourite scene,
            // toasts the saved text rather than the shared text.
            weChatAnswers(BaseResp.ErrCode.ERR_OK, req.transaction);
            assertEquals(model == 2 ? "收藏成功啦！" : "分享成功啦！", toast());
        }

        // A user-cancel reply, even with an empty transaction, is toasted too.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, "");
        assertEquals("登录取消啦！", toast());
    }

    @Test
    public void qqAndQzoneNeedTheirClientAndGetTheArticle() {
        // Without the QQ package, the share screen toasts that the client is missing.
        start(QQShareActivity.class, tap(R.id.tvQQ));
        assertEquals("分享失败，没有安装QQ客户端", toast());

        install("com.tencent.mobileqq", 1);
        start(QQShareActivity.class, tap(R.id.tvQQ));
        // The QQ parameters are recorded after the screen starts, so the test waits for them to
        // appear.
        Jobs.waitFor(() -> Tencent.lastQQParams != null);
        Bundle qq = Tencent.lastQQParams;
        assertEquals("驾考头条", qq.getString("title"));
        assertEquals(URL, qq.getString("targetUrl"));
        assertEquals(TITLE, qq.getString("summary"));
        assertTrue(qq.getString("imageUrl").endsWith("/app_icon.jpg"));
        // Calling onComplete on the recorded listener, here with null, gives the success toast.
        Tencent.lastQQListener.onComplete(null);
        assertEquals("分享成功！", toast());

        // Qzone is checked against its own package, and its imageUrl arrives as a list rather than
        // a string.
        install("com.qzone", 1);
        start(QQZoneShareActivity.class, tap(R.id.tvKongjian));
        Jobs.waitFor(() -> Tencent.lastQzoneParams != null);
        Bundle zone = Tencent.lastQzoneParams;
        assertEquals("驾考头条", zone.getString("title"));
        assertEquals(URL, zone.getString("targetUrl"));
        assertEquals(TITLE, zone.getString("summary"));
        assertTrue(zone.getStringArrayList("imageUrl").get(0).endsWith("/app_icon.jpg"));
    }

    @Test
    public void weiboShareNeedsItsClientAndEmptyInputEndsWithResultOne() {
        // With no Weibo package, the share screen finishes and toasts that the client is missing.
        assertTrue(start(WBShareActivity.class, tap(R.id.tvWeibo)).isFinishing());
        assertEquals("分享失败，没有安装微博客户端", toast());
        // An empty text or an empty link makes the screen finish with result code 1.
        for (String[] empty : Arrays.asList(new String[]{"", URL}, new String[]{TITLE, ""})) {
            WBShareActivity wb = start(WBShareActivity.class, new Intent(app, WBShareActivity.class)
                    .putExtra("shareText", empty[0]).putExtra("shareUrl", empty[1]));
            assertTrue(wb.isFinishing());
            assertEquals(1, shadowOf(wb).getResultCode());
        }

        // At client version 10350 the screen sends a single-message request that carries the link;
        // at 10351 it sends a multi-message request with both text and link.
        install("com.sina.weibo", 10350);
        start(WBShareActivity.class, tap(R.id.tvWeibo));
        WeiboMessage single = ((SendMessageToWeiboRequest) WeiboShareSDK.lastRequest).message;
        assertEquals(URL, single.mediaObject.actionUrl);

        install("com.sina.weibo", 10351);
        start(WBShareActivity.class, tap(R.id.tvWeibo));
        WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest).multiMessage;
        assertEquals(TITLE, message.textObject.text);
        assertEquals(URL, message.mediaObject.actionUrl);
    }

    @Test
    public void weiboClientsAnswerIsToastedAndEndsTheShare() {
        install("com.sina.weibo", 10351);
        // The reply's error code indexes this array: 0 toasts success and 1 toasts cancel.
        String[] toasts = {"分享成功！", "分享取消！"};
        for (int code = 0; code < toasts.length; code++) {
            ActivityController<WBShareActivity> wb =
                    Robolectric.buildActivity(WBShareActivity.class, tap(R.id.tvWeibo)).setup();
            // After setup the screen stays open, waiting for the client's reply.
            assertFalse(wb.get().isFinishing());
            // The reply comes in as a new intent carrying the error code; handling it shows a
            // toast and finishes the screen.
            wb.newIntent(new Intent(app, WBShareActivity.class).putExtra(WeiboShareSDK.EXTRA_ERR_CODE, code));
            assertEquals(toasts[code], toast());
            assertTrue(wb.get().isFinishing());
        }
    }

    @Test
    public void weiboSignInKeepsAValidTokenAndCancelOpensTheWebView() {
        // This screen only registers the sign-in listener; completing it with a token, a
        // 3600-second lifetime and a uid must store a token that reads back as still valid.
        start(WBAuthActivity.class, new Intent(app, WBAuthActivity.class));
        Bundle values = new Bundle();
        values.putString("access_token", "2.00abcToken");
        values.putString("expires_in", "3600");
        values.putString("uid", "1234567");
        SsoHandler.lastAuthListener.onComplete(values);
        Oauth2AccessToken kept = AccessTokenKeeper.readAccessToken(app);
        assertEquals("2.00abcToken", kept.getToken());
        assertEquals("1234567", kept.getUid());
        assertTrue(kept.isSessionValid());

        WBAuthActivity auth = start(WBAuthActivity.class, new Intent(app, WBAuthActivity.class));
        // Cancelling sign-in on a second screen finishes it and opens the article web view.
        SsoHandler.lastAuthListener.onCancel();
        assertTrue(auth.isFinishing());
        assertEquals(LinkWebviewActivity.class.getName(),
                shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
    }
}
