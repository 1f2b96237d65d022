/*
 * Filled button whose background defaults to the theme brand color and whose text defaults to
 * white. Each constructor calls setup after the base constructor; setup is overridable, so
 * subclasses can replace it entirely. setPrimaryColor gives the brand color the theme's pressed
 * and disabled shades and derives the shades for any other color, then passes all three
 * backgrounds to the base class.
 */
package hik.hui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.dalsabex.huicommon.ThemeManager;
import com.dalsabex.huicommon.color.ColorConfig;
import com.dalsabex.huicommon.font.FontConfig;

import hik.hui.button.base.HUIButton;

public class HUIPrimaryButton extends HUIButton {

    protected ColorConfig theme;
    protected FontConfig themeStyle;
    /**
     * The last color set through setup or setPrimaryColor. Subclasses also assign it.
     */
    protected int primaryColor = 0;
    protected int primaryTextColor = 0;

    public HUIPrimaryButton(Context context) {
        super(context);
        setup(null);
    }

    public HUIPrimaryButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(attrs);
    }

    public HUIPrimaryButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(attrs);
    }

    protected void setup(AttributeSet attrs) {
        theme = ThemeManager.getInstance().getColorConfig(getContext());
        themeStyle = ThemeManager.getInstance().getFontConfig(getContext());
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.huiprimarybutton);
        // setPrimaryColor reads theme, so theme must be loaded before this call.
        this.primaryColor = typedArray.getColor(R.styleable.huiprimarybutton_btn_primaryColor,
                parseColor(theme.getBrand()));
        setPrimaryColor(this.primaryColor);
        this.primaryTextColor = typedArray.getColor(R.styleable.huiprimarybutton_btn_primaryTextColor,parseColor("#FFFFFF"));
        // One text color is used for all states; no pressed or disabled text shades are derived
        // here.
        setTextColor(this.primaryTextColor);
        this.radius = typedArray.getDimensionPixelSize(R.styleable.huiprimarybutton_btn_radius,
                getContext().getResources().getDimensionPixelSize(R.dimen.radius));
        setRadius((int) this.radius);
        typedArray.recycle();
    }

    public void setPrimaryColor(@ColorInt int color) {
        if(color == parseColor(theme.getBrand())){
            this.primaryColor = color;
            this.normalBackgroundColor = parseColor(theme.getBrand());
            this.pressedBackgroundColor = parseColor(theme.getBrandPre());
            this.unableBackgroundColor = parseColor(theme.getDisable());
        }else{
            this.primaryColor = color;
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = (color & 0xFF);
            // Normal drops the input alpha. Pressed scales each channel by 0.9 and truncates: for
            // example, 0xFF0080FF gives pressed rgb(0, 115, 229) and disabled 0x660080FF.
            this.normalBackgroundColor = Color.rgb(r,g,b);
            this.pressedBackgroundColor = Color.rgb((int)(r*0.9),(int)(g*0.9),(int)(b*0.9));
            // Disabled keeps the same RGB with the alpha byte set to 0x66.
            this.unableBackgroundColor = 0x66000000 | (color & 0x00FFFFFF);
        }
        setBackgroundColors(this.normalBackgroundColor,this.pressedBackgroundColor, this.unableBackgroundColor);
    }
}
