/*
 * Shows a splash layout for one second, then opens MainActivity with a fade and finishes itself.
 * When isNewStage is 1 and the channel is "dev.360.cn", a 360 logo background replaces the
 * default. AppLauncher.startFromContext is called both while the base context is attached and on
 * back press.
 */
package com.garmetro.jktt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.garmetro.hr.AppLauncher;
import com.garmetro.jktt.R;
import com.garmetro.jktt.YuanbeiApplication;
import com.garmetro.jktt.base.BaseFragmentActivity;

/**
 * 欢迎页
 */
public class WelcomeActivity extends BaseFragmentActivity {

    private FrameLayout container;

    @Override
    public void bindWidget() {

        setContentView(R.layout.activity_welcome);
        container = (FrameLayout) findViewById(R.id.container);
    }

    @Override
    public void process() {
        String channelName = YuanbeiApplication.getInstance().getChannelName();
        // Both conditions must hold for the logo background.
        if (YuanbeiApplication.isNewStage == 1 && "dev.360.cn".equals(channelName)) {
            container.setBackgroundResource(R.drawable.ic_welcome_360logo);
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so back from MainActivity does
                // not return here.
                finish();
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
            }

        }, 1000);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        AppLauncher.startFromContext(newBase);
    }
    @Override
    public void onBackPressed() {
        // Back does not call super, so it never closes the splash directly.
        AppLauncher.startFromContext(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
