/*
 * A dialog anchored to the bottom of the screen that shows a list of strings, with a cancel view
 * that dismisses it. The constructor does all the setup: a window with no title, full width, a
 * transparent background and an animation, then a list adapter over the given strings. Callers
 * react to a choice by passing a listener to setOnItemClickListener after construction.
 */
package com.garmetro.jktt.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garmetro.jktt.R;
import com.garmetro.jktt.utils.DensityUtil;

import java.util.List;

/**
 * 底部弹出的列表对话框
 */
public class ListDialog extends Dialog implements View.OnClickListener{
    private Context mContext;

    private TextView tvCancel; //取消
    private ListView mListView;

    public ListDialog(Context context, List<String> contents) {
        super(context);

        mContext = context;

        //去除Dialog默认的标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // This must come after requestWindowFeature, because the platform rejects window features
        // once content has been set.
        setContentView(R.layout.dialog_list);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is the value DensityUtil.getWidthInPx returns, cast to int, so the dialog
        // stretches across it.
        lp.width = (int) DensityUtil.getWidthInPx(mContext);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The changed width only takes effect once the attributes are written back to the window.
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);


        tvCancel = ((TextView)findViewById(R.id.tv_cancel));
        mListView = ((ListView)findViewById(R.id.listView));
        // Each string is shown in the tvButton view of one item_list_dialog row, in list order.
        mListView.setAdapter(new ArrayAdapter<String>(mContext,R.layout.item_list_dialog,R.id.tvButton,contents));
        tvCancel.setOnClickListener(this);
    }

    /**
     * A chosen item does not dismiss the dialog here, so the listener must call dismiss if the
     * dialog should close.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
        mListView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                this.dismiss();
                break;
        }
    }
}
