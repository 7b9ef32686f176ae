/*
 * Runs the app from its welcome screen on, against the content server that the Jobs class starts
 * as a proxy when it loads. It replays the welcome screen's hand-off intent into the main screen
 * and waits for the shown list page to get rows. It then reads text from the views and draws the
 * whole window into a bitmap that it writes as a PNG file.
 */
package com.garmetro.jktt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingTabView;
import com.garmetro.jktt.activity.MainActivity;
import com.garmetro.jktt.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the app as a phone does, with the content server, prints the
 * main screen and saves it as target/main-screen.png. No test run includes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // One second of main-looper time lets the welcome screen start the main screen, whose
        // intent the next line reads back.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        // Robolectric records a started activity but does not launch it, so the captured intent is
        // launched here by hand.
        final MainActivity main = Jobs.startMain(next);
        AbSlidingTabView tabs = (AbSlidingTabView) main.findViewById(R.id.mAbSlidingTabView);
        final ViewPager pager = tabs.getViewPager();
        // Jobs.waitFor turns the looper in 20 ms steps for up to ten seconds, until the list page
        // the pager shows has at least one row.
        Jobs.waitFor(() -> ((ListView) Jobs.currentPage(pager)).getCount() > 0);
        // Three more seconds let work still posted on the main looper run before the views are
        // read and drawn.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        System.out.println("title: " + ((TextView) main.findViewById(R.id.tvTitle)).getText());
        // The selected tab's label is picked by indexing the strip's texts with the pager's
        // current item, so this expects one text per tab, in strip order.
        System.out.println("tabs:  " + Jobs.texts(tabs.getChildAt(0)) + ", selected "
                + Jobs.texts(tabs.getChildAt(0)).get(tabs.getViewPager().getCurrentItem()));
        System.out.println("rows:  " + Jobs.texts(Jobs.currentPage(pager)));

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; the native graphics mode set on the
        // class is what lets draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there;
        // try-with-resources closes the file even if compress throws.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/main-screen.png");
    }
}
