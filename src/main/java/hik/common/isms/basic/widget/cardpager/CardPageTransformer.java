/*
 * Gives ViewPager pages a card-stack look. Pages at or right of the current position have their
 * horizontal shift reset, then are rotated, shifted and faded by whichever effects were chosen.
 * Pages to the left shrink, are pulled back over the stack, drop lower and fade. The transformer
 * keeps the Builder itself rather than a copy, so Builder setters called after build() still
 * change it. An optional callback sees every page at position zero or more, after the built-in
 * effects.
 */
package hik.common.isms.basic.widget.cardpager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.Set;
import java.util.TreeSet;

public class CardPageTransformer implements ViewPager.PageTransformer {

    public static final int EFFECT_ALPHA = 97;
    public static final int EFFECT_ROTATION = 98;
    public static final int EFFECT_UP = 99;

    private Builder config;

    private CardPageTransformer(Builder config) {
        this.config = config;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void transformPage(View page, float position) {
        if (page == null) {
            return;
        }

        // Position 0 is the current page and negative positions are pages leaving to the left;
        // only non-negative pages stay clickable.
        if (position >= 0) {
            page.setTranslationX(0);
            // With EFFECT_UP in the set, rotation and alpha are both skipped and only the zero
            // shift is applied.
            if (!config.effects.contains(EFFECT_UP)) {
                if (config.effects.contains(EFFECT_ROTATION)) {
                    // With the default rotation of -45 and position 0.5, the page turns -22.5
                    // degrees.
                    page.setRotation(config.rotation * Math.abs(position));
                    // The width is divided as an int before scaling: width 300 at position 0.5
                    // shifts the page 50 px.
                    page.setTranslationX(page.getWidth() / 3 * position);
                }

                if (config.effects.contains(EFFECT_ALPHA)) {
                    // With alpha 1, position 0.5 gives 0.5 and position 1 gives fully transparent.
                    page.setAlpha(config.alpha - config.alpha * Math.abs(position));
                }
            }

            if (config.listener != null) {
                config.listener.transform(page, position);
            }
            page.setClickable(true);
        } else {
            transformOutgoingPage(page, position);
            page.setClickable(false);
        }
    }

    private void transformOutgoingPage(View page, float position) {
        // Scale shrinks linearly as the page moves left: with width 300 and offsetX 40, position
        // -1 gives (300 - 40) / 300, about 0.87. A page not laid out yet is taken as screen wide.
        float width = page.getWidth() > 0 ? page.getWidth() : page.getResources().getDisplayMetrics().widthPixels;
        float scaleFactor = (width + config.offsetX * position) / width;
        page.setScaleX(scaleFactor);
        page.setScaleY(scaleFactor);
        // This cancels the pager's own slide, so a leaving page stays in place: width 300 at
        // position -0.5 gives +150.
        page.setTranslationX(-width * position);
        // With offsetY 40, position -1 moves the page 60 px down.
        page.setTranslationY(-config.offsetY * 1.5f * position);
        // Alpha halves for each page further left: position -1 gives 0.8 and -2 gives 0.4.
        page.setAlpha((float) (0.8f / Math.pow(2, -position - 1)));
    }

    public static class Builder {
        private int offsetX = 40;
        private int offsetY = 40;
        private int rotation = -45;
        private float alpha = 1f;
        /**
         * Being a set, repeated effect codes collapse into one entry.
         */
        private Set<Integer> effects;
        private PageTransformCallback listener;

        public Builder() {
            effects = new TreeSet<>();
        }

        public Builder setOffsetX(int offsetX) {
            this.offsetX = offsetX;
            return this;
        }

        public Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        /**
         * Codes other than the three EFFECT constants are stored, but transformPage never checks
         * for them.
         */
        public Builder addEffects(int... effects) {
            for (int i : effects) {
                this.effects.add(i);
            }
            return this;
        }

        public CardPageTransformer build() {
            return new CardPageTransformer(this);
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }
    }
}
