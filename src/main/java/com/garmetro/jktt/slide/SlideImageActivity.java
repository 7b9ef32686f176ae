/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the intent, with a page
 * counter, an optional title, a per-page intro, a share dialog and a save button. The overridden
 * hooks set the start page, find the views and attach listeners, and then process reads the extras
 * and builds a FragmentStatePagerAdapter that makes one SlideImageDetailFragment per URL. process
 * reads the views found in bindWidget, so it has to run after it. Page changes refresh the counter
 * and intro and resize the text panel through updateTextLayout, which also obeys the
 * showingOperateView flag that onImageClick toggles. Saving loads the bitmap, writes it on a
 * background thread and reports the result through mHandler on the main thread.
 */
package com.garmetro.jktt.slide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garmetro.jktt.utils.AbMd5;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garmetro.jktt.R;
import com.garmetro.jktt.base.BaseFragmentActivity;
import com.garmetro.jktt.utils.DensityUtil;
import com.garmetro.jktt.utils.FileHelper;
import com.garmetro.jktt.utils.ImageLoaderUtil;
import com.garmetro.jktt.utils.StringUtils;
import com.garmetro.jktt.view.MoreDialog;
import com.garmetro.jktt.widget.CustomToast;
import com.garmetro.jktt.widget.HackyViewPager;
import com.garmetro.jktt.widget.ListDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SlideImageActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores the current page and onCreateInstanceState
     * reads it back.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Intent extra keys read by onCreateInstanceState and process, so callers must use these exact
     * strings. Only EXTRA_IMAGE_URLS is required; the activity closes without it.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_TITLE = "image_title";
    public static final String EXTRA_IMAGE_INTROS = "image_intros";
    /**
     * Expected to hold a JSON object string with title, url, img and intro keys. When it is absent
     * or empty, the share button is hidden.
     */
    public static final String EXTRA_IMAGE_SHARE = "image_share";
    /**
     * Share link used only when the share JSON gives no url.
     */
    public static final String EXTRA_SHARE_URL_ALTERNATIVE = "share_url";
    private HackyViewPager mViewPager;
    private ImageView mLeftIv;
    private ImageView mRightIv;
    private ImageView photoDownload;
    private TextView mIndicatorTv;
    private TextView mTotalIndicatorTv;
    private String[] mImageUrls;
    private String mImageTitle;
    private TextView imagePagerTitle;
    private TextView imagePagerIntro;
    private MoreDialog mDialog;
    /**
     * Captions indexed like mImageUrls. The array may be null or shorter than the URL array, and
     * pages without a caption hide the intro.
     */
    private String[] mImageIntros;
    private ListDialog mDownloadDialog;

    /**
     * Page to open on: the saved page after a restore, otherwise the intent index, which defaults
     * to 0.
     */
    private int pagerPosition;
    /**
     * The share fields start as empty strings and are filled from the share JSON in process. An
     * empty value means no override, so setShareInfo falls back to the image title and the
     * alternative URL.
     */
    private String mShareTitle = "";
    private String mShareUrl = "";
    private String mShareImage = "";
    private String mShareIntro = "";
    private String mShareUrlAlternative = "";

    @Override
    public void onCreateInstanceState(Bundle instanceState) {
        // A null bundle means a fresh start at the page the intent asks for.
        if (instanceState != null) {
            pagerPosition = instanceState.getInt(STATE_POSITION);
        } else {
            pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        }
    }

    @Override
    public void bindWidget() {
        setContentView(R.layout.activity_image_pager1);
        imagePagerTitle = (TextView) findViewById(R.id.image_pager_title);
        mLeftIv = (ImageView) findViewById(R.id.iv_photo_back);
        mRightIv = (ImageView) findViewById(R.id.iv_photo_share);
        photoDownload = (ImageView) findViewById(R.id.imgview_photo_download);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mIndicatorTv = (TextView) findViewById(R.id.tv_indicator);
        mTotalIndicatorTv = (TextView) findViewById(R.id.tv_total_indicator);
        imagePagerIntro = (TextView) findViewById(R.id.image_pager_intro);
        // Called here so the loader has been set up before the download button calls
        // ImageLoaderUtil.loadBitmap.
        ImageLoaderUtil.init(this);
    }

    @Override
    public void bindWidgetEvent() {
        mLeftIv.setOnClickListener(this);
        mRightIv.setOnClickListener(this);
        photoDownload.setOnClickListener(this);
        // Each page change updates the counter, swaps in that page's intro, resizes the text panel
        // and scrolls the text back to the top.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The position is 0-based, so page 0 shows as "1". Appending "" passes a String to
                // setText, because setText(int) would treat the number as a resource id.
                mIndicatorTv.setText((position + 1) + "");
                // Intros pair with pages by index. A position past the end of the array, or a
                // missing array, hides the intro.
                if (mImageIntros != null && position < mImageIntros.length) {
                    String str = mImageIntros[position];
                    if (!StringUtils.isEmpty(str)) {
                        imagePagerIntro.setText(mImageIntros[position]);
                        imagePagerIntro.setVisibility(View.VISIBLE);
                    } else {
                        imagePagerIntro.setText("");
                        imagePagerIntro.setVisibility(View.GONE);
                    }
                } else {
                    imagePagerIntro.setText("");
                    imagePagerIntro.setVisibility(View.GONE);
                }
                // Must run after the intro visibility is set, because updateTextLayout sizes the
                // panel from the current visibility of the title and intro.
                updateTextLayout();
                ScrollView sv = (ScrollView) findViewById(R.id.photo_sv);
                // Resets the text scroll so that a new page's intro starts at its top rather than
                // where the previous page was left.
                sv.scrollTo(0, 0);
                sv.smoothScrollTo(0, 0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    // Sizes the text panel to fit whichever of title and intro are visible
    private void updateTextLayout() {
        // Picks the panel height from what is visible: 100dp for title and intro, 70dp for intro
        // only, 40dp for title only, converted with DensityUtil.dip2px. The panel is re-shown only
        // while showingOperateView is true, so a page change with the controls hidden keeps it
        // hidden.
        if (imagePagerIntro.getVisibility() == View.VISIBLE
                && imagePagerTitle.getVisibility() == View.VISIBLE) {
            View v = findViewById(R.id.photo_text_layout);
            // The cast assumes the panel's parent is a RelativeLayout; under any other parent this
            // line throws.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
                    .getLayoutParams();
            params.height = DensityUtil.dip2px(this, 100);
            v.setLayoutParams(params);
            if (showingOperateView) {
                findViewById(R.id.photo_text_layout).setVisibility(View.VISIBLE);
            }
        } else if (imagePagerIntro.getVisibility() == View.VISIBLE
                && imagePagerTitle.getVisibility() == View.GONE) {
            View v = findViewById(R.id.photo_text_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
                    .getLayoutParams();
            params.height = DensityUtil.dip2px(this, 70);
            v.setLayoutParams(params);
            if (showingOperateView) {
                findViewById(R.id.photo_text_layout).setVisibility(View.VISIBLE);
            }
        } else if (imagePagerIntro.getVisibility() == View.GONE
                && imagePagerTitle.getVisibility() == View.VISIBLE) {
            View v = findViewById(R.id.photo_text_layout);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v
                    .getLayoutParams();
            params.height = DensityUtil.dip2px(this, 40);
            v.setLayoutParams(params);
            if (showingOperateView) {
                findViewById(R.id.photo_text_layout).setVisibility(View.VISIBLE);
            }
        } else {
            // Reached when both views are GONE, or when either is INVISIBLE. The panel is then
            // hidden whatever showingOperateView says.
            findViewById(R.id.photo_text_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the page actually on screen, so a restore reopens there rather than at the
        // intent's index.
        outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo_back:
                // animFinish comes from the base class; the fade pair replaces the default exit
                // animation.
                animFinish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
            case R.id.iv_photo_share:
                // A fresh map is built on each tap, so the shared image follows the page currently
                // shown.
                Map<String, String> map = new HashMap<String, String>();
                setShareInfo(map);
                mDialog = new MoreDialog(this, map, null);
                mDialog.show();
                break;
            case R.id.imgview_photo_download:
                // Captured when the button is tapped, so the file is named after that page even if
                // the user swipes while the bitmap loads.
                final int position = mViewPager.getCurrentItem();
                ImageLoaderUtil.loadBitmap(mImageUrls[position],
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String arg0, View arg1) {
                            }

                            @Override
                            public void onLoadingFailed(String arg0, View arg1,
                                                        FailReason arg2) {
                                CustomToast.getInstance(SlideImageActivity.this)
                                        .showToast("保存图片失败");
                            }

                            @Override
                            public void onLoadingComplete(String arg0,
                                                          View arg1, final Bitmap bitmap) {
                                // The file name is the MD5 of the URL plus ".png", so one URL
                                // always maps to one file. For example, tapping save twice on the
                                // same page finds the file the second time and only shows the
                                // success toast.
                                String fileNameMd5 = AbMd5
                                        .MD5(mImageUrls[position]);
                                final String fileName = fileNameMd5 + ".png";
                                // Files go to a fixed folder on external storage, which
                                // createFolder is asked to create before the path is built.
                                String folderName = Environment
                                        .getExternalStorageDirectory()
                                        + "/yktt/file/";
                                FileHelper.createFolder(folderName);
                                final String filePath = folderName + fileName;
                                File f = new File(filePath);
                                // An existing file counts as already saved: nothing is rewritten
                                // or inserted into the gallery, and only the success toast is
                                // shown.
                                if (f.exists()) {
                                    CustomToast.getInstance(
                                            SlideImageActivity.this).showToast(
                                            "已保存图片到相册");
                                } else {
                                    // Encoding and writing happen on a new thread so the main
                                    // thread is not blocked. Results return through mHandler
                                    // because this thread cannot show toasts directly.
                                    Thread th = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                FileHelper.saveBitmap(bitmap,
                                                        filePath);
                                                // Sent right after the file write, so the toast
                                                // appears even if the MediaStore insert below fails.
                                                // If saveBitmap throws, there is no scan and the
                                                // failure toast shows instead.
                                                mHandler.sendEmptyMessage(100);
                                                try {
                                                    // Adds a copy of the written file to the system
                                                    // image gallery under fileName. A
                                                    // FileNotFoundException is only logged, since the
                                                    // success message has already been sent.
                                                    MediaStore.Images.Media
                                                            .insertImage(
                                                                    getContentResolver(),
                                                                    filePath,
                                                                    fileName,
                                                                    null);
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                }

                                                SlideImageActivity.this
                                                        .sendBroadcast(new Intent(
                                                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                                Uri.parse("file://"
                                                                        + filePath)));
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                                // Reached only when saveBitmap throws an
                                                // IOException, so no gallery insert or scan follows.
                                                mHandler.sendEmptyMessage(101);
                                            }
                                        }
                                    });
                                    th.start();
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String arg0,
                                                           View arg1) {
                            }
                        });
                break;
        }
    }

    /**
     * Created during field initialisation on the main thread, so it handles messages on the main
     * looper. Message 100 means the bitmap file was written, 101 that writing it failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // These message codes match the ones sent from the save thread; any other code is
            // ignored.
            switch (msg.what) {
                case 100:
                    CustomToast.getInstance(SlideImageActivity.this).showToast(
                            "已保存图片到相册");
                    break;
                case 101:
                    CustomToast.getInstance(SlideImageActivity.this).showToast(
                            "保存图片失败");
                    break;
            }
        }
    };

    /**
     * Fills map under the keys share_title, share_url, share_image_url and share_text for
     * MoreDialog. The title falls back from the JSON title to the intent title to a fixed default,
     * and the URL falls back from the JSON url to the alternative extra. For example, with no
     * share JSON and an intent title "A", share_title is "A" and share_url is the alternative
     * extra, or "" if it was absent.
     */
    private void setShareInfo(Map<String, String> map) {
        final int pos = mViewPager.getCurrentItem();

        String newTitle;
        if (!StringUtils.isEmpty(mShareTitle)) {
            newTitle = mShareTitle;
        } else if (!StringUtils.isEmpty(mImageTitle)) {
            newTitle = mImageTitle;
        } else {
            newTitle = "驾考头条";
        }

        String url;
        if (!StringUtils.isEmpty(mShareUrl)) {
            url = mShareUrl;
        } else {
            url = mShareUrlAlternative;
        }
        map.put("share_title", newTitle);
        map.put("share_url", url);
        map.put("share_image_url", mImageUrls[pos]);
        map.put("share_text", mShareIntro);
    }

    /**
     * True while the header, bottom bar, divider, shadow and text panel are shown.
     * updateTextLayout reads it so that page changes respect hidden mode.
     */
    boolean showingOperateView = true;

    /**
     * Public so it can be called from outside this class when the image is tapped. The flag is
     * flipped before any views change, so the updateTextLayout call below already sees the new
     * value.
     */
    public void onImageClick() {
        if (showingOperateView) {
            showingOperateView = false;
            findViewById(R.id.layout_photo_header).setVisibility(View.GONE);
            findViewById(R.id.layout_photo_bottom).setVisibility(View.GONE);
            findViewById(R.id.v_photo_line).setVisibility(View.GONE);
            findViewById(R.id.photo_text_layout).setVisibility(View.GONE);
            findViewById(R.id.v_photo_shadow).setVisibility(View.GONE);
        } else {
            showingOperateView = true;
            findViewById(R.id.layout_photo_header)
                    .setVisibility(View.VISIBLE);
            findViewById(R.id.layout_photo_bottom).setVisibility(View.VISIBLE);
            findViewById(R.id.v_photo_line).setVisibility(View.VISIBLE);
            // The text panel comes back only when there is a title or intro to show.
            updateTextLayout();
            findViewById(R.id.v_photo_shadow).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void process() {
        // The URLs are required. A null or empty array closes the activity, and the return skips
        // all the setup that would index into the array.
        mImageUrls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);

        if (mImageUrls == null || mImageUrls.length == 0) {
            finish();
            return;
        }
        mImageTitle = getIntent().getStringExtra(EXTRA_IMAGE_TITLE);

        // Raw share JSON, parsed below only to fill the share fields and decide whether the share
        // button shows.
        String share = getIntent().getStringExtra(EXTRA_IMAGE_SHARE);
        mImageIntros = getIntent().getStringArrayExtra(EXTRA_IMAGE_INTROS);

        mShareUrlAlternative = getIntent().getStringExtra(
                EXTRA_SHARE_URL_ALTERNATIVE);
        // Turned into "" so that setShareInfo puts "" rather than null under share_url when the
        // JSON has no url.
        if (mShareUrlAlternative == null) {
            mShareUrlAlternative = "";
        }

        if (!StringUtils.isEmpty(mImageTitle)) {
            imagePagerTitle.setText(mImageTitle);
            imagePagerTitle.setVisibility(View.VISIBLE);
        } else {
            imagePagerTitle.setVisibility(View.GONE);
        }

        // Applies the same intro rule as onPageSelected to the start page. This is needed because
        // setCurrentItem below does not fire onPageSelected when the start page is already the
        // current one, for example page 0.
        if (mImageIntros != null && pagerPosition < mImageIntros.length) {
            String text = mImageIntros[pagerPosition];
            if (!StringUtils.isEmpty(text)) {
                imagePagerIntro.setText(text);
                imagePagerIntro.setVisibility(View.VISIBLE);
            } else {
                imagePagerIntro.setText("");
                imagePagerIntro.setVisibility(View.GONE);
            }
        } else {
            imagePagerIntro.setText("");
            imagePagerIntro.setVisibility(View.GONE);
        }
        if (StringUtils.isEmpty(share)) {
            mRightIv.setVisibility(View.GONE);
        } else {
            mRightIv.setVisibility(View.VISIBLE);
            // getString throws when a key is missing, and the empty catch keeps whatever fields
            // were set before the throw. For example, JSON with title and url but no img sets
            // those two fields and leaves mShareIntro as "". The share button stays visible either
            // way.
            try {
                JSONObject jsonObject = new JSONObject(share);
                mShareTitle = jsonObject.getString("title");
                mShareUrl = jsonObject.getString("url");
                mShareImage = jsonObject.getString("img");
                mShareIntro = jsonObject.getString("intro");
            } catch (Exception e) {
            }
        }
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(
                getSupportFragmentManager(), mImageUrls);
        mViewPager.setAdapter(mAdapter);

        // The counter starts at "1" and the total reads "/N", for example "/5" for five URLs. When
        // setCurrentItem below moves to a start page other than 0, onPageSelected rewrites the
        // counter.
        mIndicatorTv.setText("1");
        mTotalIndicatorTv.setText("/" + mImageUrls.length);

        // ViewPager clamps an out-of-range position, so a large index opens the last page.
        mViewPager.setCurrentItem(pagerPosition);

        // Sizes the text panel for the title and start-page intro set above.
        updateTextLayout();
    }

    /**
     * The state-keeping adapter destroys fragments for pages far from the current one and keeps
     * only their saved state, so long image lists do not keep every page alive.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private String[] fileList;

        private ImagePagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            // Guards against a null array, although process only builds the adapter after checking
            // that the array is non-empty.
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList[position];
            // Each page gets a new fragment built from its URL alone.
            return SlideImageDetailFragment.newInstance(url);
        }

    }
}
