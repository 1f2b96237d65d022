/*
 * Stacks ViewPager pages like a deck of cards: each page is scaled, shifted and faded by its
 * position. Optional effects, chosen by integer codes in the Builder, then add rotation, a slide
 * and a fade for the current page and those after it. The transformer keeps the Builder itself as
 * its config, so changes to the Builder after build() still take effect. Pages with a negative
 * position are made non-clickable.
 */
package hik.bussiness.isms.vmspad.widget;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.altelor.GLog;

import java.util.Set;
import java.util.TreeSet;

import hik.common.isms.basic.widget.cardpager.PageTransformCallback;

public class PictureCardPageTransformer implements ViewPager.PageTransformer {

    private PictureCardPageTransformer.Builder config;

    private PictureCardPageTransformer(PictureCardPageTransformer.Builder builder) {
        this.config = builder;
    }

    public static PictureCardPageTransformer.Builder builder() {
        return new PictureCardPageTransformer.Builder();
    }

    @Override
    public void transformPage(View page, float position) {
        if (null == page) {
            return;
        }

        GLog.d("CardPageTransformer", page.hashCode() + ",position is :" + position);
        this.applyCardTransform(page, position);
        // Effects and the callback run only for position 0 or more. They overwrite the
        // translationX and alpha set by applyCardTransform, so that call must come first. Code 99
        // in the set turns off codes 98 and 97 but not the callback.
        if (position >= 0.0F) {
            if (!this.config.effects.contains(99)) {
                if (this.config.effects.contains(98)) {
                    // Example with the default rotation -45 and width 1000: at position 0.5 the
                    // page turns -22.5 degrees and shifts 0.5 × 333 = 166.5 px, since the width is
                    // divided as an int.
                    page.setRotation((float) this.config.rotation * Math.abs(position));
                    // Before layout the width is 0, so the value from ScreenUtils.getScreenWidth() is used instead.
                    int width = page.getWidth() > 0 ? page.getWidth() : ScreenUtils.getScreenWidth();
                    page.setTranslationX(position * (float) (width / 3));
                }

                if (this.config.effects.contains(97)) {
                    // With alpha 1 the page fades linearly: 0.5 at position 0.5 and 0 at position
                    // 1.
                    page.setAlpha(this.config.alpha - this.config.alpha * Math.abs(position));
                }
            }
            if (null != this.config.listener) {
                this.config.listener.transform(page, position);
            }
            page.setClickable(true);
        } else {
            page.setClickable(false);
        }

    }

    /**
     * Scale changes by scaleDelta pixels per unit of position, relative to the width. A page 1000
     * px wide with the default 40 gets 1.04 at position 1 and 0.96 at -1.
     */
    private void applyCardTransform(View page, float position) {
        int w = page.getWidth();
        if (w <= 0) {
            w = ScreenUtils.getScreenWidth();
        }

        float scale = ((float)w + (float)this.config.scaleDelta * position) / (float)w;
        page.setScaleX(scale);
        page.setScaleY(scale);
        float startScale = ScreenUtils.isLandscape() ? 1.0F : 1.5F;

        // Shifting by minus the width times position cancels the scroll offset of pages laid out
        // one width apart, so they sit over one spot. The vertical offset is 1.5 times larger in
        // portrait.
        page.setTranslationX((float)(-w) * position);
        page.setTranslationY((float)this.config.offsetY * startScale * position);
        // Alpha halves at each step further back: 0.8 at position -1 and 0.4 at -2.
        page.setAlpha((float)(0.800000011920929D / Math.pow(2.0D, (double)(-position - 1.0F))));
    }

    public static class Builder {
        private int scaleDelta = 40;
        private int offsetY = 40;
        private int rotation = -45;
        private float alpha = 1.0F;
        /**
         * The TreeSet drops duplicate effect codes.
         */
        private Set<Integer> effects = new TreeSet<>();
        private PageTransformCallback listener;

        public Builder() {
        }

        public PictureCardPageTransformer.Builder setScaleDelta(int scaleDelta) {
            this.scaleDelta = scaleDelta;
            return this;
        }

        public PictureCardPageTransformer.Builder setOffsetY(int offsetY) {
            this.offsetY = offsetY;
            return this;
        }

        public PictureCardPageTransformer.Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public PictureCardPageTransformer.Builder addEffects(int... effects) {
            int[] values = effects;
            int count = effects.length;

            for(int index = 0; index < count; ++index) {
                int each = values[index];
                this.effects.add(each);
            }

            return this;
        }

        public PictureCardPageTransformer build() {
            return new PictureCardPageTransformer(this);
        }
    }
}
