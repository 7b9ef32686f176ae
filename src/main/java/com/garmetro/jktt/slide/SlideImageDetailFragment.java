/*
 * Shows one image from a url kept in the fragment's arguments. onCreateView asks ImageLoaderUtil
 * for the bitmap, puts it in the ImageView and hides the spinner. A tap goes to onImageClick,
 * which subclasses override to reach their own host activity.
 */
package com.garmetro.jktt.slide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garmetro.jktt.R;
import com.garmetro.jktt.utils.ImageLoaderUtil;

/**
 * One page of SlideImageActivity: the image at its url, with a spinner until it is loaded.
 */
public class SlideImageDetailFragment extends Fragment {
    private static final String URL = "url";

    public static SlideImageDetailFragment newInstance(String url) {
        return withUrl(new SlideImageDetailFragment(), url);
    }

    /**
     * Generic so subclasses build themselves with the same argument key; arguments are kept when
     * the system recreates the fragment, unlike fields.
     */
    static <T extends Fragment> T withUrl(T fragment, String url) {
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_detail1, container, false);
        final ImageView image = (ImageView) view.findViewById(R.id.image);
        final View loading = view.findViewById(R.id.loading);
        // loadBitmap needs ImageLoaderUtil.init to have run; the views are final so the callback
        // can fill them.
        ImageLoaderUtil.loadBitmap(getArguments().getString(URL), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                image.setImageBitmap(bitmap);
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the spinner still goes away and the image stays empty.
                loading.setVisibility(View.GONE);
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick();
            }
        });
        return view;
    }

    /**
     * The host must be a SlideImageActivity, or the cast fails.
     */
    protected void onImageClick() {
        ((SlideImageActivity) getActivity()).onImageClick();
    }
}
