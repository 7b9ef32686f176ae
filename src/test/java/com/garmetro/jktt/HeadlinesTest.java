/*
 * Drives the main screen's headline tabs against the content server. A list tab fills with a first
 * page, asks for the next page when scrolled to its end, and opens an article when a row is
 * tapped. With no network, the list and photo tabs show answers placed in the Volley request
 * cache. Direct calls to APIHeadlines.getHeadlinesList check that bad or odd answers still end in
 * a callback. Every wait goes through Jobs.waitFor, and screen text is read with Jobs.texts, which
 * collects TextView strings depth first.
 */
package com.garmetro.jktt;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.ab.view.sliding.AbSlidingTabView;
import com.android.volley.Cache;
import com.garmetro.jktt.YuanbeiApplication;
import com.garmetro.jktt.activity.LinkWebviewActivity;
import com.garmetro.jktt.activity.MainActivity;
import com.garmetro.jktt.api.APIHeadlines;
import com.garmetro.jktt.api.VolleyCallback;
import com.garmetro.jktt.config.UrlConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeadlinesTest {

    @Test
    public void tabShowsRowsLoadsNextPageAtEndAndOpensArticle() {
        // The main screen is started straight from an intent, so there is no welcome hand-off to
        // wait for.
        MainActivity main = Jobs.startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AbSlidingTabView tabs = (AbSlidingTabView) main.findViewById(R.id.mAbSlidingTabView);
        final ViewPager pager = tabs.getViewPager();
        // Tab 0 is clicked because the main screen opens on item 1, as StartTest shows.
        Jobs.tab(tabs, 0).performClick();
        // The type check comes first since the shown page may not be a list yet; four rows is the
        // size of page one here.
        Jobs.waitFor(() -> Jobs.currentPage(pager) instanceof ListView && ((ListView) Jobs.currentPage(pager)).getCount() == 4);
        final ListView list = (ListView) Jobs.currentPage(pager);
        // A row's texts come out in order as title, tag, then a time that must not be empty.
        assertEquals("2026年驾考新规解读：这些变化你必须知道", Jobs.texts(list.getChildAt(0)).get(0));
        assertEquals("推荐", Jobs.texts(list.getChildAt(0)).get(1));
        assertFalse(Jobs.texts(list.getChildAt(0)).get(2).isEmpty());

        // Selecting row 3 brings the last row on screen; the wait lets layout catch up so
        // getLastVisiblePosition reports it.
        list.setSelection(3);
        Jobs.waitFor(() -> list.getLastVisiblePosition() == 3);
        // The list's scroll listener is read from the private AbsListView field and fed an idle
        // state by hand, which is the event that makes the tab check for the end of the list.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page two adds two rows: 4 + 2 = 6.
        Jobs.waitFor(() -> list.getCount() == 6);

        // Position 5 is the last row of page two; with a null view, performItemClick still calls
        // the list's item-click listener.
        list.performItemClick(null, 5, 5);
        Intent article = shadowOf(main).getNextStartedActivity();
        // The article screen gets the row's link under default_url and its title under title.
        assertEquals(LinkWebviewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://tt.headlines.example/tt/1006.html", article.getStringExtra("default_url"));
        assertEquals("学车报名前要问清楚的几件事", article.getStringExtra("title"));
    }

    @Test
    public void offlineTabsShowTheCachedAnswerAlone() throws Exception {
        // Each answer is stored under the URL that its tab requests, the list tab's and the photo
        // tab's, so a cache lookup by that URL finds it.
        Cache cache = YuanbeiApplication.getInstance().getRequestQueue().getCache();
        cache.put(UrlConfig.getHeadlinesListUrlString, cached("{\"title\":\"缓存的头条\",\"tag\":\"理论\",\"viewdt\":\"2026-03-02 08:30:00\"}"));
        cache.put("http://api.headlines.example/v1/toutiao/app_toutiao_info.php",
                cached("{\"title\":\"缓存的图集\",\"viewdt\":\"2026-03-02 08:30:00\",\"intro\":[{\"img\":\"http://img.jkhub.example/c.png\"}]}"));
        // With no active network from the start, the tabs have only the cache to read.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity main = Jobs.startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AbSlidingTabView tabs = (AbSlidingTabView) main.findViewById(R.id.mAbSlidingTabView);
        final ViewPager pager = tabs.getViewPager();
        Jobs.waitFor(() -> Jobs.currentPage(pager) instanceof ListView && ((ListView) Jobs.currentPage(pager)).getCount() > 0);
        ListView list = (ListView) Jobs.currentPage(pager);
        // Tab 9 is a photo page, a ScrollView with two columns.
        Jobs.tab(tabs, 9).performClick();
        Jobs.waitFor(() -> Jobs.currentPage(pager) instanceof ScrollView);
        ViewGroup photos = (ViewGroup) Jobs.currentPage(pager).findViewById(R.id.first_column);
        // The sleep and idle give any network answer time to arrive, so the single-row count below
        // shows that nothing was appended to the cached page.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals("缓存的头条", Jobs.texts(list.getChildAt(0)).get(0));
        assertEquals(1, list.getCount());
        // The photo item's row holds just the cached title and its time.
        assertEquals(Arrays.asList("缓存的图集", "2026-03-02 08:30:00"), Jobs.texts(photos));
    }

    /**
     * Wraps one item in the envelope the list parser reads (result success, pageCount 1 and a
     * one-element data array), stored as UTF-8 bytes.
     */
    private static Cache.Entry cached(String item) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = ("{\"result\":\"success\",\"pageCount\":1,\"data\":[" + item + "]}").getBytes(StandardCharsets.UTF_8);
        return entry;
    }

    @Test
    public void everyAnswerEndsInOneCallback() throws Exception {
        // An unknown model fails with reason response and a message that names the model.
        assertEquals(Arrays.asList("response", "unknown model: nope"), answerOf(UrlConfig.getHeadlinesListUrlString, "nope"));

        // The server listens on a free local port and has two answers: /empty sends data as an
        // empty string, and every other path sends an empty data array with no pageCount.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI().getPath().equals("/empty") ? "{\"result\":\"success\",\"pageCount\":1,\"data\":\"\"}"
                    : "{\"result\":\"success\",\"data\":[]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String local = "http://127.0.0.1:" + server.getAddress().getPort();
            // The missing pageCount makes the answer fail with reason JSONException.
            assertEquals("JSONException", answerOf(local + "/list", "12001").get(0));
            // An empty-string data field still succeeds, with a map that holds only pageCount.
            assertEquals(Collections.singletonMap("pageCount", 1), answerOf(local + "/empty", "12001").get(0));
        } finally {
            // stop(0) closes the server without a grace period, and sits in finally so a failed
            // assertion still frees the port.
            server.stop(0);
        }
    }

    /**
     * A success adds one element and a failure adds two (reason, then message), so callers read
     * get(0) as either the result map or the reason.
     */
    private static List<Object> answerOf(String url, String model) {
        final List<Object> answer = new ArrayList<Object>();
        LinkedHashMap<String, String> pars = new LinkedHashMap<String, String>();
        pars.put("model", model);
        pars.put("pageNum", "1");
        APIHeadlines.getHeadlinesList(pars, url, new VolleyCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                answer.add(result);
            }

            @Override
            public void onFailure(String reason, String message) {
                answer.add(reason);
                answer.add(message);
            }
        });
        Jobs.waitFor(() -> !answer.isEmpty());
        return answer;
    }
}
