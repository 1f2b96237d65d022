package hik.hui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.dalsabex.huicommon.ThemeManager;

/**
 * Outlined variant of the default button, with a white background and the brand color for the text
 * and border by default.
 */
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

    /**
     * Same attributes as the default button, but the fallbacks are white and brand. The theme must
     * be set before the setters compare against it.
     */
    @Override
    protected void setup(AttributeSet attrs) {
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
        // An exact brand color uses the theme pressed and disabled shades. Any other color keeps
        // pressed equal to normal and uses alpha 102 when disabled.
        if(color == parseColor(theme.getBrand())){
            this.backgroundColor = parseColor(theme.getBrand());
            this.backgroundPressedColor = parseColor(theme.getBrandPre());
            this.backgroundDisabledColor = parseColor(theme.getDisable());
        }else{
            primaryColor = color;
            this.backgroundColor = color;
            this.backgroundPressedColor = color;
            this.backgroundDisabledColor = Color.argb(102, (color >> 16) & 0xFF, (color >> 8) & 0xFF, (color & 0xFF));
        }
        setBackgroundColors(this.backgroundColor,this.backgroundPressedColor, this.backgroundDisabledColor);
    }

    @Override
    public void setPrimaryTextColor(@ColorInt int color) {
        // A non-brand color has its alpha dropped to opaque. Pressed darkens each channel by 10%,
        // for example 100 becomes 90, and disabled uses alpha 102.
        if(color  == parseColor(theme.getBrand())){
            this.textColor = parseColor(theme.getBrand());
            this.textPressedColor = parseColor(theme.getBrandPre());
            this.textDisabledColor = parseColor(theme.getDisable());
        }else{
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = (color & 0xFF);
            this.textColor = Color.rgb(r,g,b);
            this.textPressedColor = Color.rgb((int)(r*0.9),(int)(g*0.9),(int)(b*0.9));
            this.textDisabledColor = Color.argb(102, r, g, b);
        }
        setTextColors(this.textColor,this.textPressedColor,this.textDisabledColor);
    }

    @Override
    public void setBorderWidth(int borderWidth){
        this.setBorderWidths(borderWidth,borderWidth,borderWidth);
    }

    @Override
    public void setBorderColor(@ColorInt int borderColor){
        if(borderColor == parseColor(theme.getBrand())){
            this.borderColor = parseColor(theme.getBrand());
            this.borderPressedColor = parseColor(theme.getBrandPre());
            this.borderDisabledColor = parseColor(theme.getDisable());
        }else{
            int r = (borderColor >> 16) & 0xFF;
            int g = (borderColor >> 8) & 0xFF;
            int b = (borderColor & 0xFF);
            // The pressed border is the darkened RGB, which replaces the assignment just above.
            this.borderColor = borderColor;
            this.borderPressedColor = borderColor;
            this.borderPressedColor = Color.rgb((int)(r*0.9),(int)(g*0.9),(int)(b*0.9));
            this.borderDisabledColor = Color.argb(102, r, g, b);
        }
        setBorderColors(this.borderColor,this.borderPressedColor,this.borderDisabledColor);
    }
    


}
