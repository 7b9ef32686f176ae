/*
 * Loads pages of headline photo entries from a remote API and hands one cover image per entry to a
 * custom scroll view, which calls back for the next page when its footer is reached. getPhoto
 * takes request parameters from setParas and allows one request at a time through isLoading. A
 * successful response is appended to mPhotoList, and the whole accumulated list is rescanned to
 * rebuild the cover lists and the cover-URL-to-entry map mDataMap. A tap on a tile looks its entry
 * up in that map and starts SlideImageActivity with all of the entry's image URLs and a share
 * JSON. A full-screen popup with a ViewPager is also built; PointChangeListener keeps its pager at
 * no more than three views around curPage.
 */
package com.garmetro.jktt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.ab.fragment.AbFragment;
import com.google.gson.JsonObject;
import com.garmetro.jktt.R;
import com.garmetro.jktt.api.APIHeadlines;
import com.garmetro.jktt.api.VolleyCallback;
import com.garmetro.jktt.bean.HeadLinesInfoBean;
import com.garmetro.jktt.slide.SlideImageActivity;
import com.garmetro.jktt.utils.ImageLoaderUtil;
import com.garmetro.jktt.utils.LogUtil;
import com.garmetro.jktt.utils.StringUtils;
import com.garmetro.jktt.view.CustomScrollViewXC;
import com.garmetro.jktt.view.FlowView;
import com.garmetro.jktt.view.MoreDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeadlinesInfoFragmentXC extends AbFragment implements OnClickListener {
    /**
     * Keyed by the first non-empty image URL of each entry; filled in getPhoto's success callback
     * and read by onClick, so a later entry with the same cover URL replaces an earlier one.
     */
    private Map<String, HeadLinesInfoBean> mDataMap = new HashMap<String, HeadLinesInfoBean>();
    protected View rootView;
    private Activity mActivity;
    private String mModel;
    private PopupWindow pop;
    private ViewGroup viewGrop;
    private ViewPager viewPager;
    private CustomScrollViewXC scrollView;
    /**
     * Index into curImgList of the image shown in the popup pager; totalPage is only read to build
     * the counter text.
     */
    private int curPage;
    private int totalPage;
    /**
     * Set before a request is sent and cleared in both callbacks, so footer loads that arrive
     * while a request is in flight are dropped.
     */
    private boolean isLoading;
    private ViewPagerAdapter adapter;
    private ArrayList<View> imgViews;
    private List<HeadLinesInfoBean.IntroBean> curImgList;
    private TextView txtViewCurPage;
    /**
     * Next page number to request, starting at 1; setParas consumes it.
     */
    private int mCurrentPageNum = 1;
    /**
     * Every entry from every page loaded so far, in load order.
     */
    private List<HeadLinesInfoBean> mPhotoList = new ArrayList<HeadLinesInfoBean>();
    private LinearLayout layoutPhotoHead;
    private ImageView imgViewPhotoBack;
    private ImageView imgViewPhotoShare;
    /**
     * Content URL and title of the last tapped tile, read from view tags in onClick and used by
     * both share paths.
     */
    private String mContentUrl;
    private String mTitle;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_headlines_info_xc, null);
        mActivity = getActivity();
        // The image loader is initialised before any displayImage call in this fragment.
        ImageLoaderUtil.init(mActivity);
        Bundle bd = getArguments();
        if (bd != null) {
            mModel = bd.getString("model");
        }
        // The first page is requested once mModel has been read from the arguments, because
        // setParas puts it into the request.
        getPhoto();
        scrollView = (CustomScrollViewXC) rootView.findViewById(R.id.my_scroll_view);
        viewGrop = (ViewGroup) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_photo_view, null);
        // Focusable popup covering the whole screen; setting a background drawable is what lets
        // outside touches and the back key dismiss it on older Android releases.
        pop = new PopupWindow(viewGrop, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        pop.setContentView(viewGrop);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();
        pop.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss, pending image loads are cancelled for each view in the pager's
                // current window.
                for (View iv : imgViews) {
                    ImageLoaderUtil.canceldisplayImage((ImageView) iv);
                }
            }
        });
        viewPager = (ViewPager) viewGrop.findViewById(R.id.imagePages);
        txtViewCurPage = (TextView) viewGrop.findViewById(R.id.txtViewcurpage);
        layoutPhotoHead = (LinearLayout) viewGrop.findViewById(R.id.layout_photo_head);
        imgViewPhotoBack = (ImageView) viewGrop.findViewById(R.id.imgview_photo_back);
        imgViewPhotoBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        imgViewPhotoShare = (ImageView) viewGrop.findViewById(R.id.imgview_photo_share);
        imgViewPhotoShare.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share data for MoreDialog: a fixed title, the tapped entry's title and its
                // content URL rewritten by handerContentUrl.
                Map<String, String> contentValue = new HashMap<>();
                contentValue.put("share_title", "驾考头条");
                contentValue.put("share_text", mTitle);
                contentValue.put("share_url", handerContentUrl(mContentUrl));
                MoreDialog moreDialog = new MoreDialog(viewGrop.getContext(), contentValue, null);
                moreDialog.show();
            }
        });
        // Reaching the footer asks for the next page; getPhoto ignores the call while a request is
        // still running.
        scrollView.setOnFooterLoadListener(new CustomScrollViewXC.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(CustomScrollViewXC view) {
                getPhoto();
            }
        });
        return rootView;
    }

    /**
     * Same share data as the popup's share button, as a JSON string with an empty image field; it
     * is passed to SlideImageActivity as an extra.
     */
    private String setShareJson() {
        JsonObject js = new JsonObject();
        js.addProperty("title", "驾考头条");
        js.addProperty("intro", mTitle);
        js.addProperty("img", "");
        js.addProperty("url", handerContentUrl(mContentUrl));
        return js.toString();
    }

    // 将内容地址转换为分享地址（去掉查询参数）
    private String handerContentUrl(String url) {
        // Only URLs under the content host's tt/ path are rewritten; others, and null, come back
        // unchanged. Example: a path ending tt/123.html?from=app becomes n_123.html on the share
        // host, and the split on '?' then drops the query.
        if (url != null && url.startsWith("http://xxx.headlines.example/tt/")) {
            url = url.replace("http://xxx.headlines.example/tt/", "http://m.share.example/n_");
            if (url.contains("?")) {
                String[] arrStr = url.split("\\?");
                // The rewritten URL starts with the share host, so split always yields a non-empty
                // first part.
                if (arrStr != null && arrStr.length >= 1) {
                    url = arrStr[0];
                }
            }
        }
        return url;
    }

    @Override
    public void onClick(View v) {
        // Two kinds of tile are handled: a FlowView supplies its cover URL through get_url, a
        // LinearLayout through its image_url tag; after that both branches do the same work.
        if (v instanceof FlowView) {
            if (viewPager != null) {
                viewPager.destroyDrawingCache();
            }
            FlowView fv = (FlowView) v;
            String url = fv.get_url();
            HeadLinesInfoBean photoBean = mDataMap.get(url);
            // A URL with no entry in mDataMap, for example one from a page not yet processed,
            // makes the tap do nothing.
            if (photoBean == null) {
                return;
            }
            curImgList = photoBean.getIntro();
            mContentUrl = (String) v.getTag(R.string.content_url);
            mTitle = (String) v.getTag(R.string.image_title);
            // All of the entry's image URLs, in the order the API returned them, including ones
            // that were skipped when the cover was chosen.
            String[] urls = new String[curImgList.size()];
            for (int i = 0; i < curImgList.size(); i++) {
                urls[i] = curImgList.get(i).getImg();
            }
            // An entry with no intro images opens nothing.
            if (urls.length > 0) {
                Intent intent = new Intent(mActivity, SlideImageActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_title", photoBean.getTitle());
                intent.putExtra("image_share", setShareJson());
                startActivity(intent);
                // The slide activity opens with a fade instead of the default transition.
                mActivity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        } else if (v instanceof LinearLayout) {
            String url = (String) v.getTag(R.string.image_url);
            // A LinearLayout without an image_url tag is ignored before any other work.
            if (StringUtils.isEmpty(url)) {
                return;
            }
            if (viewPager != null) {
                viewPager.destroyDrawingCache();
            }
            HeadLinesInfoBean photoBean = mDataMap.get(url);
            if (photoBean == null) {
                return;
            }
            curImgList = photoBean.getIntro();
            mContentUrl = (String) v.getTag(R.string.content_url);
            mTitle = (String) v.getTag(R.string.image_title);
            String[] urls = new String[curImgList.size()];
            for (int i = 0; i < curImgList.size(); i++) {
                urls[i] = curImgList.get(i).getImg();
            }
            if (urls.length > 0) {
                Intent intent = new Intent(mActivity, SlideImageActivity.class);
                intent.putExtra("image_urls", urls);
                intent.putExtra("image_title", photoBean.getTitle());
                intent.putExtra("image_share", setShareJson());
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }
        }
    }

    // 设置ViewPager的适配器
    class ViewPagerAdapter extends PagerAdapter {
        /**
         * Must be set through updateImgViews before the adapter is attached, since getCount and
         * instantiateItem read it directly.
         */
        private ArrayList<View> pagerImgViews;

        public void updateImgViews(ArrayList<View> imgViews) {
            this.pagerImgViews = imgViews;
        }

        @Override
        public int getCount() {
            return pagerImgViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its view itself, as returned by instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The position is checked because the list can be replaced by a shorter window while
            // the pager still destroys an old position.
            if (position < pagerImgViews.size()) {
                ((ViewPager) container).removeView(pagerImgViews.get(position));
            }
        }

        /**
         * 载入图片进去
         */
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(pagerImgViews.get(position));
            return pagerImgViews.get(position);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, and restoreState ignores what it receives.
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

    }

    // 页卡切换监听
    class PointChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * The pager holds a window of up to three images, and position is read relative to
         * curPage. Example with 5 images: at curPage 2, selecting position 2 moves curPage to 3,
         * the window is rebuilt from indices 2 to 4, slot 1 is selected and the counter reads
         * 4/totalPage. The first image sits in slot 0 of a two-view window, and the last image in
         * slot 1.
         */
        @Override
        public void onPageSelected(int position) {
            boolean isScrolled = false;
            // A fresh list is made for every call, so the views of the old window are left to the
            // old list.
            imgViews = new ArrayList<>();
            // At the first image only slot 1 exists next to it, so a move to 1 is a forward swipe.
            if (curPage == 0 && position == 1) { //第一张
                curPage++;
                isScrolled = true;
            } else if (curPage == curImgList.size() - 1 && position == 0) {//最后一张
                curPage--;
                isScrolled = true;
            } else if (curPage != 0 && curPage != curImgList.size() - 1) {
                if (position == 0) { //在中间向前滑动
                    curPage--;
                    isScrolled = true;
                } else if (position == 2) {//在中间向后滑动
                    curPage++;
                    isScrolled = true;
                }
            }
            // The window is rebuilt only when curPage changed; reselecting the current slot leaves
            // everything as it is.
            if (isScrolled) {
                if (curPage == curImgList.size() - 1) {
                    // At the last image the window is its previous image and itself.
                    for (int i = curImgList.size() - 2; i <= curImgList.size() - 1; i++) {
                        ImageView imageView = new ImageView(mActivity);
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping any image shows or hides the header bar with the back
                                // and share buttons.
                                if (layoutPhotoHead.getVisibility() == View.GONE) {
                                    layoutPhotoHead.setVisibility(View.VISIBLE);
                                } else {
                                    layoutPhotoHead.setVisibility(View.GONE);
                                }
                            }
                        });
                        ImageLoaderUtil.displayImage(curImgList.get(i).getImg(), imageView);
                        imgViews.add(imageView);
                    }
                } else if (curPage == 0) {
                    // At the first image the window is itself and the next image.
                    for (int i = 0; i <= 1; i++) {
                        ImageView imageView = new ImageView(mActivity);
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (layoutPhotoHead.getVisibility() == View.GONE) {
                                    layoutPhotoHead.setVisibility(View.VISIBLE);
                                } else {
                                    layoutPhotoHead.setVisibility(View.GONE);
                                }
                            }
                        });
                        ImageLoaderUtil.displayImage(curImgList.get(i).getImg(), imageView);
                        imgViews.add(imageView);
                    }
                } else {
                    // In the middle the window is curPage - 1, curPage and curPage + 1.
                    for (int i = curPage - 1; i <= (curPage + 1); i++) {
                        ImageView imageView = new ImageView(mActivity);
                        imageView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (layoutPhotoHead.getVisibility() == View.GONE) {
                                    layoutPhotoHead.setVisibility(View.VISIBLE);
                                } else {
                                    layoutPhotoHead.setVisibility(View.GONE);
                                }
                            }
                        });
                        ImageLoaderUtil.displayImage(curImgList.get(i).getImg(), imageView);
                        imgViews.add(imageView);
                    }
                }
                if (adapter == null) {
                    adapter = new ViewPagerAdapter();
                }
                adapter.updateImgViews(imgViews);
                // The adapter is attached again so the pager drops its old pages and reads the new
                // window; a new listener is attached with it.
                viewPager.setAdapter(adapter);
                viewPager.setOnPageChangeListener(new PointChangeListener());
                // Slot 0 holds the first image; in every other window the current image is in slot
                // 1.
                if (curPage == 0) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
                // 设置当前显示的位置
                txtViewCurPage.setText(Integer.toString(curPage + 1) + "/" + Integer.toString(totalPage));
            }
        }
    }

    // 设置参数
    private LinkedHashMap<String, String> setParas() {
        LinkedHashMap<String, String> pars = new LinkedHashMap<>();
        // mModel is null when the fragment was created without arguments.
        pars.put("model", mModel);
        // Post-increment: each call uses up one page number. The first request asks for page 1 and
        // the next for page 2; a failed request gives its number back.
        pars.put("pageNum", String.valueOf(mCurrentPageNum++));
        return pars;
    }

    // 获取图片列表
    @SuppressLint("WrongCall")
    private void getPhoto() {
        // A second call while a request is in flight returns at once and does not use up a page
        // number.
        if (isLoading) {
            return;
        }
        isLoading = true;
        String url = "http://api.headlines.example/v1/toutiao/app_toutiao_info.php";
        APIHeadlines.getHeadlinesInfoList(setParas(), url, new VolleyCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                isLoading = false;
                // A null result or missing data ends the load without touching the views; the page
                // number already taken by setParas stays used.
                if (result == null || result.get("data") == null) {
                    LogUtil.d("api", "数据异常！");
                    return;
                }
                List<HeadLinesInfoBean> t = (List<HeadLinesInfoBean>) result.get("data");
                scrollView.setPageCount((Integer) result.get("pageCount"));
                if (t != null && t.size() > 0) {
                    // New entries are appended and then the whole list is scanned again, so both
                    // lists passed to the scroll view cover all pages loaded so far.
                    mPhotoList.addAll(t);
                    List<String> photoList = new ArrayList<>();
                    List<HeadLinesInfoBean> existPhotoList = new ArrayList<>();
                    for (HeadLinesInfoBean bean : mPhotoList) {
                        List<HeadLinesInfoBean.IntroBean> introBeanList = bean.getIntro();
                        if (introBeanList != null && introBeanList.size() > 0) {
                            boolean isExist = false;
                            int showIndex = -1;
                            // The cover is the first intro whose image URL is non-null and
                            // non-empty. Example: intros with a null URL, an empty one and a.jpg
                            // give showIndex 2. An entry with no such intro gets no tile and no
                            // map key.
                            for (int i = 0; i < introBeanList.size(); i++) {
                                if (bean.getIntro().get(i) != null &&
                                        bean.getIntro().get(i).getImg() != null &&
                                        bean.getIntro().get(i).getImg().length() > 0) {
                                    isExist = true;
                                    showIndex = i;
                                    break;
                                }
                            }
                            if (isExist) {
                                photoList.add(bean.getIntro().get(showIndex).getImg());
                                mDataMap.put(bean.getIntro().get(showIndex).getImg(), bean);
                                existPhotoList.add(bean);
                            }
                        }
                    }
                    // The scroll view gets the full cover list and the matching entries, then is
                    // told to load more images.
                    scrollView.updateImageList(photoList, existPhotoList);
                    scrollView.loadMoreImages();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // A failure clears the flag and returns the page number, so the next footer load
                // asks for the same page again.
                isLoading = false;
                mCurrentPageNum--;
            }
        });
    }
}
