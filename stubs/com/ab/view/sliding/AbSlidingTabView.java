// Stand-in for AndBase's AbSlidingTabView (a UI library that is not served): a scrolling tab strip
// over a ViewPager of android.app.Fragments; a tap on a tab or a swipe switches the page.
package com.ab.view.sliding;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class AbSlidingTabView extends LinearLayout {
    private final LinearLayout tabLayout;
    private final HorizontalScrollView tabScroll;
    private final ViewPager viewPager;
    private final List<TextView> tabs = new ArrayList<TextView>();
    private int textColor, selectColor, textSize = 16, backgroundResource;
    private int[] padding = {0, 0, 0, 0};
    private ViewPager.OnPageChangeListener listener;

    public AbSlidingTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabScroll = new HorizontalScrollView(context);
        tabScroll.setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        tabScroll.addView(tabLayout);
        addView(tabScroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setTabTextColor(int color) {
        textColor = color;
    }

    public void setTabSelectColor(int color) {
        selectColor = color;
    }

    /** Text size in pixels. */
    public void setTabTextSize(int size) {
        textSize = size;
    }

    public void setTabBackgroundResource(int resId) {
        backgroundResource = resId;
    }

    public void setTabPadding(int left, int top, int right, int bottom) {
        padding = new int[]{left, top, right, bottom};
        for (TextView tab : tabs) {
            tab.setPadding(left, top, right, bottom);
        }
    }

    public void addItemViews(List<String> titles, final List<Fragment> fragments) {
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setPadding(padding[0], padding[1], padding[2], padding[3]);
            if (backgroundResource != 0) {
                tab.setBackgroundResource(backgroundResource);
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index, false);
                }
            });
            tabs.add(tab);
            tabLayout.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        viewPager.setAdapter(new FragmentAdapter(((Activity) getContext()).getFragmentManager(), fragments));
        selectTab(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index);
        selectTab(index);
    }

    /** The listener hears the pager's page changes after the strip has followed them. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (this.listener != null) {
            viewPager.removeOnPageChangeListener(this.listener);
        }
        this.listener = listener;
        viewPager.addOnPageChangeListener(listener);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = tabs.get(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? selectColor : textColor);
        }
        if (index < tabs.size()) {
            final TextView tab = tabs.get(index);
            tabScroll.post(new Runnable() {
                @Override
                public void run() {
                    tabScroll.smoothScrollTo(tab.getLeft() - (tabScroll.getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }

    /** Adds each page's fragment when the pager first shows it, detaching and attaching it after. */
    private static class FragmentAdapter extends PagerAdapter {
        private final FragmentManager fm;
        private final List<Fragment> fragments;
        private FragmentTransaction transaction;

        FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            this.fm = fm;
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (transaction == null) {
                transaction = fm.beginTransaction();
            }
            Fragment fragment = fragments.get(position);
            if (fragment.isAdded()) {
                transaction.attach(fragment);
            } else {
                transaction.add(container.getId(), fragment);
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (transaction == null) {
                transaction = fm.beginTransaction();
            }
            transaction.detach((Fragment) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
                transaction = null;
                fm.executePendingTransactions();
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return ((Fragment) object).getView() == view;
        }
    }
}
