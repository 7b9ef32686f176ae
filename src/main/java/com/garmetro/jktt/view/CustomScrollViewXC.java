/*
 * The base waterfall view under another class name, with a listener that receives the view typed
 * as this class.
 */
package com.garmetro.jktt.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 香车的瀑布流, the same as CustomScrollView under its own name.
 */
public class CustomScrollViewXC extends CustomScrollView {

    public CustomScrollViewXC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Implementers write only the XC callback; the default method below turns the base callback
     * into it.
     */
    public interface OnFooterLoadListener extends CustomScrollView.OnFooterLoadListener {
        void onFooterLoad(CustomScrollViewXC view);

        @Override
        default void onFooterLoad(CustomScrollView view) {
            // The cast holds only when the listener is registered on a CustomScrollViewXC.
            onFooterLoad((CustomScrollViewXC) view);
        }
    }
}
