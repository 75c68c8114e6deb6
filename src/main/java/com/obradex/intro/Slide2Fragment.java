/*
 * A slide that carries str_slider_2 in its arguments and shows that text.
 */
package com.obradex.intro;

import co.obradex.R;

public class Slide2Fragment extends IntroSlideFragment {

    public static Slide2Fragment newInstance() {
        return withText(new Slide2Fragment(), R.string.str_slider_2);
    }
}
