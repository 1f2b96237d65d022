/*
 * Text-only link button whose color defaults to the theme brand color and can be set from the
 * huihyperlink attributes, on a background that stays transparent. Every constructor runs setup,
 * which sets the three text state colors and then clears the backgrounds.
 */
package hik.hui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import com.dalsabex.huicommon.ThemeManager;

import hik.hui.button.base.HUIButton;

public class HUIHyperlinkButton extends HUIButton {

    private int linkColor = 0;

    public HUIHyperlinkButton(Context context) {
        super(context);
        // With null attributes, obtainStyledAttributes returns only defaults, so buttons built in
        // code also get the brand color.
        setup(null);
    }

    public HUIHyperlinkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public HUIHyperlinkButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    protected void setup(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.huihyperlink);
        this.linkColor = typedArray.getColor(R.styleable.huihyperlink_btn_primaryTextColor,
                parseColor(ThemeManager.getInstance().getColorConfig(getContext()).getBrand()));
        setPrimaryTextColor(this.linkColor);
        typedArray.recycle();
        resetStyle();
    }

    public void setPrimaryTextColor(String color) {
        // The string is converted by the base class parseColor before the int overload derives the
        // state colors.
        setPrimaryTextColor(parseColor(color));
    }

    public void setPrimaryTextColor(int color) {
        this.normalTextColor = color;
        // Pressed text keeps the RGB at alpha 102 (0x66). Disabled text is black at alpha 51
        // whatever the link color.
        this.pressedTextColor = Color.argb(102, (color >> 16) & 0xFF, (color >> 8) & 0xFF, (color & 0xFF));;
        this.unableTextColor = Color.argb(51, 0, 0, 0);
        setStateTextColors(this.normalTextColor, this.pressedTextColor, this.unableTextColor);
    }

    private void resetStyle() {
        setBackgroundColors(Color.TRANSPARENT, 0, 0);
    }

}
