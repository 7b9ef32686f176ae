/*
 * Covers the app's first moments. The welcome screen hands off to the main screen, which shows the
 * app title and twelve tabs with item 1 selected. Pressing back twice within two seconds leaves
 * the app, and the test catches the exit call so the test JVM survives. The app icon file used for
 * sharing is written when the main screen starts and is not overwritten once it exists.
 */
package com.garmetro.jktt;

import android.content.Intent;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingTabView;
import com.garmetro.jktt.activity.MainActivity;
import com.garmetro.jktt.activity.WelcomeActivity;
import com.garmetro.jktt.utils.AbFileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void welcomeOpensMainWithTitleAndTabs() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // One second of looper time lets the welcome screen start the main screen and finish
        // itself.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Jobs.startMain(next);
        assertEquals("驾考头条", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        AbSlidingTabView tabs = (AbSlidingTabView) main.findViewById(R.id.mAbSlidingTabView);
        assertEquals(Arrays.asList("推荐", "理论", "科二", "科三", "秘笈", "心得", "法规", "新手说", "香车", "美女", "段子", "陪驾"),
                Jobs.texts(tabs.getChildAt(0)));
        // The pager starts on item 1, not item 0.
        assertEquals(1, tabs.getViewPager().getCurrentItem());
    }

    @Test
    public void firstBackWarnsAndSecondWithinTwoSecondsExits() {
        MainActivity main = Jobs.startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The first back press only shows a warning toast and leaves the screen open.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(main.isFinishing());

        final int[] exits = {0};
        // The second press would end the JVM, so a security manager that allows everything but
        // throws from checkExit counts the call instead; finally puts the old manager back.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits[0]++;
                throw new SecurityException("the test JVM stays");
            }
        });
        try {
            // One second of looper time keeps the second press inside the two-second window that
            // the first press opened.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            main.onBackPressed();
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
        // Exactly one exit was attempted, and a home-category intent was started.
        assertEquals(1, exits[0]);
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void appIconIsSavedOnceForSharing() throws Exception {
        Jobs.startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The icon sits in the image download folder under the file name that the share intents
        // point to.
        File icon = new File(AbFileUtil.getImageDownloadDir(RuntimeEnvironment.getApplication()), "app_icon.jpg");
        assertTrue(icon.length() > 0);

        // Cutting the file to one byte and starting again shows that an existing icon is left as
        // it is.
        Files.write(icon.toPath(), new byte[]{1});
        Jobs.startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals(1, icon.length());
    }
}
