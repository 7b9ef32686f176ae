/*
 * Drives LinkWebviewActivity under Robolectric, whose shadow WebView records loaded URLs, extra
 * headers, history and script interfaces instead of rendering. The tests cover the first load with
 * its app-info header and user agent, and the title taken from the page. They also cover a push
 * extra routed through MainActivity and link handling in shouldOverrideUrlLoading. Back navigation
 * and the script object that opens both slide viewers are covered too. Page events are driven by
 * calling the WebViewClient directly and by pushing history entries by hand.
 */
package com.garmetro.jktt;

import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garmetro.jktt.activity.LinkWebviewActivity;
import com.garmetro.jktt.activity.MainActivity;
import com.garmetro.jktt.slide.SlideImageActivity;
import com.garmetro.jktt.slide.SlideImageMiniActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebviewTest {
    private static final String URL = "http://tt.headlines.example/tt/1001.html";

    private static LinkWebviewActivity open(Intent intent) {
        return Robolectric.buildActivity(LinkWebviewActivity.class, intent).setup().get();
    }

    private static WebView web(LinkWebviewActivity a) {
        // The WebView sits inside the pull-to-refresh wrapper; getRefreshableView returns it.
        return ((PullToRefreshWebView) a.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
    }

    @Test
    public void articleLoadsWithAppInfoAndTakesPageTitle() throws Exception {
        LinkWebviewActivity a = open(new Intent().putExtra("default_url", URL));
        ShadowWebView web = shadowOf(web(a));
        assertEquals(URL, web.getLastLoadedUrl());
        JSONObject info = new JSONObject(new String(Base64.decode(
                web.getLastAdditionalHttpHeaders().get("Garmetro-Appinfo"), Base64.DEFAULT), "UTF-8"));
        assertEquals(a.getPackageName(), info.getString("appCode"));
        String ua = web(a).getSettings().getUserAgentString();
        // The user agent string is passed as the message, so a failure shows the actual value.
        assertTrue(ua, ua.startsWith("MozillaMobile/10.17 ") && ua.endsWith("/1.0/1"));

        // The overridden getTitle lets onPageFinished see a title without a real page load. This
        // also shows that the activity takes the title from the view it is handed.
        WebView page = new WebView(a) {
            @Override
            public String getTitle() {
                return "考试技巧";
            }
        };
        web.getWebViewClient().onPageFinished(page, URL);
        assertEquals("考试技巧", ((TextView) a.findViewById(R.id.titleView)).getText().toString());
        a.findViewById(R.id.closeView).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pushOpensArticleAndIsRemoved() {
        MainActivity main = Jobs.startMain(new Intent()
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"weburl\":\"jktt://url/?v=" + URL + "\"}"));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LinkWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(URL, next.getStringExtra("default_url"));
        // The push extra is gone from MainActivity's own intent, so a second pass over that intent
        // finds nothing to open.
        assertFalse(main.getIntent().hasExtra(JPushInterface.EXTRA_EXTRA));
        assertEquals(URL, shadowOf(web(open(next))).getLastLoadedUrl());
    }

    @Test
    public void linksOpenInPlaceOrInTheMarketAndBackGoesBack() {
        LinkWebviewActivity a = open(new Intent().putExtra("default_url", URL));
        ShadowWebView web = shadowOf(web(a));
        // The shadow keeps no history of its own, so entries are pushed by hand to give goBack
        // somewhere to go.
        web.pushEntryToHistory(URL);
        String link = "https://tt.headlines.example/tt/1002.html";
        // Returning true means the activity loads the link itself, in the same view and with the
        // app-info header again.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web(a), link));
        assertEquals(link, web.getLastLoadedUrl());
        assertTrue(web.getLastAdditionalHttpHeaders().containsKey("Garmetro-Appinfo"));
        web.pushEntryToHistory(link);

        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web(a),
                "intent://x#Intent;scheme=foo;package=com.example.app;end"));
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pname:com.example.app", market.getDataString());

        a.findViewById(R.id.backView).performClick();
        // With two history entries, the first back press returns to the first article and shows
        // the close button.
        assertEquals(URL, web(a).getUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.closeView).getVisibility());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.backView).performClick();
        // With no history left, back finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void scriptObjectOpensTheViewers() throws Exception {
        LinkWebviewActivity a = open(new Intent().putExtra("default_url", URL));
        // The script object is registered under the name "success".
        Object js = shadowOf(web(a)).getJavascriptInterface("success");
        Method slide = js.getClass().getMethod("YBSlide", String.class, String.class, String.class, String.class);
        Method mini = js.getClass().getMethod("YBSlideMini", String.class, String.class, String.class, String.class);
        slide.setAccessible(true);
        // setAccessible allows the reflective calls even when the object's class is not public.
        mini.setAccessible(true);

        // A pipe-separated list becomes the URL array. The current image "b" is found at index 1,
        // and the share JSON is passed through unchanged.
        slide.invoke(js, "图集", "a|b|c", "b", "{\"title\":\"分享\"}");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), i.getComponent().getClassName());
        assertArrayEquals(new String[]{"a", "b", "c"}, i.getStringArrayExtra("image_urls"));
        assertEquals(1, i.getIntExtra("image_index", -1));
        assertEquals("{\"title\":\"分享\"}", i.getStringExtra("image_share"));

        // A JSON array of objects supplies the img and intro fields. The current image "z" matches
        // no image, so the index is 0.
        slide.invoke(js, "图集", "[{\"img\":\"a\",\"intro\":\"A\"},{\"img\":\"b\",\"intro\":\"B\"}]", "z", "");
        i = shadowOf(a).getNextStartedActivity();
        assertArrayEquals(new String[]{"A", "B"}, i.getStringArrayExtra("image_intros"));
        assertEquals(0, i.getIntExtra("image_index", -1));

        mini.invoke(js, "图集", "[\"a\",\"b\"]", "b", "");
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(SlideImageMiniActivity.class.getName(), i.getComponent().getClassName());
        assertArrayEquals(new String[]{"a", "b"}, i.getStringArrayExtra("image_urls"));
        assertEquals(1, i.getIntExtra("image_index", -1));

        // For the mini viewer, objects give only their img field, and an empty current image is
        // accepted.
        mini.invoke(js, "图集", "[{\"img\":\"a\"},{\"img\":\"b\"}]", "", "");
        assertArrayEquals(new String[]{"a", "b"}, shadowOf(a).getNextStartedActivity().getStringArrayExtra("image_urls"));
    }
}
