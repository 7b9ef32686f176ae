package com.garmetro.jktt;

import android.content.Intent;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingTabView;
import com.garmetro.jktt.activity.MainActivity;
import com.garmetro.jktt.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void welcomeOpensMainWithTitleAndTabs() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Jobs.startMain(next);
        assertEquals("驾考头条", ((TextView) main.findViewById(R.id.tvTitle)).getText().toString());
        AbSlidingTabView tabs = (AbSlidingTabView) main.findViewById(R.id.mAbSlidingTabView);
        assertEquals(Arrays.asList("推荐", "理论", "科二", "科三", "秘笈", "心得", "法规", "新手说", "香车", "美女", "段子", "陪驾"),
                Jobs.texts(tabs.getChildAt(0)));
        assertEquals(1, tabs.getViewPager().getCurrentItem());
    }
}
