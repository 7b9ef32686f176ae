/*
 * Checks the two photo tabs, 9 and 8, whose pages are ScrollViews holding two columns that the
 * content server fills with a first page of four items. Reaching the bottom loads one more item.
 * Tapping a picture opens the slide screen with that item's images, title and share data. An item
 * without an image leaves no view behind, and a page that failed offline is asked for again. Each
 * test first calls open, which starts a fresh main screen and waits for page one; items turns the
 * column child counts into a count of items.
 */
package com.garmetro.jktt;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.ab.view.sliding.AbSlidingTabView;
import com.garmetro.jktt.activity.MainActivity;
import com.garmetro.jktt.slide.SlideImageActivity;
import com.garmetro.jktt.view.FlowView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * Set by open, so tests can read the activities the main screen started.
     */
    private MainActivity main;

    /** Opens the photo tab and returns its scroll view once page 1 is laid out. */
    private ScrollView open(int tab) {
        main = Jobs.startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        AbSlidingTabView tabs = (AbSlidingTabView) main.findViewById(R.id.mAbSlidingTabView);
        final ViewPager pager = tabs.getViewPager();
        Jobs.tab(tabs, tab).performClick();
        // The page type is checked first because another tab may still be shown; four items is the
        // size of page one here.
        Jobs.waitFor(() -> Jobs.currentPage(pager) instanceof ScrollView && items(Jobs.currentPage(pager)) == 4);
        return (ScrollView) Jobs.currentPage(pager);
    }

    /** Items laid out in both columns: each is a picture over its title row. */
    private static int items(View page) {
        // Each item puts two views in a column, a picture and its title row, so the halved sum is
        // the item count: 4 + 4 children give 4 items.
        return (((ViewGroup) page.findViewById(R.id.first_column)).getChildCount()
                + ((ViewGroup) page.findViewById(R.id.second_column)).getChildCount()) / 2;
    }

    private static void scrollToBottom(ScrollView page) {
        // ScrollView clamps the offset, so scrolling by the content's full height lands at the
        // bottom, which is what makes the page ask for more.
        page.scrollTo(0, page.getChildAt(0).getHeight());
    }

    @Test
    public void photoTabLoadsNextPageAtBottomAndOpensSlides() throws Exception {
        final ScrollView page = open(9);
        ViewGroup first = (ViewGroup) page.findViewById(R.id.first_column);
        // Child 1 of the first column is the first item's title row, holding its title and time.
        assertEquals(Arrays.asList("春日街拍人像摄影", "2026-03-02 14:00:00"), Jobs.texts(first.getChildAt(1)));

        scrollToBottom(page);
        // One more item arrives: 4 becomes 5.
        Jobs.waitFor(() -> items(page) == 5);

        // Child 0 is the first item's picture; the slide screen gets its image URLs, its title and
        // a JSON share string with intro and url.
        first.getChildAt(0).performClick();
        Intent slides = shadowOf(main).getNextStartedActivity();
        assertEquals(SlideImageActivity.class.getName(), slides.getComponent().getClassName());
        assertEquals(Arrays.asList("http://img.jkhub.example/mn1a.png", "http://img.jkhub.example/mn1b.png"),
                Arrays.asList(slides.getStringArrayExtra("image_urls")));
        assertEquals("春日街拍人像摄影", slides.getStringExtra("image_title"));
        JSONObject share = new JSONObject(slides.getStringExtra("image_share"));
        assertEquals("春日街拍人像摄影", share.getString("intro"));
        assertEquals("http://m.share.example/n_30001.html", share.getString("url"));

        // Another view in the same column opens the slide screen for a different item, told apart
        // here by its title.
        first.getChildAt(3).performClick();
        assertEquals("汉服人像摄影作品", shadowOf(main).getNextStartedActivity().getStringExtra("image_title"));
    }

    @Test
    public void itemWithoutImageIsLeftOut() {
        final ScrollView page = open(8);
        scrollToBottom(page);
        // The wait is on the loading view going away rather than on a count, since the count
        // itself is what gets checked.
        Jobs.waitFor(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
        // Five items after the next page loads, with the first column still starting with a
        // FlowView, show that the item without an image added no view.
        assertEquals(5, items(page));
        assertEquals(FlowView.class, ((ViewGroup) page.findViewById(R.id.first_column)).getChildAt(0).getClass());
    }

    @Test
    public void pageThatFailedOfflineIsAskedForAgain() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Both photo tabs go through the same steps, each on a freshly started main screen.
        for (int tab : new int[]{9, 8}) {
            final ScrollView page = open(tab);
            NetworkInfo online = network.getActiveNetworkInfo();
            // With the network cleared, the bottom scroll's request fails; the saved network info
            // is put back right after.
            shadowOf(network).setActiveNetworkInfo(null);
            scrollToBottom(page);
            shadowOf(network).setActiveNetworkInfo(online);
            // Scrolling back up and down again reaches the bottom a second time, and that page
            // must now load as the fifth item.
            page.scrollTo(0, 0);
            scrollToBottom(page);
            Jobs.waitFor(() -> items(page) == 5);
        }
    }
}
