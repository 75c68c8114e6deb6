/*
 * Builder collects the settings, and build runs the private constructor. The constructor copies
 * three of them, then sets the page margin and installs this transformer on the pager, so with
 * must be called first. The pager then calls transformPage for each page as it scrolls.
 */
package co.obradex.obradex.carousel;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shows a ViewPager as a cover flow: the page in the middle at full size, its neighbours shrunk by
 * scale for each page they are away, drawn closer by pagerMargin and spaceSize, and turned by
 * rotationY degrees.
 */
public class CoverFlow implements ViewPager.PageTransformer {

    private final float scale;
    private final float spaceSize;
    private final float rotationY;

    private CoverFlow(Builder builder) {
        scale = builder.scale;
        spaceSize = builder.spaceSize;
        rotationY = builder.rotationY;
        builder.viewPager.setPageMargin((int) builder.pagerMargin);
        builder.viewPager.setPageTransformer(false, this);
    }

    @Override
    public void transformPage(View page, float position) {
        // Capped at 1, so pages two or more away get the same size and shift as a page one away.
        float away = Math.min(Math.abs(position), 1f);
        // With scale 0.2 and position 0.5, away is 0.5 and pageScale 0.9. On a 1000 px page with
        // spaceSize 10, the shift is -(50 - 5), so the page moves 45 px toward the middle.
        float pageScale = 1f - scale * away;
        page.setScaleX(pageScale);
        page.setScaleY(pageScale);
        // A shrunk page leaves a gap on the side of the middle page; spaceSize widens or closes it.
        page.setTranslationX(-Math.signum(position) * (page.getWidth() * (1f - pageScale) / 2f - spaceSize * away));
        // Position is clamped to -1..1, so rotationY 30 at position 0.5 turns the page by -15
        // degrees.
        page.setRotationY(-rotationY * Math.max(-1f, Math.min(1f, position)));
    }

    /**
     * Unset values stay 0, which means no shrinking, margin, spacing or turn.
     */
    public static class Builder {
        private ViewPager viewPager;
        private float scale;
        private float pagerMargin;
        private float spaceSize;
        private float rotationY;

        public Builder with(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(float pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public Builder rotationY(float rotationY) {
            this.rotationY = rotationY;
            return this;
        }

        public CoverFlow build() {
            return new CoverFlow(this);
        }
    }
}
