/*
 * Outlined button variant that reads the huidefaultbutton attribute set but defaults to a white
 * background with brand-colored text and border. The inherited constructors reach this setup
 * through the primary-button constructors, so theme is loaded before the setters use it. Each
 * setter maps a color equal to the theme brand onto the theme's brand, pressed-brand and disabled
 * colors. Any other color gets shades derived from its own RGB.
 */
package hik.hui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.dalsabex.huicommon.ThemeManager;

public class HUIOtherButton extends HUIDefaultButton {

    public HUIOtherButton(Context context) {
        super(context);
    }

    public HUIOtherButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HUIOtherButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setup(AttributeSet attrs) {
        // This replaces the inherited setups without calling them, and loads theme first because
        // each setter compares its input against it.
        theme = ThemeManager.getInstance().getColorConfig(getContext());
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.huidefaultbutton);
        primaryColor = typedArray.getColor(R.styleable.huidefaultbutton_btn_primaryColor,parseColor("#FFFFFF"));
        setPrimaryColor(primaryColor);
        primaryTextColor = typedArray.getColor(R.styleable.huidefaultbutton_btn_primaryTextColor,parseColor(theme.getBrand()));
        setPrimaryTextColor(primaryTextColor);
        radius = typedArray.getDimensionPixelSize(R.styleable.huidefaultbutton_btn_radius,
                getContext().getResources().getDimensionPixelSize(R.dimen.radius));
        setRadius((int) radius);
        setBorderWidth(typedArray.getDimensionPixelSize(R.styleable.huidefaultbutton_btn_borderWidth,
                getContext().getResources().getDimensionPixelSize(R.dimen.border)));
        setBorderColor(typedArray.getColor(R.styleable.huidefaultbutton_btn_borderColor, parseColor(theme.getBrand())));
        typedArray.recycle();
    }

    @Override
    public void setPrimaryColor(@ColorInt int color) {
        // A brand match takes all three backgrounds from the theme.
        if(color == parseColor(theme.getBrand())){
            this.normalBackgroundColor = parseColor(theme.getBrand());
            this.pressedBackgroundColor = parseColor(theme.getBrandPre());
            this.unableBackgroundColor = parseColor(theme.getDisable());
        }else{
            primaryColor = color;
            this.normalBackgroundColor = color;
            this.pressedBackgroundColor = color;
            // For other colors the pressed background stays equal to normal, and the disabled one
            // gets alpha 102 (0x66): for example, 0xFF336699 becomes 0x66336699.
            this.unableBackgroundColor = Color.argb(102, (color >> 16) & 0xFF, (color >> 8) & 0xFF, (color & 0xFF));
        }
        setBackgroundColors(this.normalBackgroundColor,this.pressedBackgroundColor, this.unableBackgroundColor);
    }

    @Override
    public void setPrimaryTextColor(@ColorInt int color) {
        if(color  == parseColor(theme.getBrand())){
            this.normalTextColor = parseColor(theme.getBrand());
            this.pressedTextColor = parseColor(theme.getBrandPre());
            this.unableTextColor = parseColor(theme.getDisable());
        }else{
            // Text ignores the input alpha. For example, 0x80336699 gives normal 0xFF336699,
            // pressed rgb(45, 91, 137) from channels scaled by 0.9 and truncated, and disabled
            // 0x66336699.
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = (color & 0xFF);
            this.normalTextColor = Color.rgb(r,g,b);
            this.pressedTextColor = Color.rgb((int)(r*0.9),(int)(g*0.9),(int)(b*0.9));
            this.unableTextColor = Color.argb(102, r, g, b);
        }
        setStateTextColors(this.normalTextColor,this.pressedTextColor,this.unableTextColor);
    }

    @Override
    public void setBorderWidth(int borderWidth){
        this.setStrokeWidths(borderWidth,borderWidth,borderWidth);
    }

    @Override
    public void setBorderColor(@ColorInt int borderColor){
        if(borderColor == parseColor(theme.getBrand())){
            this.normalStrokeColor = parseColor(theme.getBrand());
            this.pressedStrokeColor = parseColor(theme.getBrandPre());
            this.unableStrokeColor = parseColor(theme.getDisable());
        }else{
            // Normal keeps the given alpha. Pressed ends as the opaque 90% shade, and disabled
            // uses alpha 102, as for the text.
            int r = (borderColor >> 16) & 0xFF;
            int g = (borderColor >> 8) & 0xFF;
            int b = (borderColor & 0xFF);
            this.normalStrokeColor = borderColor;
            this.pressedStrokeColor = borderColor;
            this.pressedStrokeColor = Color.rgb((int)(r*0.9),(int)(g*0.9),(int)(b*0.9));
            this.unableStrokeColor = Color.argb(102, r, g, b);
        }
        setStrokeColors(this.normalStrokeColor,this.pressedStrokeColor,this.unableStrokeColor);
    }
    


}
