/*
 * A modal dialog that fills its own layout with a title, a body text and one button for each label
 * passed in. Each button takes its label and click handler from the same index of two parallel
 * arrays. The constructor only stores these values, and onCreate inflates the layout and binds
 * them, so they are applied the first time the dialog is created.
 */
package com.garmetro.jktt.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garmetro.jktt.R;

public class CustomUpdateDialog extends AlertDialog{
	
	private Button[] buttons;
	private TextView titleTextView;
	private TextView contentTextView;
	/**
	 * Only two button views exist, so buttonStrings may hold at most two labels, and
	 * onClickListeners needs at least as many entries as buttonStrings.
	 */
	private int[] buttonIds = new int[]{R.id.button1,R.id.button2};
	private View.OnClickListener[] onClickListeners;
	private String titleString;
	private String contentString;
	private String[] buttonStrings;

	public CustomUpdateDialog(Context context, View.OnClickListener[] onClickListeners,
			String[] buttonStrings, String titleString, String contentString) {
		super(context,R.style.updatedialog);
		this.onClickListeners = onClickListeners;
		this.contentString = contentString;
		this.titleString = titleString;
		this.buttonStrings = buttonStrings;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
           super.onCreate(savedInstanceState);
           // Touches outside the dialog do not close it, so one of the buttons must dismiss it.
           this.setCanceledOnTouchOutside(false);
           this.setContentView(R.layout.yb_dialog_update);
           // The button count comes from the labels: one label binds only button1, and button2
           // keeps the visibility the layout gives it.
           buttons = new Button[buttonStrings.length];
           for(int i = 0;i < buttons.length; i++) {
        	   buttons[i] = (Button) findViewById(buttonIds[i]);
        	   buttons[i].setText(buttonStrings[i]);
        	   buttons[i].setVisibility(View.VISIBLE);
        	   buttons[i].setOnClickListener(onClickListeners[i]);
           }
          
           titleTextView = (TextView) findViewById(R.id.titleTextView);
           titleTextView.setText(titleString);
           
           contentTextView = (TextView) findViewById(R.id.contentTextView);
           contentTextView.setText(contentString);
           // The size is in scaled pixels, the unit setTextSize uses by default.
           contentTextView.setTextSize(16);
    }

}
