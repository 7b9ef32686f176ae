/*
 * Shows one model's headline list and pages through it. onCreateView wires the ListView, its
 * scroll and click listeners, and asks for page 1 when nothing is loaded yet. getHeadlines posts
 * model and pageNum; its callback appends the beans to mList, advances mPageNum, stores the
 * server's pageCount and refreshes the adapter. Scrolling to the last row asks for the next page
 * while mPageNum is at most mPageCount, and isLoading keeps only one request in flight. A tapped
 * row opens its url in LinkWebviewActivity through the host activity.
 */
package com.garmetro.jktt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.fragment.AbFragment;
import com.garmetro.jktt.R;
import com.garmetro.jktt.adapter.HeadlinesAdapter;
import com.garmetro.jktt.api.APIHeadlines;
import com.garmetro.jktt.api.VolleyCallback;
import com.garmetro.jktt.bean.HeadLinesBean;
import com.garmetro.jktt.config.UrlConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 头条列表: loads its model page by page, the next page when the list is scrolled to its end.
 */
public class HeadlinesFragment extends AbFragment {
    /**
     * Read from the "model" argument on each onCreateView and sent with every page request.
     */
    private String mModel;
    // the next page to ask for
    private int mPageNum = 1;
    /**
     * Starts at 1 so the first request passes the scroll check before the server has answered.
     * Afterwards it holds the server's pageCount: with 3, pages 1 to 3 load, then mPageNum 4 stops
     * further requests.
     */
    private int mPageCount = 1;
    /**
     * Set before a request and cleared in either callback, so a scroll while waiting doesn't ask
     * for the same page twice.
     */
    private boolean isLoading = false;
    /**
     * Every bean loaded so far; it outlives the view, so a recreated view gets its rows back
     * without a reload.
     */
    private List<HeadLinesBean> mList = new ArrayList<HeadLinesBean>();
    private HeadlinesAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_headlines, container, false);
        mModel = getArguments().getString("model");
        ListView listView = (ListView) view.findViewById(R.id.listView);
        // The adapter starts from a copy of what is already loaded; later pages reach it through
        // updataList.
        mAdapter = new HeadlinesAdapter(getActivity(), new ArrayList<HeadLinesBean>(mList));
        listView.setAdapter(mAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires only when scrolling stops with the last row visible, and only while pages
                // remain.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1
                        && mPageNum <= mPageCount) {
                    getHeadlines();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HeadLinesBean bean = mAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), LinkWebviewActivity.class);
                intent.putExtra(LinkWebviewActivity.STRING_DEFAULT_URL, bean.getUrl());
                intent.putExtra("title", bean.getTitle());
                // MainActivity's HOT_HEAD_LINE: back from the article, the tab is restored
                getActivity().startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
        // An empty list means nothing has loaded yet for this fragment; a non-empty one was kept
        // from an earlier view.
        if (mList.isEmpty()) {
            getHeadlines();
        }
        return view;
    }

    private void getHeadlines() {
        if (isLoading) {
            return;
        }
        isLoading = true;
        LinkedHashMap<String, String> pars = new LinkedHashMap<String, String>();
        pars.put("model", mModel);
        // mPageNum is the page not yet loaded, so a failed page is asked for again on the next
        // scroll to the end.
        pars.put("pageNum", String.valueOf(mPageNum));
        APIHeadlines.getHeadlinesList(pars, UrlConfig.getHeadlinesListUrlString, new VolleyCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                isLoading = false;
                mPageCount = (Integer) result.get("pageCount");
                // Advanced only on success, after a page has actually arrived.
                mPageNum++;
                // A page without data still counts as loaded and still advances the page number.
                if (result.get("data") != null) {
                    mList.addAll((List<HeadLinesBean>) result.get("data"));
                }
                mAdapter.updataList(mList);
            }

            @Override
            public void onFailure(String reason, String message) {
                // Clears the guard without touching the page number, so the same page can be
                // retried.
                isLoading = false;
            }
        });
    }
}
