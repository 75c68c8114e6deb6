/*
 * A slide that carries str_slider_1 in its arguments and shows that text.
 */
package com.obradex.intro;

import co.obradex.R;

public class Slide1Fragment extends IntroSlideFragment {

    public static Slide1Fragment newInstance() {
        return withText(new Slide1Fragment(), R.string.str_slider_1);
    }
}
