/*
 * A slide that carries str_slider_4 in its arguments and shows that text.
 */
package com.obradex.intro;

import co.obradex.R;

public class Slide4Fragment extends IntroSlideFragment {

    public static Slide4Fragment newInstance() {
        return withText(new Slide4Fragment(), R.string.str_slider_4);
    }
}
