/*
 * Draws a round, square floating action button with a bitmap icon centred on it. setup reads the
 * icon and sizes from attributes, picks a fallback background when none was set, then derives the
 * state backgrounds and fixes the side length. The icon setters replace the bitmap and request a
 * redraw. On each draw the stored bitmap is scaled to the configured icon size and painted with an
 * alpha that drops to pressedAlpha while pressed, and then the base class draws.
 */
package hik.hui.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import hik.hui.button.base.HUIButton;

public class HUIFABButton extends HUIButton {

    private int iconWidth;
    private int iconHeight;
    private int sideLength;
    /**
     * Icon alpha used while pressed: setPrimaryColor sets it to 102 for a white background and 255
     * otherwise.
     */
    private int pressedAlpha;
    private Bitmap icon;
    private Paint paint = new Paint();

    public HUIFABButton(Context context) {
        super(context);
        this.pressedAlpha = 255;
    }

    public HUIFABButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before setup, so the value setPrimaryColor picks during setup is the one that is
        // kept.
        this.pressedAlpha = 255;
        setup(attrs);
    }

    public HUIFABButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageButtonStyle);
    }

    protected void setup(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.huifabbutton);
        int id = typedArray.getResourceId(R.styleable.huifabbutton_btn_icon,0);
        if(id != 0){
            icon =BitmapFactory.decodeResource(getResources(),id);
            paint.setStyle(Paint.Style.STROKE);
        }
        iconWidth = typedArray.getDimensionPixelSize(R.styleable.huifabbutton_btn_iconWidth,
                getContext().getResources().getDimensionPixelSize(R.dimen.img_width));
        iconHeight = typedArray.getDimensionPixelSize(R.styleable.huifabbutton_btn_iconHeight,
                getContext().getResources().getDimensionPixelSize(R.dimen.img_height));
        sideLength = typedArray.getDimensionPixelSize(R.styleable.huifabbutton_btn_sideLength,
                getContext().getResources().getDimensionPixelSize(R.dimen.side_length));
        // A zero background, which is also fully transparent black, is treated as unset and
        // replaced by 0xFFE72528.
        if(this.normalBackgroundColor ==0){
            this.normalBackgroundColor =0xFFE72528;
        }
        typedArray.recycle();
        setPrimaryColor(this.normalBackgroundColor);
        setSideLength(sideLength);

    }

    /**
     * The normal background is set to the given color, and the pressed and disabled backgrounds
     * are derived from it.
     */
    public void setPrimaryColor(@ColorInt int color) {
        normalBackgroundColor = color;
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color & 0xFF);
        // For a pure-white RGB all three backgrounds stay identical, and a press is shown by
        // dimming the icon instead.
        if((color & 0x00FFFFFF) == 0x00FFFFFF) {
            pressedBackgroundColor = normalBackgroundColor;
            unableBackgroundColor = normalBackgroundColor;
            this.pressedAlpha = 102;
        }else {
            this.pressedAlpha = 255;
            // Each channel is scaled by 0.9 and truncated, at full alpha: 0xFFE72528 gives
            // rgb(207, 33, 36). The disabled background reuses this pressed shade.
            pressedBackgroundColor = Color.rgb((int) (r * .9), (int) (g * .9), (int) (b * .9));
            unableBackgroundColor = pressedBackgroundColor;
        }
        setBackgroundColors(normalBackgroundColor, pressedBackgroundColor, unableBackgroundColor);
    }
    public void setSideLength(int sideLength) {
        this.sideLength = sideLength;
        setWidth(this.sideLength);
        setHeight(this.sideLength);
        setRound(true);
        // View.setElevation exists only from API 21. The value 10 is in pixels.
        if (Build.VERSION.SDK_INT >= 21) {
            this.setElevation(10);
        }
    }

    public void setIcon(Bitmap bitmap) {
        this.icon = bitmap;
        this.postInvalidate();
    }

    public void setIcon(int resId) {
        this.icon = BitmapFactory.decodeResource(getResources(), resId);
        this.postInvalidate();
    }

    /**
     * Returns a new bitmap on every call, scaled to iconWidth by iconHeight. For example, a 96x96
     * source with both sizes set to 48 is scaled by 0.5. If either target size is 0, no scale is
     * applied.
     */
    private Bitmap getIcon(){
        if (this.icon == null) {
            return null;
        }
        float iconWidth = (float)this.icon.getWidth();
        float iconHeight = (float)this.icon.getHeight();
        Matrix matrix = new Matrix();
        if (0 != this.iconHeight && 0 != this.iconWidth) {
            matrix.postScale((float)this.iconWidth / iconWidth, (float)this.iconHeight / iconHeight);
        }

        return Bitmap.createBitmap(this.icon, 0, 0, (int)iconWidth, (int)iconHeight, matrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.getSaveCount();
        canvas.save();
        Bitmap drawIcon = this.getIcon();
        if(drawIcon != null) {
            // Both offsets use the measured height. This centres the icon because setSideLength
            // gives the view equal sides: a 48-pixel icon in a 112-pixel button lands at 32, 32.
            int left = (this.getMeasuredHeight() - drawIcon.getWidth()) / 2;
            int top = (this.getMeasuredHeight() - drawIcon.getHeight()) / 2;

            if(this.isPressed()) {
                paint.setAlpha(pressedAlpha);
            } else {
                paint.setAlpha(255);
            }

            canvas.drawBitmap(drawIcon, (float)left, (float)top, paint);
        }

        // The canvas is restored before the base draws, and because the base draws after the icon,
        // its output lies over the icon.
        canvas.restoreToCount(count);
        super.onDraw(canvas);
    }

}
