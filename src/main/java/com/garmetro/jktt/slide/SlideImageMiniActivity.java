/*
 * Shows a minimal full-screen image pager for the URLs in the intent, with only a back button, a
 * page counter and a save option on long press. The start page comes from saved state or the
 * intent. bindWidget finds the views, and process builds a FragmentStatePagerAdapter of
 * SlideImageMiniFragment pages, so process must run after bindWidget. onImageClick closes the
 * activity. onImageLongClick opens a one-item list whose choice loads the current bitmap, writes
 * it on a background thread and reports success or failure through mHandler on the main thread.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.jktt.utils.AbMd5;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garmetro.jktt.R;
import com.garmetro.jktt.base.BaseFragmentActivity;
import com.garmetro.jktt.utils.FileHelper;
import com.garmetro.jktt.utils.ImageLoaderUtil;
import com.garmetro.jktt.widget.CustomToast;
import com.garmetro.jktt.widget.HackyViewPager;
import com.garmetro.jktt.widget.ListDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SlideImageMiniActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Bundle key under which onSaveInstanceState stores the current page and onCreateInstanceState
     * reads it back.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Intent extra keys. The URL array is required and the index is optional, defaulting to 0.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private HackyViewPager mViewPager;
    private ImageView mLeftIv;
    private TextView mIndicatorTv;
    private TextView mTotalIndicatorTv;
    private String[] mImageUrls;
    /**
     * Created on the first long press and reused afterwards.
     */
    private ListDialog mDialog;

    /**
     * Page to open on: the restored page after recreation, otherwise the intent index.
     */
    private int pagerPosition;

    @Override
    public void onCreateInstanceState(Bundle instanceState) {
        if (instanceState != null) {
            pagerPosition = instanceState.getInt(STATE_POSITION);
        } else {
            // A null bundle starts at the page the intent asks for.
            pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        }
    }

    @Override
    public void bindWidget() {
        setContentView(R.layout.activity_slide_image_mini);
        mLeftIv = (ImageView) findViewById(R.id.iv_photo_back);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mIndicatorTv = (TextView) findViewById(R.id.tv_indicator);
        mTotalIndicatorTv = (TextView) findViewById(R.id.tv_total_indicator);
    }

    @Override
    public void bindWidgetEvent() {
        mLeftIv.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The position is 0-based, so it is shown plus one; appending "" keeps setText
                // from treating the int as a resource id.
                mIndicatorTv.setText((position + 1) + "");
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void process() {
        mImageUrls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);

        // A null or empty URL array closes the activity, and the return skips the setup that would
        // index into it.
        if (mImageUrls == null || mImageUrls.length == 0) {
            finish();
            return;
        }

        ImagePagerAdapter mAdapter = new ImagePagerAdapter(
                getSupportFragmentManager(), mImageUrls);
        mViewPager.setAdapter(mAdapter);

        mIndicatorTv.setText("1");
        // The total reads "/N", for example "/3" for three URLs. The counter text is rewritten by
        // onPageSelected when setCurrentItem moves off page 0.
        mTotalIndicatorTv.setText("/" + mImageUrls.length);

        mViewPager.setCurrentItem(pagerPosition);
        // With one image there is nothing to page through, so the bottom bar is hidden.
        if (mImageUrls.length == 1) {
            findViewById(R.id.layout_photo_bottom).setVisibility(View.GONE);
        }
    }

    /**
     * The state-keeping adapter releases fragments for pages far from the current one and keeps
     * only their saved state.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        private String[] fileList;

        private ImagePagerAdapter(FragmentManager fm, String[] fileList) {
            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {
            return fileList == null ? 0 : fileList.length;
        }

        @Override
        public Fragment getItem(int position) {
            String url = fileList[position];
            // Each page gets a new fragment built from its URL alone.
            return SlideImageMiniFragment.newInstance(url);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the page on screen, so a restore reopens there instead of at the intent's index.
        outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo_back:
                // Closes with the same fade used by onImageClick in place of the default
                // transition.
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
        }
    }

    /**
     * Public so it can be called from outside this class when the image is tapped; it closes the
     * gallery the same way the back button does.
     */
    public void onImageClick() {
        finish();
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
    }

    /**
     * Builds the dialog on first use only. Its listener looks up the current page when an item is
     * clicked, not when the dialog is built, so a reused dialog still saves the visible page.
     */
    public void onImageLongClick() {
        if (mDialog == null) {
            List<String> items = new ArrayList<String>();
            items.add("保存图片");
            mDialog = new ListDialog(this, items);
            mDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Read at click time. The list has a single item, so the clicked position is
                    // not checked.
                    final String imageUrl = mImageUrls[mViewPager.getCurrentItem()];
                    ImageLoaderUtil.loadBitmap(imageUrl,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String arg0,
                                                             View arg1) {
                                }

                                @Override
                                public void onLoadingFailed(String arg0,
                                                            View arg1, FailReason arg2) {
                                    CustomToast.getInstance(
                                            SlideImageMiniActivity.this)
                                            .showToast("保存图片失败");
                                }

                                @Override
                                public void onLoadingComplete(String arg0,
                                                              View arg1, final Bitmap bitmap) {
                                    // The file name is the MD5 of the URL plus ".png", so saving
                                    // the same image again finds the existing file.
                                    String fileNameMd5 = AbMd5
                                            .MD5(imageUrl);
                                    final String fileName = fileNameMd5 + ".png";
                                    String folderName = Environment
                                            .getExternalStorageDirectory()
                                            + "/yktt/file/";
                                    FileHelper.createFolder(folderName);
                                    final String filePath = folderName
                                            + fileName;
                                    File f = new File(filePath);
                                    // An existing file counts as already saved: only the success
                                    // toast is shown, with no rewrite or gallery insert.
                                    if (f.exists()) {
                                        CustomToast.getInstance(
                                                SlideImageMiniActivity.this)
                                                .showToast("已保存图片到相册");
                                    } else {
                                        // Encoding and writing run on a new thread; results come
                                        // back through mHandler because this thread cannot show
                                        // toasts.
                                        Thread th = new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    FileHelper.saveBitmap(
                                                            bitmap, filePath);
                                                    // Sent before the MediaStore insert, so its failure
                                                    // does not suppress the toast. An IOException from
                                                    // saveBitmap skips the scan and shows the failure.
                                                    mHandler.sendEmptyMessage(100);
                                                    try {
                                                        // Adds a copy of the written file to the system
                                                        // gallery. A FileNotFoundException is only logged,
                                                        // because the success message has already been sent.
                                                        MediaStore.Images.Media
                                                                .insertImage(
                                                                        getContentResolver(),
                                                                        filePath,
                                                                        fileName,
                                                                        null);
                                                    } catch (FileNotFoundException e) {
                                                        e.printStackTrace();
                                                    }

                                                    SlideImageMiniActivity.this
                                                            .sendBroadcast(new Intent(
                                                                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                                                    Uri.parse("file://"
                                                                            + filePath)));
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    // Reached only when saveBitmap throws an
                                                    // IOException, so no gallery insert or scan happens.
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
                    // Dismissed as soon as loading starts. The toasts arrive later from the load
                    // listener or mHandler.
                    mDialog.dismiss();
                    overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
            });
        }
        mDialog.show();
    }

    /**
     * Bound to the main looper because it is created on the main thread. Message 100 means the
     * file was written, 101 that writing it failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // These codes match those sent from the save thread; any other code is ignored.
            switch (msg.what) {
                case 100:
                    CustomToast.getInstance(SlideImageMiniActivity.this)
                            .showToast("已保存图片到相册");
                    break;
                case 101:
                    CustomToast.getInstance(SlideImageMiniActivity.this)
                            .showToast("保存图片失败");
                    break;
            }
        }
    };
}
