/*
 * Same image page as its parent, but taps and long presses go to SlideImageMiniActivity.
 */
package com.garmetro.jktt.slide;

import android.os.Bundle;
import android.view.View;

import com.garmetro.jktt.R;

/**
 * One page of SlideImageMiniActivity: a tap closes the viewer, a long press offers saving.
 */
public class SlideImageMiniFragment extends SlideImageDetailFragment {

    public static SlideImageMiniFragment newInstance(String url) {
        return withUrl(new SlideImageMiniFragment(), url);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after the parent's onCreateView, so the image view already exists.
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.image).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ((SlideImageMiniActivity) getActivity()).onImageLongClick();
                // Returning true consumes the long press, so no tap follows it.
                return true;
            }
        });
    }

    /**
     * The host must be a SlideImageMiniActivity.
     */
    @Override
    protected void onImageClick() {
        ((SlideImageMiniActivity) getActivity()).onImageClick();
    }
}
