/*
 * Shows an introduction slide whose text has two inline icons drawn over marked parts of a string
 * resource, plus a button that opens a fixed link in whatever app handles it. The layout is
 * inflated in onCreateView, and the views are looked up in onActivityCreated, where getView()
 * already returns that layout.
 */
package com.obradex.fragments;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import co.obradex.R;

public class Slide3Fragment extends Fragment {
    private TextView introText;
    private Button watchNow;

    public static Slide3Fragment newInstance() {
        Slide3Fragment f = new Slide3Fragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slide3, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        introText = (TextView) getView().findViewById(R.id.introText);
        watchNow = (Button) getView().findViewById(R.id.btn_watch_now);

        Drawable help = getResources().getDrawable(R.drawable.help);
        Drawable menu = getResources().getDrawable(R.drawable.ic_action_arrow_down);
        // Both icons are sized to one text line height, so they fit inside the line instead of
        // stretching it.
        help.setBounds(0,0, introText.getLineHeight(), introText.getLineHeight());
        menu.setBounds(0,0, introText.getLineHeight(), introText.getLineHeight());

        // ALIGN_BOTTOM lines each icon up with the bottom of the line rather than the text
        // baseline.
        ImageSpan is = new ImageSpan(help, ImageSpan.ALIGN_BOTTOM);
        ImageSpan is2 = new ImageSpan(menu, ImageSpan.ALIGN_BOTTOM);
        String actionBar = getActivity().getString(R.string.str_slider_3);

        SpannableString ss = new SpannableString(actionBar);

        // Each span covers the text from the opening marker through the closing one inclusive,
        // hence the +1. For "Tap <x> now", "<" is at 4 and ">" at 6, so the span is 4 to 7 and
        // replaces "<x>". The resource must contain both marker pairs, because indexOf returns -1
        // for a missing one.
        ss.setSpan(is, actionBar.indexOf("<"), actionBar.indexOf(">") + 1, 0);
        ss.setSpan(is2, actionBar.indexOf("["), actionBar.indexOf("]") + 1, 0);

        introText.setText(ss);

        watchNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                watchYoutubeVideo("https://www.youtube.com/channel/UCexampleChannel0000000");
            }
        });
    }


    public void watchYoutubeVideo(String link)
    {
        // ACTION_VIEW with the parsed URI lets the system choose an app for the link;
        // startActivity needs at least one app able to handle it.
        Intent YoutubeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(YoutubeIntent);
    }
}
