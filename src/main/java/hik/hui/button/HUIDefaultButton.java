/*
 * Configures a bordered button whose background, text and border colors for the normal, pressed
 * and disabled states default to neutral colors from the theme and can be overridden by layout
 * attributes. The parent constructors call setup, and setup dispatches to the override here, so
 * theme is loaded before any setter runs. Each setter derives the pressed and disabled shades from
 * one color and passes all three to the base class. A color equal to the matching theme neutral
 * gets fixed theme shades; any other color gets shades computed from its own RGB.
 */
package hik.hui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.dalsabex.huicommon.ThemeManager;

public class HUIDefaultButton extends HUIPrimaryButton {

    private int borderWidth = 1;

    private int defaultColor = Color.BLACK;

    public HUIDefaultButton(Context context) {
        super(context);
    }

    public HUIDefaultButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HUIDefaultButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setup(AttributeSet attrs) {
        // Replaces the parent setup without calling it, so the primary-button attribute set is not
        // read here. theme must be assigned first because every setter below compares its input
        // against it.
        theme = ThemeManager.getInstance().getColorConfig(getContext());
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.huidefaultbutton);
        primaryColor = typedArray.getColor(R.styleable.huidefaultbutton_btn_primaryColor,parseColor(theme.getNeutralf()));
        setPrimaryColor(primaryColor);
        primaryTextColor = typedArray.getColor(R.styleable.huidefaultbutton_btn_primaryTextColor,parseColor(theme.getNeutral70()));
        setPrimaryTextColor(primaryTextColor);
        radius = typedArray.getDimensionPixelSize(R.styleable.huidefaultbutton_btn_radius,
                getContext().getResources().getDimensionPixelSize(R.dimen.radius));
        setRadius((int) radius);
        setBorderWidth(typedArray.getDimensionPixelSize(R.styleable.huidefaultbutton_btn_borderWidth,
                getContext().getResources().getDimensionPixelSize(R.dimen.border)));
        setBorderColor(typedArray.getColor(R.styleable.huidefaultbutton_btn_borderColor, parseColor(theme.getNeutral20())));
        typedArray.recycle();
    }

    @Override
    public void setPrimaryColor(@ColorInt int color) {
        if(color == parseColor(theme.getNeutralf())){
            this.normalBackgroundColor = color;
            this.pressedBackgroundColor = parseColor(theme.getNeutral12());
            this.unableBackgroundColor = parseColor(theme.getNeutral4());
            setBackgroundColors(this.normalBackgroundColor,this.pressedBackgroundColor,this.unableBackgroundColor);
        }else if((color & 0x00FFFFFF ) == 0x00FFFFFF){
            this.normalBackgroundColor = color;
            this.pressedBackgroundColor = 0x1F000000;
            this.unableBackgroundColor = 0x0A000000;
            setBackgroundColors(this.normalBackgroundColor,this.pressedBackgroundColor,this.unableBackgroundColor);
        }else{
            // Other colors follow the primary-button rule: opaque RGB, each channel at 90% when
            // pressed, and alpha 0x66 when disabled.
            super.setPrimaryColor(color);
        }
    }

    public void setPrimaryTextColor(@ColorInt int color) {
        this.normalTextColor = color;
        this.pressedTextColor = color;
        if(color == parseColor(theme.getNeutral70())){
            this.unableTextColor = parseColor(theme.getNeutral20());
        }else{
            // Pressed text stays equal to normal. Disabled text keeps the RGB at alpha 51 (0x33),
            // so 0xFF336699 becomes 0x33336699.
            this.unableTextColor = Color.argb(51,(color >> 16) & 0xFF, (color >> 8) & 0xFF, (color & 0xFF));
        }
        setStateTextColors(this.normalTextColor,this.pressedTextColor,this.unableTextColor);
    }

    public void setBorderWidth(int borderWidth){
        // One width is used for all three states.
        this.setStrokeWidths(borderWidth,borderWidth,borderWidth);
    }

    public void setBorderColor(@ColorInt int borderColor){
        this.normalStrokeColor = borderColor;
        this.pressedStrokeColor = borderColor;
        if(borderColor == parseColor(theme.getNeutral20())){
            this.unableStrokeColor = parseColor(theme.getNeutral8());
        }else{
            // Same rule as the text, with alpha 20 (0x14): 0xFF336699 gives a disabled border of
            // 0x14336699.
            this.unableStrokeColor = Color.argb(20,(borderColor >> 16) & 0xFF, (borderColor >> 8) & 0xFF, (borderColor & 0xFF));
        }
        setStrokeColors(this.normalStrokeColor,this.pressedStrokeColor,this.unableStrokeColor);
    }
    

}
