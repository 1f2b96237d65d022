/*
 * Moves the whole frame sideways by a fraction of the usable screen width. setFractionX turns the
 * fraction into an X position, makes the frame transparent at exactly plus or minus one, and
 * reports each change to an optional listener. The usable width is worked out again on every size
 * change.
 */
package hik.common.isms.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hik.common.isms.basic.utils.NavBarUtils;

/**
 * description：横屏平移Frame(平移百分比)
 */
public class LandFractionTranslateFrameLayout extends FrameLayout {

    /**
     * 可平移的宽度
     */
    private int translateWidth;
    /**
     * 平移百分比
     */
    private float fractionX;

    /**
     * Optional; when null, setFractionX only moves the frame.
     */
    private OnLayoutTranslateListener translateListener;


    public LandFractionTranslateFrameLayout(@NonNull Context context) {
        super(context);
    }

    public LandFractionTranslateFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LandFractionTranslateFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Uses the screen width without the navigation bar, minus its offset, not the new view
        // width w, so the travel distance follows the display rather than this frame's own size.
        translateWidth = NavBarUtils.getScreenWidthExcludingNav(getContext()) - NavBarUtils.getNavigationBarOffset(getContext(), false);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 移动百分比
     *
     * @return 平移百分比
     */
    public float getFractionX() {
        return fractionX;
    }

    /**
     * 横屏TranslateX
     *
     * @param fractionX 平移百分比
     */
    public void setFractionX(float fractionX) {
        this.fractionX = fractionX;
        // With translateWidth 1000, a fraction of 0.5 puts the frame at X 500 and -0.25 at X -250;
        // before the first size change the width is 0 and X stays 0.
        float x = translateWidth > 0 ? translateWidth * fractionX : 0;
        setX(x);

        // Exact float equality, so only a fraction of exactly 1 or -1 hides the frame; 0.999 stays
        // visible.
        if (fractionX == 1.f || fractionX == -1.f) {
            setAlpha(0);
        } else if ((fractionX < 1.f || fractionX > -1.f) && getAlpha() != 1) {
            setAlpha(1);
        }

        // Called after the position and alpha are set, so the listener sees the final state.
        if (translateListener != null) {
            translateListener.onTranslate(this, fractionX);
        }
    }

    public void setOnLayoutTranslateListener(OnLayoutTranslateListener listener) {
        translateListener = listener;
    }

    public interface OnLayoutTranslateListener {
        void onTranslate(LandFractionTranslateFrameLayout layout, float fractionX);
    }
}
