package com.garmetro.jktt.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import com.garmetro.jktt.R;

/**
 * One toast for the whole app in the toast layout; a new message replaces the one showing.
 */
public class CustomToast {
    private static CustomToast instance;
    private final Context mContext;
    private Toast mToast;

    private CustomToast(Context context) {
        mContext = context;
    }

    public static CustomToast getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.mContext != app) {
            instance = new CustomToast(app);
        }
        return instance;
    }

    public void showToast(String text) {
        showToast(text, 2000L);
    }

    /**
     * Toasts only know short and long, so more than two seconds shows the long one.
     */
    public void showToast(String text, long millis) {
        if (mToast != null) {
            mToast.cancel();
        }
        TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.toast, null);
        view.setText(text);
        mToast = new Toast(mContext);
        mToast.setView(view);
        mToast.setDuration(millis > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.show();
    }
}
