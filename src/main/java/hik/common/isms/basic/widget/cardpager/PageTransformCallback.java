/*
 * Receives each page at position zero or more after CardPageTransformer's own effects.
 */
package hik.common.isms.basic.widget.cardpager;

import android.view.View;

public interface PageTransformCallback {
    void transform(View page, float position);
}
