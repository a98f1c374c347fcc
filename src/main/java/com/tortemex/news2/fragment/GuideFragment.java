package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import unnamed.AppConfig;

/**
 * One page of the first-start guide: the picture AppConfig.GUIDE_PAGES holds for the argument
 * "position".
 */
public class GuideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int position = getArguments() != null ? getArguments().getInt("position", 0) : 0;
        if (position >= 0 && position < AppConfig.GUIDE_PAGES.length) {
            imageView.setImageResource(AppConfig.GUIDE_PAGES[position]);
        }
        return imageView;
    }
}
