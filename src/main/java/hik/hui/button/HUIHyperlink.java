/*
 * Renders a text-only link button. The text color comes from an attribute or, by default, the
 * theme brand color, and the background is transparent in every state. setup reads the color,
 * derives the pressed and disabled text shades from it, and then clears the backgrounds.
 */
package hik.hui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.dalsabex.huicommon.ThemeManager;

import hik.hui.button.base.HUIButton;

public class HUIHyperlink extends HUIButton {

    private int linkColor = 0x00000000;

    public HUIHyperlink(Context context) {
        super(context);
    }

    public HUIHyperlink(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public HUIHyperlink(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    protected void setup(AttributeSet attrs) {

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.huihyperlink);
        this.linkColor = typedArray.getColor(R.styleable.huihyperlink_btn_primaryTextColor,parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getBrand()));
        setPrimaryTextColor(this.linkColor);
        typedArray.recycle();
        resetStyle();
    }

    private void resetStyle() {
        // All three state backgrounds are 0, which is fully transparent.
        setBackgroundColors(0X00000000, 0, 0);
    }


    public void setPrimaryTextColor(@ColorInt int color) {
        this.normalTextColor = color;
        // Pressed text keeps the RGB at alpha 102 (0x66), so 0xFF1E88E5 becomes 0x661E88E5. The
        // disabled text is one fixed opaque color whatever the input.
        this.pressedTextColor = Color.argb(102, (color >> 16) & 0xFF, (color >> 8) & 0xFF, (color & 0xFF));
        this.unableTextColor = Color.rgb(34,70,105);
        setStateTextColors(this.normalTextColor, this.pressedTextColor, this.unableTextColor);
    }

}
