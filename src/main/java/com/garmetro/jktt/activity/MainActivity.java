package com.garmetro.jktt.activity;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garmetro.jktt.utils.AbJsonUtil;
import com.ab.view.sliding.AbSlidingTabView;
import com.garmetro.jktt.R;
import com.garmetro.jktt.api.APICommon;
import com.garmetro.jktt.api.VolleyCallback;
import com.garmetro.jktt.base.BaseFragmentActivity;
import com.garmetro.jktt.bean.UpdateVersion;
import com.garmetro.jktt.config.UrlConfig;
import com.garmetro.jktt.utils.AbFileUtil;
import com.garmetro.jktt.utils.AbMd5;
import com.garmetro.jktt.utils.AppUtil;
import com.garmetro.jktt.utils.DateUtil;
import com.garmetro.jktt.utils.LogUtil;
import com.garmetro.jktt.utils.SharedUtil;
import com.garmetro.jktt.utils.SystemDate;
import com.garmetro.jktt.view.FlowView;
import com.garmetro.jktt.widget.CustomToast;
import com.garmetro.jktt.widget.CustomUpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 描述：首页
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    private AbSlidingTabView mAbSlidingTabView;

    /**
     * Index of the selected tab; starts at 1, so the "理论" tab opens first, not "推荐".
     */
    private int mCurrentItem = 1;
    /**
     * Request code that makes onActivityResult restore the selected tab.
     */
    private int HOT_HEAD_LINE = 1;

    private TextView tvTitle;
    private HeadlinesInfoFragment page12;
    private HeadlinesInfoFragmentXC page11;
    /**
     * Cleared after every onPageSelected and onPageScrolled call.
     */
    private boolean isScrollFlag;//是否左右滑动

    @Override
    @SuppressLint("NewApi")
    public void bindWidget() {
        setContentView(R.layout.activity_main);

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
        // Keeps up to four pages on each side of the visible one alive, so nearby feeds are not
        // rebuilt on every swipe.
        mAbSlidingTabView.getViewPager().setOffscreenPageLimit(4);

        Bundle mBundle;
        HeadlinesFragment page2 = new HeadlinesFragment();
        mBundle = new Bundle();
        mBundle.putString("model", "12001");
        page2.setArguments(mBundle);

        HeadlinesFragment page3 = new HeadlinesFragment();
        mBundle = new Bundle();
        mBundle.putString("model", "12002");
        page3.setArguments(mBundle);

        HeadlinesFragment page4 = new HeadlinesFragment();
        mBundle = new Bundle();
        mBundle.putString("model", "12003");
        page4.setArguments(mBundle);

        HeadlinesFragment page5 = new HeadlinesFragment();
        mBundle = new Bundle();
        mBundle.putString("model", "12004");
        page5.setArguments(mBundle);

        HeadlinesFragment page6 = new HeadlinesFragment();
        mBundle = new Bundle();
        mBundle.putString("model", "12005");
        page6.setArguments(mBundle);

        HeadlinesFragment page7 = new HeadlinesFragment();
        mBundle = new Bundle();
        mBundle.putString("model", "12008");
        page7.setArguments(mBundle);

        HeadlinesFragment page8 = new HeadlinesFragment();
        mBundle = new Bundle();
        mBundle.putString("model", "12007");
        page8.setArguments(mBundle);

        //新手说
        HeadlinesFragment page9 = new HeadlinesFragment();
        mBundle = new Bundle();
        mBundle.putString("model", "xss");
        page9.setArguments(mBundle);

        //考试头条
        HeadlinesFragment page10 = new HeadlinesFragment();
        mBundle = new Bundle();
        mBundle.putString("model", "tt");
        page10.setArguments(mBundle);

        //香车
        page11 = new HeadlinesInfoFragmentXC();
        mBundle = new Bundle();
        mBundle.putString("model", "xc");
        page11.setArguments(mBundle);

        //美女
        page12 = new HeadlinesInfoFragment();
        mBundle = new Bundle();
        mBundle.putString("model", "mn");
        page12.setArguments(mBundle);

        //段子
        HeadlinesFragment page13 = new HeadlinesFragment();
        mBundle = new Bundle();
        mBundle.putString("model", "dz");
        page13.setArguments(mBundle);

        //陪驾
        HeadlinesFragment page14 = new HeadlinesFragment();
        mBundle = new Bundle();
        mBundle.putString("model", "pj");
        page14.setArguments(mBundle);

        // Fragment order must match tabTexts item for item; positions 8 and 9 (page11 and page12)
        // are the indices hard-coded in onClick.
        List<Fragment> mFragments = new ArrayList<Fragment>();
        mFragments.add(page2);
        mFragments.add(page3);
        mFragments.add(page4);
        mFragments.add(page5);
        mFragments.add(page6);
        mFragments.add(page7);
        mFragments.add(page8);
        mFragments.add(page9);
        mFragments.add(page11);
        mFragments.add(page12);
        mFragments.add(page13);
        mFragments.add(page14);

        List<String> tabTexts = new ArrayList<String>();
        tabTexts.add("推荐");
        tabTexts.add("理论");
        tabTexts.add("科二");
        tabTexts.add("科三");
        tabTexts.add("秘笈");
        tabTexts.add("心得");
        tabTexts.add("法规");
        tabTexts.add("新手说");
        tabTexts.add("香车");
        tabTexts.add("美女");
        tabTexts.add("段子");
        tabTexts.add("陪驾");

        Resources resource = getResources();
        //这里第一个参数是未被选中时候的字体颜色，第二个是被选中以后字体的颜色
        mAbSlidingTabView.setTabTextColor(resource.getColor(R.color.text_color_666666));
        mAbSlidingTabView.setTabSelectColor(resource.getColor(R.color.golableThemeColor));
        mAbSlidingTabView.setTabTextSize(24);
        mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
        mAbSlidingTabView.addItemViews(tabTexts, mFragments);
        // Both the tab strip and its ViewPager are set, so the highlighted tab and the shown page
        // start on the same index.
        mAbSlidingTabView.setCurrentItem(mCurrentItem);
        mAbSlidingTabView.getViewPager().setCurrentItem(mCurrentItem);
        mAbSlidingTabView.setTabPadding(20, 0, 20, 0);
        isScrollFlag = false;
        mAbSlidingTabView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                // Only index 0 is special: any other index is recorded as the current tab, while
                // index 0 with the flag clear leaves mCurrentItem unchanged.
                if (arg0 != 0 || isScrollFlag) {
                    // Selecting index 0 with the flag set snaps both the tab strip and the pager
                    // back to the last recorded tab.
                    if (arg0 == 0 && isScrollFlag) {
                        mAbSlidingTabView.setCurrentItem(mCurrentItem);
                        mAbSlidingTabView.getViewPager().setCurrentItem(mCurrentItem);
                    } else {
                        mCurrentItem = arg0;
                    }
                }
                isScrollFlag = false;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                isScrollFlag = false;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with this request code re-applies mCurrentItem, so the user returns to the
        // tab they left.
        if (requestCode == HOT_HEAD_LINE) {
            mAbSlidingTabView.setCurrentItem(mCurrentItem);
            mAbSlidingTabView.getViewPager().setCurrentItem(mCurrentItem);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent mainIntent = getIntent();
        // The push extra is a JSON object; only its "weburl" field is read.
        if (mainIntent.hasExtra(JPushInterface.EXTRA_EXTRA)) {//获得启动信息
            // 当前的 "extra"内容。
            try {
                JSONObject obj = new JSONObject(mainIntent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                // An absent or null "weburl" leaves an empty string, which parses to an intent
                // with no data, so nothing is started.
                String url = "";
                if (!obj.isNull("weburl")) {
                    url = obj.getString("weburl");
                }

                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                if (intent.getData() != null) {
                    schemeStartActivity(intent, this);
                }
                // Removing the extra stops a later onResume of the same intent from opening the
                // link again; if parsing throws before this line, the extra stays and is retried
                // next resume.
                mainIntent.removeExtra(JPushInterface.EXTRA_EXTRA);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("DefaultLocale")
    private static void schemeStartActivity(Intent intent, Context context) {
        if (intent.getData() != null) {
            String scheme = intent.getScheme();
            String host = intent.getData().getHost();
            String schemeString = intent.getDataString();
            // Returns early when the scheme or the host is empty.
            if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host)) {
                return;
            }
            // Scheme, host and full string are lowercased, so "URL" matches too, but the URL
            // handed on is lowercased as well.
            scheme = scheme.toLowerCase();
            host = host.toLowerCase();
            if (!TextUtils.isEmpty(schemeString)) {
                schemeString = schemeString.toLowerCase();
            }
            LogUtil.d("scheme", "host:" + host);
            // Only the "url" host is handled; any other host returns without starting anything.
            if ("url".equals(host)) {
                String url = getURL(schemeString, "jktt://url/", intent);
                Intent newIntent = new Intent(context, LinkWebviewActivity.class);
                newIntent.putExtra("default_url", url);
                // CLEAR_TOP reuses an existing LinkWebviewActivity in the task instead of stacking
                // a new one per link.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(newIntent);
            }
        }
    }

    private static String getURL(String schemeStr, String replace, Intent intent) {
        // The "v" query parameter wins when present.
        String url = intent.getData().getQueryParameter("v");
        // 若获取的url为null，且以jktt://url/开头，则去除该开头协议部分
        if (TextUtils.isEmpty(url) && schemeStr != null && !schemeStr.equals(replace)) {
            url = schemeStr.replace(replace, "");
        }
        return url;
    }

    @Override
    public void process() {
        tvTitle.setText("驾考头条");
        updateVersion();
        saveAppIcon();
    }

    private void saveAppIcon() {
        // The icon is written once to the image download directory and reused while the file
        // exists.
        String path = AbFileUtil.getImageDownloadDir(this) + "/" + "app_icon.jpg";
        File file = new File(path);
        if (!file.exists()) {
            final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
            AbFileUtil.writeBitmapToSD(AbFileUtil.getImageDownloadDir(this) + "/"
                    + "app_icon.jpg", bitmap, true);
            // The bitmap is only needed for the write, so it is released right after.
            bitmap.recycle();
        }
    }

    /**
     * 检测客户端是否需要更新
     */
    public void updateVersion() {
        // 重新获取下版本信息
        APICommon.getUpdateVersion(new VolleyCallback<UpdateVersion>() {
            @Override
            public void onSuccess(UpdateVersion t) {
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
            }
        });

        //延时让版本信息写入到缓存中   然后在进行比较显示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateVersionDisplay();
            }
        }, 2000);

    }

    private void updateVersionDisplay() {
        // The cached version JSON is stored under the MD5 of the version URL; an empty value means
        // no dialog.
        String update = SharedUtil.getString(getApplicationContext(), AbMd5.MD5(UrlConfig.versionUrlString));
        String lastUpdateTime = SharedUtil.getString(getApplicationContext(), "app_last_update_time");
        if (!TextUtils.isEmpty(update)) {
            UpdateVersion updateVersion = (UpdateVersion) AbJsonUtil.fromJson(update, UpdateVersion.class);
            // 更新地址
            final String url = updateVersion.getUrl();
            // 更新内容
            String updateInfo = updateVersion.getUpdateInfo();
            String versionName = updateVersion.getVersionName();
            String versionCode = String.valueOf(updateVersion.getVersionCode());
            // Prompt interval in minutes, 300 unless the server sends a tipCycle.
            Double tipCycle = 300.0;
            if (updateVersion.getTipCycle() != null) {
                tipCycle = Double.valueOf(updateVersion.getTipCycle());
            }
            int appVersion = AppUtil.getVersionCode(getApplicationContext());
            String crrTime = SystemDate.formatDates(new Date());
            // 距上次提示超过tipCycle分钟才再次弹出更新提示
            if (appVersion < updateVersion.getVersionCode()) {
                // The time difference is divided by 60000 to give minutes; e.g. a last prompt 120
                // minutes ago with the default 300 shows nothing, while an empty stored time
                // always prompts.
                if (TextUtils.isEmpty(lastUpdateTime) || ((DateUtil.getTimeDifference(lastUpdateTime, crrTime, "") / 60000) >= tipCycle)) {
                    // The prompt time is saved only when the dialog is actually shown.
                    reUpdate(url, updateInfo, versionName, versionCode);
                    // 记录最后一次弹出更新提示的时间，再配合tipcycle来决定是否要弹出提示框
                    SharedUtil.putString(getApplicationContext(), "app_last_update_time", crrTime);
                }
            }
        }
    }

    /**
     * 下载更新
     */
    private void reUpdate(final String url, String updateInfo, String versionName, String versionCode) {
        // The first button closes the dialog and hands the update URL to whichever app handles
        // ACTION_VIEW for it.
        View.OnClickListener button1OnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customUpdateDialog.dismiss();
                Uri uri = Uri.parse(url);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startAnimActivity(it);
            }
        };

        View.OnClickListener button2OnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customUpdateDialog.dismiss();
            }
        };
        // The second button has an empty label and only dismisses; the version shown is
        // versionName joined to versionCode by a dot.
        customUpdateDialog = new CustomUpdateDialog(MainActivity.this,
                new View.OnClickListener[]{button1OnClickListener, button2OnClickListener},
                new String[]{"立即更新", ""}, versionName + "." + versionCode, updateInfo);
        customUpdateDialog.show();
    }

    /**
     * 描述：点击事件
     */
    @Override
    public void onClick(View v) {
        // Only tabs 8 ("香车", page11) and 9 ("美女", page12) receive forwarded clicks; clicks on
        // other tabs are ignored.
        if (v instanceof FlowView) {
            if (mCurrentItem == 8) {
                page11.onClick(v);
            } else if (mCurrentItem == 9) {
                page12.onClick(v);
            }
        } else if (v instanceof LinearLayout) {
            // Among LinearLayouts, only the title/time row is forwarded.
            if (v.getId() == R.id.layout_titletime) {
                if (mCurrentItem == 8) {
                    page11.onClick(v);
                } else if (mCurrentItem == 9) {
                    page12.onClick(v);
                }
            }
        }
    }

    /**
     * Held as a field so the button listeners built in reUpdate can dismiss the dialog shown
     * there.
     */
    private CustomUpdateDialog customUpdateDialog;

    /**
     * 描述：双击退出
     */
    private long mExitTime;

    @Override
    public void onBackPressed() {//返回键
        // mExitTime starts at 0, so the first press always shows the toast; a second press within
        // 2000 ms exits.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            CustomToast.getInstance(this).showToast("再按一次退出程序", 2000L);
            mExitTime = System.currentTimeMillis();
        } else {
            // After finishing, the home screen is brought forward and the process is killed so it
            // does not stay in the background.
            finish();
            try {
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } catch (Exception e) {
                // If launching home fails, the process is still killed.
                android.os.Process.killProcess(android.os.Process.myPid());
                e.printStackTrace();
            }
        }
    }
}
