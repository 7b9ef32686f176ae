/*
 * An activity that passes one WeChat action from its launching Intent to the WeChat SDK. It can
 * share text, an image or a web page to chat, moments or favorites, or it can start a login.
 * bindWidget sets up the API and reads the scene, type and url extras, then process sends the
 * request that sentType selects and finishes the activity. Each share saves its scene in the
 * default SharedPreferences. WeChat replies through handleIntent into onResp, which reads the
 * saved scene to choose between favorite and share wording, shows a toast and, after a successful
 * login, stores the auth code in AppConfig.code.
 */
package com.garmetro.jktt.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.garmetro.jktt.R;
import com.garmetro.jktt.base.BaseFragmentActivity;
import com.garmetro.jktt.config.AppConfig;
import com.garmetro.jktt.widget.CustomToast;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class WXEntryActivity extends BaseFragmentActivity implements
		IWXAPIEventHandler {

	private IWXAPI api;
	static final String APPKEY = "YOUR_WX_APP_ID";
	/**
	 * Both the width and the height of the thumbnail are in pixels, so a non-square picture is
	 * stretched to a square.
	 */
	private static final int THUMB_SIZE = 150;
	private String code;
	private Bitmap shareImage;

	int wxModel = 0;
	String sentType = "";
	String title = "";
	String sentText = "";
	String imageUrl = "";
	private String url = "";
	Intent intent = null;

	@Override
	public void bindWidget() {
		api = WXAPIFactory.createWXAPI(this, APPKEY, true);
		// finish only schedules the close, so the registration and the reading of extras below
		// still run in both failure branches.
		if (!api.isWXAppInstalled()) {
			CustomToast.getInstance(this).showToast("操作失败，没有安装微信客户端");
			this.finish();
			this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
		// 判断微信客户端是否支持当前API
		else if (!api.isWXAppSupportAPI()) {
			CustomToast.getInstance(this).showToast("操作失败，请先更新微信客户端");
			this.finish();
			this.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
		api.registerApp(APPKEY);
		// When WeChat started this activity with a reply, this passes the reply on to onResp.
		api.handleIntent(this.getIntent(), this);
		intent = this.getIntent();
		wxModel = intent.getIntExtra("wxModel", 0);// 0,聊天界面;1,朋友圈;2,收藏
		sentType = intent.getStringExtra("sentType");
		this.url = intent.getStringExtra("url");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls return the reply instead of the
		// first launch intent.
		setIntent(intent);
		api.handleIntent(intent, this);
		//执行以上代码后即调用onResp方法，此处多执行以下finish方法关闭做快速关闭WXEntryActivity
		finish();
	}

	@Override
	public void process() {
		try {
			// A null or unknown sentType sends nothing and falls through to finish.
			if (sentType != null && sentType.equals("text")) {
				sentText = intent.getStringExtra("sentText");
				shareText();
			} else if (sentType != null && sentType.equals("image")) {
				imageUrl = intent.getStringExtra("imageUrl");
				shareImg();
			} else if (sentType != null && sentType.equals("web")) {
				this.url = intent.getStringExtra("url");
				sentText = intent.getStringExtra("sentText");
				title = intent.getStringExtra("title");
				// If getExtras() returns null or the extra is not a Bitmap, this throws, and the
				// catch below tells the user.
				shareImage = intent.getExtras()
						.getParcelable("shareImage");
				shareWeb();
				finish();
			} else if (sentType != null && sentType.equals("login")) {
				login();
			}
		} catch (Exception e) {
			CustomToast.getInstance(this).showToast("分享出错！");
		}
		// The activity closes whether the send worked or threw, and WeChat's reply comes back
		// later through onNewIntent.
		finish();
	}

	// 用户登录第一步（由各应用自己调用）
	private void login() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat returns this state unchanged in its reply, and onResp does not check it.
		req.state = "wechat_sdk_demo";
		api.sendReq(req);
	}

	// 分享图片
	private void shareImg() throws MalformedURLException, IOException {
		WXImageObject imgObj = new WXImageObject();
		imgObj.imageUrl = imageUrl;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// imageUrl is sent as a link and is also downloaded here for the thumbnail. decodeStream
		// returns null for data it cannot decode, and the scaling call then throws, which process
		// catches.
		InputStream in = new URL(imageUrl).openStream();
		Bitmap bmp = BitmapFactory.decodeStream(in);
		in.close();
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
				THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// A wxModel other than 0, 1 or 2 leaves scene at the SDK's default.
		if (wxModel == 0) {// 聊天界面
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (wxModel == 1) {// 朋友圈
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else if (wxModel == 2) {// 收藏
			req.scene = SendMessageToWX.Req.WXSceneFavorite;
		}
		// Stored for onResp, as shareWeb does.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wxModel", wxModel).commit();
		api.sendReq(req);

	}

	// 分享文字
	private void shareText() {
		// An empty or null text returns before anything is sent or saved, and process still
		// finishes.
		if (sentText == null || sentText.length() == 0) {
			return;
		}

		WXTextObject textObj = new WXTextObject();
		textObj.text = sentText;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = sentText;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		if (wxModel == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (wxModel == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else if (wxModel == 2) {
			req.scene = SendMessageToWX.Req.WXSceneFavorite;
		}
		// Stored for onResp, as shareWeb does.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("wxModel", wxModel).commit();
		api.sendReq(req);
	}

	// 分享网页
	private void shareWeb() throws MalformedURLException, IOException {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = this.url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// A null title becomes empty before replace is called. Spaces are then removed, so "Top
		// News" becomes "TopNews".
		title = (title != null && !"".equals(title)) ? title : "";
		title = title.replace(" ", "");

		// Moments and favorites join the title and text into one title, while chat keeps them
		// apart. For example, "TopNews" with "Read more" gives the title "TopNewsRead more".
		if (wxModel == 1) {
			msg.title = title + sentText;
			msg.description = "";
		} else if (wxModel == 0) {
			msg.title = title;
			msg.description = sentText;
		} else if (wxModel == 2) {
			msg.title = title + sentText;
			msg.description = "";
		}

		Bitmap bmp = null;

		// With no shareImage extra, the app icon is used as the thumbnail.
		if (shareImage == null) {
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.app_icon);
		} else {
			bmp = this.shareImage;
		}

		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
				THUMB_SIZE, true);
		bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (wxModel == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (wxModel == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else if (wxModel == 2) {
			req.scene = SendMessageToWX.Req.WXSceneFavorite;
		}
	    // Stored before sending because onResp may run in another instance whose fields are reset.
	    // Every share updates this value.
	    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("wxModel", wxModel);
		editor.commit();
		api.sendReq(req);
	}

	/**
	 * Requests that WeChat starts itself are ignored.
	 */
	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
      // The default of 0 picks the share wording when no scene has been saved yet.
      int curwxModel = sp.getInt("wxModel", 0);
		// Other error codes match no case, so this shows no toast and does not finish.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// Shares always carry a typed transaction, while the login request sets none.
			if (!"".equals(resp.transaction) && resp.transaction != null) {
				if(curwxModel == 2){
					CustomToast.getInstance(this).showToast("收藏取消啦！");
				}else{
					CustomToast.getInstance(this).showToast("分享取消啦！");
				}

			} else {
				CustomToast.getInstance(this).showToast("登录取消啦！");
			}
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			if (!"".equals(resp.transaction) && resp.transaction != null) {
				if(curwxModel == 2){
					CustomToast.getInstance(this).showToast("收藏被拒绝啦！");
				}else{
					CustomToast.getInstance(this).showToast("分享被拒绝啦！");
				}

			} else {
				CustomToast.getInstance(this).showToast("登录被拒绝啦！");
			}
			this.finish();
			break;

		case BaseResp.ErrCode.ERR_OK:
			if (!"".equals(resp.transaction) && resp.transaction != null) {
				if(curwxModel == 2){
					CustomToast.getInstance(this).showToast("收藏成功啦！");
				}else{
					CustomToast.getInstance(this).showToast("分享成功啦！");
				}
				this.finish();
			} else {// 登录逻辑
				// The cast only holds for login replies, which reach this branch because of their
				// empty transaction. A null code leaves AppConfig.code unchanged, and this branch
				// does not finish the activity.
				code = ((SendAuth.Resp) resp).code;

				if(code!=null){
					AppConfig.code = code;
				}
			}

			break;
		}
	}

	private String buildTransaction(final String type) {
		// This gives the type followed by the current time in milliseconds, such as "img" plus
		// that count. A null type gives just the count.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * An inner class holding an access token and an openid that can only be read, since nothing in
	 * this class assigns them.
	 */
	public class ResultInfo {
		private String access_token;
		private String openid;

		public String getAccess_token() {
			return access_token;
		}

		public String getOpenid() {
			return openid;
		}
	}

	/**
	 * An inner class holding a user's nickname, sex, city and head image url, each with a getter
	 * and a setter.
	 */
	public class WxUserInfoResult {
		private String nickname;
		private String sex;
		private String city;
		private String headimgurl;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getHeadimgurl() {
			return headimgurl;
		}

		public void setHeadimgurl(String headimgurl) {
			this.headimgurl = headimgurl;
		}
	}

}
