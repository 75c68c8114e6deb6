/*
 * A slide that carries str_slider_5 in its arguments and shows that text.
 */
package com.obradex.intro;

import co.obradex.R;

public class Slide5Fragment extends IntroSlideFragment {

    public static Slide5Fragment newInstance() {
        return withText(new Slide5Fragment(), R.string.str_slider_5);
    }
}
