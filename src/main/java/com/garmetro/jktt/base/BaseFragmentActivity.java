package com.garmetro.jktt.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garmetro.jktt.R;

/**
 * Base screen: onCreate runs the four steps below in order; subclasses override the ones they need.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateInstanceState(savedInstanceState);
        bindWidget();
        bindWidgetEvent();
        process();
    }

    // 恢复状态
    public void onCreateInstanceState(Bundle savedInstanceState) {
    }

    // 绑定控件
    public void bindWidget() {
    }

    // 绑定事件
    public void bindWidgetEvent() {
    }

    // 业务处理
    public void process() {
    }

    /**
     * Starts the screen sliding in from the right.
     */
    public void startAnimActivity(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Finishes the screen sliding out to the right.
     */
    public void animFinish() {
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
