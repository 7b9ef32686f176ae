/*
 * Shows a scroll-loaded list of headline photo entries and opens a slideshow for the one tapped.
 * onCreateView reads the "model" argument, asks for the first page, and builds a full-screen popup
 * with a pager and close and share buttons, then lets the scroll view's footer callback request
 * later pages. getPhoto guards with isLoading and builds its parameters through setParas, which
 * advances mCurrentPageNum. On success it appends the page to mPhotoList, rebuilds the cover list
 * from every entry loaded so far and keys mDataMap by each cover image URL. onClick looks the
 * tapped cover up in mDataMap, keeps its content URL and title for sharing, and starts
 * SlideImageActivity with all of that entry's image URLs.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.garmetro.jktt.view.CustomScrollView;
import com.garmetro.jktt.view.FlowView;
import com.garmetro.jktt.view.MoreDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeadlinesInfoFragment extends AbFragment implements View.OnClickListener {
    protected View rootView;
    private Activity mActivity;
    private PopupWindow pop;
    private CustomScrollView scrollView;
    /**
     * Maps each entry's cover image URL, the first non-empty image in its intro list, to the
     * entry. onClick uses it to find the entry behind a tapped tile. If two entries share a cover
     * URL, the one put last wins.
     */
    private Map<String, HeadLinesInfoBean> mDataMap = new HashMap<String, HeadLinesInfoBean>();
    private String mContentUrl;
    private String mTitle;
    /**
     * Next page number to request, starting at 1. It only rises when a request is built and only
     * falls when a request fails.
     */
    private int mCurrentPageNum = 1;
    private String mModel;
    /**
     * Holds every entry received across all pages in arrival order, including entries that have no
     * usable image.
     */
    private List<HeadLinesInfoBean> mPhotoList = new ArrayList<HeadLinesInfoBean>();
    private ViewGroup viewGrop;
    private LinearLayout layoutPhotoHead;
    private ImageView imgViewPhotoBack;
    private ImageView imgViewPhotoShare;
    private ArrayList<View> imgViews;// viewpage的View集合
    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private TextView txtViewCurPage;
    /**
     * Index into curImgList of the image shown in the popup pager. The pager itself only ever
     * holds a window of two or three images around it.
     */
    private int curPage;// 当前浏览第几张图片
    private List<HeadLinesInfoBean.IntroBean> curImgList;// 当前更多图
    private int totalPage;// 当前图片总张数

    /**
     * Ignores container and inflates with a null parent. The popup and its listeners are all wired
     * here, once per view creation.
     */
    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_headlines_info, null);
        rootView = view;
        mActivity = getActivity();
        ImageLoaderUtil.init(mActivity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mModel = bundle.getString("model");
        }
        // Requests page 1 straight away, so the list fills without waiting for a scroll.
        getPhoto();
        scrollView = (CustomScrollView) view.findViewById(R.id.my_scroll_view);
        viewGrop = (ViewGroup) ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_photo_view, null);
        // The last argument makes the popup focusable, so it takes key and touch input away from
        // the fragment while it is shown.
        pop = new PopupWindow(viewGrop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setContentView(viewGrop);
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        // PopupWindow needs a background drawable before outside touches and the back key can
        // dismiss it on older platform versions.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.update();

        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                //内存释放
                for (View iv : imgViews) {
                    ImageLoaderUtil.canceldisplayImage((ImageView) iv);
                }
            }
        });

        viewPager = (ViewPager) viewGrop.findViewById(R.id.imagePages);// 显示图片
        txtViewCurPage = (TextView) viewGrop.findViewById(R.id.txtViewcurpage);// 显示图片的位置（如：3/5）
        layoutPhotoHead = (LinearLayout) viewGrop.findViewById(R.id.layout_photo_head);// 图片处理头部，包含关闭，分享
        imgViewPhotoBack = (ImageView) viewGrop.findViewById(R.id.imgview_photo_back);// 关闭
        imgViewPhotoBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        imgViewPhotoShare = (ImageView) viewGrop.findViewById(R.id.imgview_photo_share);// 分享
        imgViewPhotoShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> mapShareContent = new HashMap<String, String>();
                mapShareContent.put("share_title", "驾考头条");
                mapShareContent.put("share_text", mTitle);
                // Shares the rewritten public form of the content URL of the entry last opened
                // through onClick.
                mapShareContent.put("share_url", handerContentUrl(mContentUrl));
                MoreDialog moreDialog = new MoreDialog(viewGrop.getContext(), mapShareContent, null);
                moreDialog.show();
            }
        });

        // Each footer pull asks for the next page. A pull that arrives while a request is pending
        // is dropped by the isLoading check rather than queued.
        scrollView.setOnFooterLoadListener(new CustomScrollView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(CustomScrollView scrollView) {
                getPhoto();
            }
        });

        return rootView;
    }

    /**
     * 处理分享链接
     *
     * @param contentUrl
     * @return
     */
    private String handerContentUrl(String contentUrl) {
        // A null or non-matching URL is returned unchanged. For a matching one, the first prefix
        // is replaced by the share prefix and any query is cut off. Example: first prefix +
        // "123.html?from=app" becomes share prefix + "123.html".
        if (contentUrl != null) {
            if (contentUrl.startsWith("http://tt.headlines.example/tt/")) {
                contentUrl = contentUrl.replace("http://tt.headlines.example/tt/", "http://m.share.example/n_");
                if (contentUrl.contains("?")) {
                    // split always returns at least one element here, so index 0 is the part
                    // before the first "?".
                    String[] arrStr = contentUrl.split("\\?");
                    if (arrStr != null && arrStr.length >= 1) {
                        contentUrl = arrStr[0];
                    }
                }
            }
        }
        return contentUrl;
    }

    /**
     * Handles taps on list covers. A FlowView tile gives its lookup key through get_url(), while a
     * LinearLayout item carries it in its image_url tag. Both carry the content URL and title in
     * tags.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof FlowView) {
            if (viewPager != null) {
                viewPager.destroyDrawingCache();
            }
            FlowView fv = (FlowView) v;
            String url = fv.get_url();
            // The key is a cover URL put into mDataMap by getPhoto, so a tile from a page that was
            // never stored finds nothing and the tap is ignored.
            HeadLinesInfoBean photoBean = mDataMap.get(url);
            if (photoBean != null) {
                mContentUrl = (String) v.getTag(R.string.content_url);
                mTitle = (String) v.getTag(R.string.image_title);
                curImgList = photoBean.getIntro();
                // Takes one slot per intro item with no filtering, so null or empty image strings
                // reach the slideshow as they are.
                String[] urls = new String[curImgList.size()];
                for (int i = 0; i < curImgList.size(); i++) {
                    urls[i] = curImgList.get(i).getImg();
                }
                // An entry with an empty intro list yields a zero-length array and opens nothing.
                if (urls != null && urls.length > 0) {
                    Intent intent = new Intent(mActivity, SlideImageActivity.class);
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_title", photoBean.getTitle());
                    // setShareJson reads mTitle and mContentUrl, so it has to run after both are
                    // set from the tapped view's tags, as it does here.
                    intent.putExtra("image_share", setShareJson());
                    startActivity(intent);
                    // Swaps the default activity animation for a fade, which must follow
                    // startActivity.
                    mActivity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                }
            }

        } else if (v instanceof LinearLayout) {
            String url = (String) v.getTag(R.string.image_url);
            if (!StringUtils.isEmpty(url)) {
                if (viewPager != null) {
                    viewPager.destroyDrawingCache();
                }
                HeadLinesInfoBean photoBean = mDataMap.get(url);
                if (photoBean != null) {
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
        }
    }

    /**
     * Builds the share payload for the slideshow: a fixed title, the current title as intro, an
     * empty image and the rewritten content URL.
     */
    private String setShareJson() {
        JsonObject js = new JsonObject();
        js.addProperty("title", "驾考头条");
        js.addProperty("intro", mTitle);
        js.addProperty("img", "");
        js.addProperty("url", handerContentUrl(mContentUrl));
        return js.toString();
    }

    /**
     * LinkedHashMap keeps the insertion order, so model is always sent before pageNum.
     */
    private LinkedHashMap<String, String> setParas() {
        LinkedHashMap<String, String> pars = new LinkedHashMap<String, String>();
        pars.put("model", mModel);
        // Post-increment sends the current page and then advances it, so the first request asks
        // for page 1 and the next for page 2. The number moves on when the request is built,
        // and a failed request moves it back.
        pars.put("pageNum", String.valueOf(mCurrentPageNum++));
        return pars;
    }

    /**
     * Set before a request is sent and cleared in both callbacks. While it is true, getPhoto does
     * nothing.
     */
    private boolean isLoading = false;

    /**
     * 扩展头条图片显示
     */
    @SuppressLint("WrongCall")
    private void getPhoto() {
        if (!isLoading) {
            isLoading = true;
            final String url = "http://api.headlines.example/v1/toutiao/app_toutiao_info.php";
            APIHeadlines.getHeadlinesInfoList(setParas(), url, new VolleyCallback<Map<String, Object>>() {
                @Override
                public void onSuccess(Map<String, Object> result) {
                    isLoading = false;
                    // Expects "data" to hold a list of entries and "pageCount" to hold an Integer.
                    // A null result or missing data is only logged, and the page number keeps its
                    // advance.
                    if (result != null && result.get("data") != null) {
                        List<HeadLinesInfoBean> t = (List<HeadLinesInfoBean>) result
                                .get("data");
                        // Passes the total page count to the scroll view even when this page is
                        // empty.
                        scrollView.setPageCount((Integer) result.get("pageCount"));
                        if (t != null && t.size() > 0) {
                            mPhotoList.addAll(t);
                            List<String> photoList = new ArrayList<String>();
                            List<HeadLinesInfoBean> existPhotoList = new ArrayList<HeadLinesInfoBean>();
                            // Rebuilds the cover list from all pages so far, not just the new one.
                            // Example: for intro [null, "", "a.jpg"], showIndex ends at 2 and
                            // "a.jpg" becomes the cover. An entry with no non-empty image is left
                            // out of both lists.
                            for (HeadLinesInfoBean bean : mPhotoList) {
                                List<HeadLinesInfoBean.IntroBean> introBeanList = bean.getIntro();
                                if (introBeanList != null && introBeanList.size() > 0) {
                                    boolean isExist = false;
                                    int showIndex = -1;
                                    for (int i = 0; i < introBeanList.size(); i++) {
                                        if (bean.getIntro().get(i) != null
                                                && bean.getIntro().get(i).getImg() != null
                                                && bean.getIntro().get(i).getImg().length() > 0) {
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
                            // photoList and existPhotoList stay index-aligned, with the cover at i
                            // belonging to entry i, before the scroll view is asked to show more.
                            scrollView.updateImageList(photoList, existPhotoList);
                            scrollView.loadMoreImages();

                        }
                    } else {
                        LogUtil.d("api", "数据异常！");
                    }
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    isLoading = false;
                    // Undoes the increment from setParas, so the next footer pull asks for the
                    // same page again.
                    mCurrentPageNum--;
                }
            });
        }
    }

    /**
     * Keeps the popup pager to a sliding window around curPage. The window holds the first two
     * images at the start, the last two at the end, and otherwise three images with curPage in the
     * middle. onPageSelected turns the selected position inside that window into a move of
     * curPage, then rebuilds the window.
     */
    class PointChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }


        @Override
        public void onPageSelected(int position) {
            ImageView imageView;
            imgViews = new ArrayList<View>();
            boolean isScrolled = false;
            // At the first image the window is [0, 1], so selecting position 1 moves forward. At
            // the last image the window is [n-2, n-1], so selecting position 0 moves back.
            if (curPage == 0 && position == 1) {
                curPage++;
                isScrolled = true;
            } else if (curPage == curImgList.size() - 1 && position == 0) {
                curPage--;
                isScrolled = true;
            } else {
                // At either end, any other selection leaves curPage where it is. In the middle,
                // position 1 is the current image and causes no move.
                if (curPage == 0 || curPage == curImgList.size() - 1) {
                    isScrolled = false;
                } else {
                    if (position == 0) {
                        curPage--;
                        isScrolled = true;
                    } else if (position == 2) {
                        curPage++;
                        isScrolled = true;
                    }
                }
            }

            if (isScrolled) {
                if (curPage == curImgList.size() - 1) {
                    // Builds the window as the last two images, with the current one at pager
                    // index 1.
                    for (int i = curImgList.size() - 2; i <= curImgList.size() - 1; i++) {
                        imageView = new ImageView(mActivity);
                        imageView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (layoutPhotoHead.getVisibility() == View.GONE) {
                                    layoutPhotoHead.setVisibility(View.VISIBLE);
                                } else {
                                    layoutPhotoHead.setVisibility(View.GONE);
                                }
                            }
                        });
                        // Every image view toggles the header with its close and share buttons on
                        // tap. The same listener is repeated in all three branches.
                        ImageLoaderUtil.displayImage(curImgList.get(i).getImg(), imageView);
                        imgViews.add(imageView);
                    }
                } else if (curPage == 0) {
                    for (int i = 0; i <= 1; i++) {
                        imageView = new ImageView(mActivity);
                        imageView.setOnClickListener(new View.OnClickListener() {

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
                    // Example: with five images and curPage moved from 2 to 3, this loads images
                    // 2, 3 and 4, and the pager is set to index 1.
                    for (int i = curPage - 1; i <= curPage + 1; i++) {
                        imageView = new ImageView(mActivity);
                        imageView.setOnClickListener(new View.OnClickListener() {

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
                // Setting the adapter again makes the pager drop its old pages and build new ones
                // from the replaced list. A fresh listener is attached for the new window.
                viewPager.setAdapter(adapter);//绑定适配器
                viewPager.setOnPageChangeListener(new PointChangeListener());//设置页面点击监听事件
                // Index 0 only at the first image. Every other window puts the current image at
                // index 1.
                if (curPage == 0) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(1);
                }
                // Shows a 1-based position against totalPage.
                txtViewCurPage.setText((curPage + 1) + "/" + totalPage);//显示图片的位置（如：3/5）
            }
        }


    }


    /**
     * 图片分页适配器
     */
    class ViewPagerAdapter extends PagerAdapter {

        private ArrayList<View> pagerImgViews;// 图片View集合

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            // The list may have been replaced by a shorter one, so the index is checked before a
            // view is removed.
            if (arg1 < pagerImgViews.size()) {
                ((ViewPager) arg0).removeView(pagerImgViews.get(arg1));
            }
        }

        public void updateImgViews(ArrayList<View> imgViews) {
            this.pagerImgViews = imgViews;
        }

        @Override
        public int getCount() {
            return pagerImgViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default PagerAdapter answer, which treats every page as unchanged.
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(pagerImgViews.get(arg1));
            // Returns the added view as the page key that isViewFromObject later matches.
            return pagerImgViews.get(arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // Saves no pager state, and restoreState ignores whatever it is given.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }
}
