package com.obradex.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.obradex.R;

/**
 * Intro slide 1: its text.
 */
public class Slide1Fragment extends Fragment {

    public static Slide1Fragment newInstance() {
        return new Slide1Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide, container, false);
        ((TextView) view.findViewById(R.id.introText)).setText(R.string.str_slider_1);
        return view;
    }
}
