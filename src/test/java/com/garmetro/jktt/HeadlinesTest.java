package com.garmetro.jktt;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ab.view.sliding.AbSlidingTabView;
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
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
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
        MainActivity main = Jobs.startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AbSlidingTabView tabs = (AbSlidingTabView) main.findViewById(R.id.mAbSlidingTabView);
        final ViewPager pager = tabs.getViewPager();
        Jobs.tab(tabs, 0).performClick();
        Jobs.waitFor(() -> Jobs.currentPage(pager) instanceof ListView && ((ListView) Jobs.currentPage(pager)).getCount() == 4);
        final ListView list = (ListView) Jobs.currentPage(pager);
        assertEquals("2026年驾考新规解读：这些变化你必须知道", Jobs.texts(list.getChildAt(0)).get(0));
        assertEquals("推荐", Jobs.texts(list.getChildAt(0)).get(1));
        assertFalse(Jobs.texts(list.getChildAt(0)).get(2).isEmpty());

        list.setSelection(3);
        Jobs.waitFor(() -> list.getLastVisiblePosition() == 3);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Jobs.waitFor(() -> list.getCount() == 6);

        list.performItemClick(null, 5, 5);
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(LinkWebviewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("http://tt.headlines.example/tt/1006.html", article.getStringExtra("default_url"));
        assertEquals("学车报名前要问清楚的几件事", article.getStringExtra("title"));
    }

    @Test
    public void failAnswerAndMissingPageCountReportFailure() throws Exception {
        assertEquals(Arrays.asList("response", "unknown model: nope"), failureOf(UrlConfig.getHeadlinesListUrlString, "nope"));

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"result\":\"success\",\"data\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            assertEquals("JSONException", failureOf("http://127.0.0.1:" + server.getAddress().getPort() + "/list", "12001").get(0));
        } finally {
            server.stop(0);
        }
    }

    private static List<String> failureOf(String url, String model) {
        final List<String> failure = new ArrayList<String>();
        LinkedHashMap<String, String> pars = new LinkedHashMap<String, String>();
        pars.put("model", model);
        pars.put("pageNum", "1");
        APIHeadlines.getHeadlinesList(pars, url, new VolleyCallback<Map<String, Object>>() {
            @Override
            public void onFailure(String reason, String message) {
                failure.add(reason);
                failure.add(message);
            }
        });
        Jobs.waitFor(() -> !failure.isEmpty());
        return failure;
    }
}
