package com.garmetro.jktt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garmetro.jktt.R;
import com.garmetro.jktt.bean.HeadLinesInfoBean;
import com.garmetro.jktt.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 两列瀑布流: each item is a FlowView over its title row, laid out in first_column and
 * second_column in turn. Scrolled to the bottom while pages remain, it asks for the next page.
 */
public class CustomScrollView extends ScrollView {
    private List<String> mImageUrls = new ArrayList<String>();
    private List<HeadLinesInfoBean> mBeans = new ArrayList<HeadLinesInfoBean>();
    // items laid out so far
    private int mShown;
    private int mPageCount;
    // pages answered so far
    private int mLoadedPages;
    private OnFooterLoadListener mOnFooterLoadListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        mOnFooterLoadListener = listener;
    }

    /**
     * Called once for each page answered, so it also counts the pages loaded.
     */
    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        mLoadedPages++;
        findViewById(R.id.loading).setVisibility(mLoadedPages < mPageCount ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes every item loaded so far: cover urls and their beans, index for index.
     */
    public void updateImageList(List<String> imageUrls, List<HeadLinesInfoBean> beans) {
        mImageUrls = imageUrls;
        mBeans = beans;
    }

    /**
     * Lays out the items not yet shown.
     */
    public void loadMoreImages() {
        LinearLayout[] columns = {(LinearLayout) findViewById(R.id.first_column),
                (LinearLayout) findViewById(R.id.second_column)};
        for (; mShown < mImageUrls.size(); mShown++) {
            String url = mImageUrls.get(mShown);
            HeadLinesInfoBean bean = mBeans.get(mShown);
            FlowView flowView = new FlowView(getContext(), url);
            flowView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(getContext(), 150)));
            View titleRow = LayoutInflater.from(getContext()).inflate(R.layout.layout_pic_titile_time, null);
            ((TextView) titleRow.findViewById(R.id.txtview_title)).setText(bean.getTitle());
            ((TextView) titleRow.findViewById(R.id.txtview_time)).setText(bean.getViewdt());
            for (View v : new View[]{flowView, titleRow}) {
                v.setTag(R.string.image_url, url);
                v.setTag(R.string.content_url, bean.getUrl());
                v.setTag(R.string.image_title, bean.getTitle());
                v.setOnClickListener((OnClickListener) getContext());
                columns[mShown % 2].addView(v);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        boolean atBottom = t + getHeight() >= getChildAt(0).getMeasuredHeight();
        if (atBottom && mLoadedPages < mPageCount && mOnFooterLoadListener != null) {
            mOnFooterLoadListener.onFooterLoad(this);
        }
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(CustomScrollView view);
    }
}
