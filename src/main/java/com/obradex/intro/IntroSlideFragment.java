/*
 * Builds a slide's view from fragment_slide and shows a string resource kept in the fragment's
 * arguments. Subclasses choose the string through withText.
 */
package com.obradex.intro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.obradex.R;

/**
 * An intro slide that is its text alone.
 */
public class IntroSlideFragment extends Fragment {
    private static final String ARG_TEXT = "text";

    /**
     * Stores the resource id in the arguments, not in a field, so the slide still shows its text
     * after the system recreates the fragment.
     */
    static <T extends IntroSlideFragment> T withText(T slide, int text) {
        Bundle args = new Bundle();
        args.putInt(ARG_TEXT, text);
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide, container, false);
        ((TextView) view.findViewById(R.id.introText)).setText(getArguments().getInt(ARG_TEXT));
        return view;
    }
}
