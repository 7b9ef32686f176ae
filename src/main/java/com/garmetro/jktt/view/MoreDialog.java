/*
 * Bottom-anchored dialog that offers share targets plus optional action buttons supplied by the
 * caller. The constructor lays the caller's share map over built-in defaults and may start a
 * background image fetch. It then inflates the layout, builds the extra buttons and wires the
 * fixed share views to onClick. Tapping a share view packs the current title, text, URL and image
 * into an Intent for the matching share activity, starts it from the context cast to Activity, and
 * dismisses the dialog; cancel only dismisses.
 */
package com.garmetro.jktt.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmetro.jktt.R;
import com.garmetro.jktt.qqapi.QQShareActivity;
import com.garmetro.jktt.qqapi.QQZoneShareActivity;
import com.garmetro.jktt.utils.AbFileUtil;
import com.garmetro.jktt.utils.DensityUtil;
import com.garmetro.jktt.utils.ThreadPools;
import com.garmetro.jktt.wbapi.WBShareActivity;
import com.garmetro.jktt.wxapi.WXEntryActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class MoreDialog extends Dialog implements OnClickListener {
    /**
     * Keys read from the constructor's share map; a missing or empty value under a key keeps the
     * matching default field.
     */
    public static final String SHARE_TEXT = "share_text";
    public static final String SHARE_URL = "share_url";
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_IMAGE_URL = "share_image_url";

    private Context mContext;
    private TextView txtCancel, tvPenyouquan, tvWeixin, tvQQ,
            tvKongjian, tvShoucang, tvWeibo;

    /**
     * Filled on a pool thread by getImageBitmap and null until that load completes, or for good
     * when no image URL was given; it is put as-is into the Weibo and WXEntryActivity Intents.
     */
    private Bitmap mImageBitmap;
    private String mShareUrl = "http://www.drivetest.example";
    /**
     * Empty means no image was supplied; the two QQ share methods then fall back to app_icon.jpg
     * in the image download directory.
     */
    private String mImagePath = "";
    private String mShareTitle = "易行驾考—易行在手，驾考无忧！";
    /**
     * Null unless the map supplies non-empty text, so the share Intents may carry a null summary
     * or text.
     */
    private String mShareTxt;
    private List<Map<String, Object>> mAddButtons;
    /**
     * Null turns share mode off: bindWidget hides the horizontal share row, though the fixed share
     * views are still looked up and wired.
     */
    private Map<String, String> mShareInfo;

    private HorizontalScrollView hsvShare;
    private LinearLayout lyFunction;

    @SuppressWarnings("deprecation")
    public MoreDialog(Context context, Map<String, String> mapInfo, List<Map<String, Object>> list) {
        super(context);
        mContext = context;
        mShareInfo = mapInfo;
        mAddButtons = list;
        if (mapInfo != null) {
            if (!TextUtils.isEmpty(mapInfo.get(SHARE_TEXT))) {
                mShareTxt = mapInfo.get(SHARE_TEXT);
            }
            if (!TextUtils.isEmpty(mapInfo.get(SHARE_TITLE))) {
                mShareTitle = mapInfo.get(SHARE_TITLE);
            }
            if (!TextUtils.isEmpty(mapInfo.get(SHARE_URL))) {
                mShareUrl = mapInfo.get(SHARE_URL);
            }
            if (!TextUtils.isEmpty(mapInfo.get(SHARE_IMAGE_URL))) {
                mImagePath = mapInfo.get(SHARE_IMAGE_URL);
                getImageBitmap();
            }
        }

        bindWidget();
        bindWidgetEvent();
    }

    /**
     * Runs the fetch on ThreadPools so the constructor does not block; the 150 by 150 result is
     * written to mImageBitmap from that thread with no callback, so a share takes whatever value
     * is there when it is tapped.
     */
    private void getImageBitmap() {
        ThreadPools.execute(new Runnable() {
            @Override
            public void run() {
                mImageBitmap = AbFileUtil.getBitmapFromURL(mImagePath, 150, 150);
            }
        });
    }

    /**
     * setContentView runs first so findViewById can locate views; the window is stretched to the
     * screen width in pixels, pinned to the bottom and given a transparent background so only the
     * layout itself shows.
     */
    private void bindWidget() {
        setContentView(R.layout.layout_more);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int width = (int) DensityUtil.getWidthInPx(mContext);
        lp.width = width; // 宽度

        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); //修改动画样式

        hsvShare = (HorizontalScrollView) findViewById(R.id.hsvShare);
        if (mShareInfo != null) {
            hsvShare.setVisibility(View.VISIBLE);
        } else {
            hsvShare.setVisibility(View.GONE);
        }

        lyFunction = (LinearLayout) findViewById(R.id.lyFunction);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // A null list yields zero extra buttons; each entry must hold "buttonName" as a String,
        // "buttonDrawable" as an Integer drawable id and "onClickListener" as a
        // View.OnClickListener, or the casts below throw.
        int size = mAddButtons == null ? 0 : mAddButtons.size();
        Map<String, Object> buttonInfo = new HashMap<>();
        TextView functionView;
        Drawable drawable;
        Resources res = mContext.getResources();
        for (int i = 0; i < size; i++) {
            buttonInfo = mAddButtons.get(i);
            functionView = (TextView) inflater.inflate(R.layout.include_more_icon, null);
            // Fixed 90dp width converted with the display density, e.g. 90 dp at density 2.0 gives
            // 180 px; height wraps the content.
            functionView.setLayoutParams(new ViewGroup.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, res.getDisplayMetrics()), ViewGroup.LayoutParams.WRAP_CONTENT));
            functionView.setText((String) buttonInfo.get("buttonName"));
            drawable = res.getDrawable((Integer) buttonInfo.get("buttonDrawable"));
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // minimum width and height and placed above the text.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            functionView.setCompoundDrawables(null, drawable, null, null);
            // The caller's listener is used instead of the dialog's, so tapping an extra button
            // does not dismiss the dialog unless that listener does.
            functionView.setOnClickListener((View.OnClickListener) mAddButtons.get(i).get("onClickListener"));
            lyFunction.addView(functionView);
        }

        txtCancel = (TextView) findViewById(R.id.txtCancel);
        tvPenyouquan = (TextView) findViewById(R.id.tvPenyouquan);
        tvWeixin = (TextView) findViewById(R.id.tvWeixin);
        tvQQ = (TextView) findViewById(R.id.tvQQ);
        tvKongjian = (TextView) findViewById(R.id.tvKongjian);
        tvShoucang = (TextView) findViewById(R.id.tvShoucang);
        tvWeibo = (TextView) findViewById(R.id.tvWeibo);
    }

    /**
     * Routes cancel and the six share views to onClick; extra buttons keep their own listeners.
     */
    private void bindWidgetEvent() {
        txtCancel.setOnClickListener(this);
        tvPenyouquan.setOnClickListener(this);
        tvWeixin.setOnClickListener(this);
        tvQQ.setOnClickListener(this);
        tvKongjian.setOnClickListener(this);
        tvShoucang.setOnClickListener(this);
        tvWeibo.setOnClickListener(this);
    }

    /**
     * qq分享
     */
    private void onQqShare() {
        // Each share screen opens for a result with request code 0 and a bottom slide-in
        // animation.
        Intent intent = new Intent(mContext, QQShareActivity.class);
        if (!TextUtils.isEmpty(mImagePath)) {
            intent.putExtra("imageUrl", mImagePath);
        } else {
            intent.putExtra("imageUrl", AbFileUtil.getImageDownloadDir(mContext) + "/app_icon.jpg");
        }
        intent.putExtra("targetUrl", mShareUrl);
        intent.putExtra("summary", mShareTxt);
        intent.putExtra("title", mShareTitle);
        ((Activity) mContext).startActivityForResult(intent, 0);
        ((Activity) mContext).overridePendingTransition(R.anim.bottom_in, R.anim.stand);
    }

    /**
     * qq空间分享
     */
    private void onQqZone() {
        // Same extras and image fallback as onQqShare, sent to QQZoneShareActivity instead.
        Intent intent = new Intent(mContext, QQZoneShareActivity.class);
        if (!TextUtils.isEmpty(mImagePath)) {
            intent.putExtra("imageUrl", mImagePath);
        } else {
            intent.putExtra("imageUrl", AbFileUtil.getImageDownloadDir(mContext) + "/app_icon.jpg");
        }
        intent.putExtra("targetUrl", mShareUrl);
        intent.putExtra("summary", mShareTxt);
        intent.putExtra("title", mShareTitle);
        ((Activity) mContext).startActivityForResult(intent, 0);
        ((Activity) mContext).overridePendingTransition(R.anim.bottom_in, R.anim.stand);
    }

    /**
     * 微信分享
     */
    private void onWeixinShare() {
        // The three methods that target WXEntryActivity send the same web-page extras and differ
        // only in wxModel: 0 here, 1 in onPengyouquanShare and 2 in onShowcang.
        Intent intent = new Intent(mContext, WXEntryActivity.class);

        intent.putExtra("sentType", "web");
        intent.putExtra("title", mShareTitle);
        intent.putExtra("sentText", mShareTxt);
        intent.putExtra("url", mShareUrl);
        intent.putExtra("shareImage", mImageBitmap);
        intent.putExtra("wxModel", 0);
        ((Activity) mContext).startActivityForResult(intent, 0);
        ((Activity) mContext).overridePendingTransition(R.anim.bottom_in, R.anim.stand);
    }

    /**
     * 朋友圈
     */
    private void onPengyouquanShare() {
        Intent intent = new Intent(mContext, WXEntryActivity.class);

        intent.putExtra("sentType", "web");
        intent.putExtra("title", mShareTitle);
        intent.putExtra("sentText", mShareTxt);
        intent.putExtra("url", mShareUrl);
        intent.putExtra("shareImage", mImageBitmap);
        intent.putExtra("wxModel", 1);
        ((Activity) mContext).startActivityForResult(intent, 0);
        ((Activity) mContext).overridePendingTransition(R.anim.bottom_in, R.anim.stand);
    }

    /**
     * 收藏
     */
    private void onShowcang() {
        Intent intent = new Intent(mContext, WXEntryActivity.class);
        intent.putExtra("sentType", "web");
        intent.putExtra("title", mShareTitle);
        intent.putExtra("sentText", mShareTxt);
        intent.putExtra("url", mShareUrl);
        intent.putExtra("shareImage", mImageBitmap);
        intent.putExtra("wxModel", 2);
        ((Activity) mContext).startActivityForResult(intent, 0);
        ((Activity) mContext).overridePendingTransition(R.anim.bottom_in, R.anim.stand);
    }

    /**
     * 新浪微博分享
     */
    private void onXinlangweiboShare() {
        // Uses the keys WBShareActivity reads; no title is passed, and WBShareActivity sets its
        // own title and falls back to the app icon when the bitmap is null.
        Intent intent = new Intent(mContext, WBShareActivity.class);

        intent.putExtra("shareText", mShareTxt);
        intent.putExtra("shareUrl", mShareUrl);
        intent.putExtra("shareImage", mImageBitmap);

        ((Activity) mContext).startActivityForResult(intent, 0);
        ((Activity) mContext).overridePendingTransition(R.anim.bottom_in, R.anim.stand);
    }

    @Override
    public void onClick(View v) {
        // Each share case starts its target activity and then dismisses; cancel only dismisses;
        // any other id is ignored and the dialog stays open.
        switch (v.getId()) {
            case R.id.tvPenyouquan:
                onPengyouquanShare();
                dismiss();
                break;
            case R.id.tvWeixin:
                onWeixinShare();
                dismiss();
                break;
            case R.id.tvQQ:
                onQqShare();
                dismiss();
                break;
            case R.id.tvKongjian:
                onQqZone();
                dismiss();
                break;
            case R.id.tvShoucang:
                onShowcang();
                dismiss();
                break;
            case R.id.tvWeibo:
                onXinlangweiboShare();
                dismiss();
                break;
            case R.id.txtCancel:
                dismiss();
                break;
        }

    }

}
