/*
 * Binds a list of headline beans to list rows, reusing row views through a holder kept in each
 * view's tag. The list given to the constructor is kept by reference, and updataList clears and
 * refills that same object before asking the widget to redraw. getView reads each bean through
 * getItem and shows or hides the tag, image and date views depending on whether their strings are
 * present, so each branch has to set visibility again for recycled rows.
 */
package com.garmetro.jktt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmetro.jktt.R;
import com.garmetro.jktt.bean.HeadLinesBean;
import com.garmetro.jktt.utils.ImageLoaderUtil;
import com.garmetro.jktt.utils.SystemDate;

import java.util.ArrayList;
import java.util.List;

public class HeadlinesAdapter extends BaseAdapter {

    private Context mContext;
    private List<HeadLinesBean> mData;

    public HeadlinesAdapter(Context context, List<HeadLinesBean> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the widget asks for none.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public HeadLinesBean getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the current list object when there is one, so any other holder of it sees the new
     * contents as well; the redraw call comes last so the widget reads the refilled list.
     */
    public void updataList(List<HeadLinesBean> arrayList) {
        if (mData != null) {
            mData.clear();
        } else {
            mData = new ArrayList<>();
        }
        mData.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeadlinesHolder headlinesHolder;
        // A new row looks up its child views once and caches them in the tag; a recycled row takes
        // that holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_headlines, null);
            headlinesHolder = new HeadlinesHolder(convertView);
            convertView.setTag(headlinesHolder);
        } else {
            headlinesHolder = (HeadlinesHolder) convertView.getTag();
        }

        HeadLinesBean bean = getItem(position);
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getTag())) {
                headlinesHolder.tvTag.setVisibility(View.VISIBLE);
                headlinesHolder.tvTag.setText(bean.getTag());
            } else {
                // Hiding is needed because a recycled row may still show the tag of an earlier
                // bean.
                headlinesHolder.tvTag.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getImg())) {
                headlinesHolder.ivIcon.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayImage(bean.getImg(), headlinesHolder.ivIcon);
            } else {
                headlinesHolder.ivIcon.setVisibility(View.GONE);
            }
            // Only strings of ten or more characters are formatted; shorter or empty ones clear
            // the text, which also wipes a date left over from a recycled row.
            if (!TextUtils.isEmpty(bean.getViewdt()) && bean.getViewdt().length() > 9) {
                headlinesHolder.tvDate.setText(SystemDate.getTimeIntervalIntroForHeadline(bean.getViewdt()));
            } else {
                headlinesHolder.tvDate.setText("");
            }
            headlinesHolder.tvTitle.setText(bean.getTitle());
        }

        return convertView;
    }

    /**
     * Holds the four child views of one row so later binds skip findViewById.
     */
    private static class HeadlinesHolder {
        private TextView tvTag;//标签
        private TextView tvTitle;//标题
        private ImageView ivIcon;//图片
        private TextView tvDate;//日期

        private HeadlinesHolder(View convertView) {
            ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            tvDate = (TextView) convertView.findViewById(R.id.tv_date);
        }
    }
}
