package com.obradex.carousel;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Lays the pager's pages out as a cover flow: the page in front at full size, its neighbours
 * shrunk by up to scale and drawn closer by spaceSize pixels, pages pagerMargin apart.
 */
public class CoverFlow {

    public static class Builder {
        private ViewPager viewPager;
        private float scale;
        private int pagerMargin;
        private float spaceSize;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(int pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            viewPager.setPageMargin(pagerMargin);
            viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    float offset = Math.min(1f, Math.abs(position));
                    float size = 1f - scale * offset;
                    page.setScaleX(size);
                    page.setScaleY(size);
                    page.setTranslationX(-Math.signum(position) * spaceSize * offset);
                }
            });
            return new CoverFlow();
        }
    }
}
