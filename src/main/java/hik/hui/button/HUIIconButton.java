/*
 * Draws an icon bitmap together with one line of text, arranged by textAlign: 0 puts the text
 * above the icon, 1 below it, 2 puts the icon right of the text and 3 left of it. Measuring sizes
 * the view from the icon, text, padding and marginText. ellipsizeText then shortens the text to
 * the measured width and caches the result in displayText and textWidth. onDraw asks
 * computeIconBounds for the icon and text positions and draws both with one shared paint, so one
 * alpha dims them together. Nothing is drawn when there is no icon.
 */
package hik.hui.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import hik.hui.button.base.HUIButton;

@SuppressLint({"AppCompatCustomView"})
public class HUIIconButton extends HUIButton {

    private int iconWidth;
    private int iconHeight;
    private int textHeight;
    // Average width of one character of the current text, used to decide how many characters fit.
    private float charWidth;
    private float textWidth;
    private int marginText;
    private int textAlign;
    // The text actually drawn: it may be cut and followed by "...", so it can differ from text.
    private String displayText;
    private Bitmap icon;
    private Paint paint;
    // Last text seen by setup or onTextChanged. Measuring and layout read this field rather than
    // getText().
    private CharSequence text;
    // True once ellipsizeText has run for the current text at truncatedWidth. It is cleared
    // whenever the text changes.
    private boolean textTruncated ;
    private int truncatedWidth;

    public HUIIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.textTruncated = false;
        // The paint must exist before setup, which sets its style, text size and color.
        paint = new Paint();
        setup(attrs);
    }

    public HUIIconButton(Context context) {
        this(context,null);
    }

    public HUIIconButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageButtonStyle);
    }

    protected void setup(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.huiiconbutton);
        int id = typedArray.getResourceId(R.styleable.huiiconbutton_btn_icon,0);
        if (id != 0) {
            icon =BitmapFactory.decodeResource(getResources(),id);
            this.paint.setStyle(Paint.Style.STROKE);
        }
        iconWidth = typedArray.getDimensionPixelSize(R.styleable.huiiconbutton_btn_iconWidth,
                getContext().getResources().getDimensionPixelSize(R.dimen.img_width));
        iconHeight = typedArray.getDimensionPixelSize(R.styleable.huiiconbutton_btn_iconHeight,
                getContext().getResources().getDimensionPixelSize(R.dimen.img_height));
        marginText = typedArray.getDimensionPixelSize(R.styleable.huiiconbutton_btn_marginText,0);
        textAlign = typedArray.getInt(R.styleable.huiiconbutton_btn_textAlign,0);
        // When the attribute is unset, the color falls back to 0xFF505050.
        setPrimaryTextColor(typedArray.getColor(R.styleable.huiiconbutton_btn_primaryTextColor, 0xFF505050));
        typedArray.recycle();
        // The text, size and color are copied here once. Nothing else in this class updates the
        // paint's size or color.
        this.text =getText();
        this.paint.setTextSize(getTextSize());
        this.paint.setColor(getCurrentTextColor());
    }


    public void setIcon(Bitmap bitmap) {
        this.icon = bitmap;
        this.postInvalidate();
    }

    public void setIcon(int resId) {
        this.icon = BitmapFactory.decodeResource(getResources(), resId);
        this.postInvalidate();
    }

    public void setMarginText(int marginText) {
        this.marginText = marginText;
        this.postInvalidate();
    }

    public void setPrimaryTextColor(@ColorInt int color) {
        this.normalTextColor = color;
        // Pressed text keeps the RGB at alpha 102 (0x66). Disabled text is black at alpha 102 for
        // any input.
        this.pressedTextColor = Color.argb(102, (color>> 16) & 0xFF, (color >> 8) & 0xFF, (color & 0xFF));
        this.unableTextColor = Color.argb(102, 0, 0, 0);
        setStateTextColors(this.normalTextColor, this.pressedTextColor, this.unableTextColor);
    }

    private Bitmap getIcon() {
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
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // Only a different text resets the flag, so setting equal text again keeps the cached
        // truncation.
        if (!text.equals(this.text)) {
            this.text = text;
            this.textTruncated = false;
        }
    }

    // Runs once per text value and width. It does nothing without an icon. Empty text clears the widths and
    // leaves displayText as it was.
    private void ellipsizeText(CharSequence text, int measuredWidth) {
        if (getIcon() == null || (this.textTruncated && this.truncatedWidth == measuredWidth)) {
           return;
        }
        this.textTruncated = true;
        this.truncatedWidth = measuredWidth;
        if (TextUtils.isEmpty(text)) {
            this.textWidth = 0.0f;
            this.charWidth = 0.0f;
            return;
        }
        // vertical layouts: shorten the text to fit the measured width
        if (textAlign == 0 || textAlign == 1) {
            textWidth = this.paint.measureText(text.toString());
            charWidth = textWidth / text.length();
            // The check allows one character of overflow. With measuredWidth 100 and a
            // 20-character text 200 wide, charWidth is 10 and 200 exceeds 110. length becomes 10
            // and is reduced to 9, so displayText is the first nine characters plus "...".
            if (textWidth > measuredWidth + charWidth) {
                int length = (int) (measuredWidth / charWidth);
                if (length > 1) {
                    length--;
                }
                displayText = text.subSequence(0, length) + "...";
            } else {
                displayText = text.toString();
            }
            // Measured again so that the centring in the stacked layouts uses the width of what is
            // really drawn.
            textWidth = paint.measureText(displayText);
        } else if (textAlign == 2 || textAlign == 3) {
            textWidth = paint.measureText(text.toString());
            charWidth = textWidth / text.length();
            displayText = text.toString();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setMeasuredDimension below overrides the base measurement. Ellipsizing must come after
        // it because it needs the final width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int minimumWidth = this.getSuggestedMinimumWidth();
        int minimumHeight = this.getSuggestedMinimumHeight();
        int resultWidth = this.measureWidth(minimumWidth, widthMeasureSpec);
        int resultHeight = this.measureHeight(minimumHeight, heightMeasureSpec);
        this.setMeasuredDimension(resultWidth, resultHeight);
        ellipsizeText(this.text, resultWidth);
    }

    private int measureWidth(int defaultWidth, int widthMeasureSpec) {
        int width;
        int resultWidth;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        switch(specMode) {
        case MeasureSpec.EXACTLY:
            resultWidth = specSize;
            break;
        case MeasureSpec.AT_MOST:
            // Side by side, the width is icon plus text width plus both paddings plus marginText,
            // for example 48 + 60 + 8 + 8 + 4 = 128. Stacked layouts take the wider of icon and
            // text, plus paddings.
            if (textAlign == 2 || textAlign == 3) {
                width = (int) (iconWidth + paint.measureText(text.toString()));
                resultWidth = getPaddingLeft() + width + getPaddingRight() + marginText;
            } else {
                resultWidth = (int) Math.max(iconWidth, paint.measureText(text.toString()));
                resultWidth = resultWidth + getPaddingRight() + getPaddingLeft();
            }
            break;
        case MeasureSpec.UNSPECIFIED:
            // With no limit, the width is the larger of the suggested minimum and the spec size.
            resultWidth = Math.max(defaultWidth, specSize);
            break;
        default:
            resultWidth = defaultWidth;
        }

        return resultWidth;
    }

    private int measureHeight(int defaultHeight, int heightMeasureSpec) {
        int height;
        int resultHeight;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);
        switch(specMode) {
        case MeasureSpec.EXACTLY:
            resultHeight = specSize;
            break;
        case MeasureSpec.AT_MOST:
            // textHeight is updated only on this branch. Layouts 2 and 3 therefore use the value
            // from the last AT_MOST height pass, which is 0 before any such pass.
            this.textHeight = (int)(-this.paint.ascent() + this.paint.descent());
            if (textAlign != 0 && textAlign != 1) {
                // Side by side, the height is the taller of icon and text, plus vertical padding.
                resultHeight = Math.max(iconHeight, this.textHeight);
                resultHeight = resultHeight + getPaddingTop() + getPaddingBottom();
            } else { // 上下
                // Stacked, the height adds text, padding, icon and marginText, for example 20 + 8
                // + 8 + 48 + 4 = 88.
                height = textHeight + this.getPaddingTop() + this.getPaddingBottom();
                resultHeight = height + this.iconHeight + marginText;
            }
            break;
        case MeasureSpec.UNSPECIFIED:
            resultHeight = Math.max(defaultHeight, specSize);
            break;
        default:
            resultHeight = defaultHeight;
        }

        return resultHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = canvas.getSaveCount();
        canvas.save();
        Bitmap drawIcon = this.getIcon();
        if (drawIcon != null) {
            int [] result = this.computeIconBounds(drawIcon);
            // Disabled and pressed both draw at alpha 102. The text gets the same alpha because it
            // shares the paint.
            if(!this.isEnabled()) {
                this.paint.setAlpha(102);
            } else if(this.isEnabled() && this.isPressed()) {
                this.paint.setAlpha(102);
            } else if(this.isEnabled() && !this.isPressed()) {
                this.paint.setAlpha(255);
            }
            canvas.drawBitmap(drawIcon, (float)result[0], (float)result[1], this.paint);
            // Text is drawn only when an icon exists, at the baseline position taken from the
            // bounds.
            if (!TextUtils.isEmpty(displayText)) {
                canvas.drawText(displayText, result[2],result[3],paint);
            }
        }

        canvas.restoreToCount(count);
    }

    // Returns {iconLeft, iconTop, textLeft, textBaseline}. The text entries stay 0 when there is
    // no text, and all four are 0 for an unknown textAlign.
    private int[] computeIconBounds(Bitmap drawIcon) {
        int []bounds = new int[4];
        if (drawIcon == null) {
            return bounds;
        }

        // Without text, the icon is centred in both directions using the configured icon size.
        if (TextUtils.isEmpty(this.text)) {
            bounds[0] = (this.getMeasuredWidth() - iconWidth) / 2;
            bounds[1] = (this.getMeasuredHeight() - iconHeight) / 2;
            return bounds;
        }

        switch (textAlign) {
        case 0:
            return layoutTextAboveIcon(); // 0 文字在上面，图标在下面
        case 1:
            return layoutTextBelowIcon(); // 1 图标上文字在下面

        case 2:
            return layoutIconRightOfText(); // 2图标在文字右边

        case 3:
            return layoutIconLeftOfText();// 3 图标在文字左边

        default:break;
        }
        return bounds;
    }

    private int [] layoutTextAboveIcon() {
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        int iconLeft = (width - this.iconWidth) / 2;
        // The icon sits on the bottom padding, with the text baseline marginText above it. For
        // example, height 100, iconHeight 48, paddingBottom 8 and marginText 4 give iconTop 44 and
        // baseline 40.
        int iconTop = height - this.iconHeight - this.getPaddingBottom();
        int textLeft = (int)(width - this.textWidth) / 2;
        int textBottom = iconTop - this.marginText;
        return new int[]{iconLeft,iconTop,textLeft,textBottom};
    }

    private int [] layoutTextBelowIcon() {
        int width = this.getMeasuredWidth();
        // The top offset is taken from the bottom padding.
        int iconTop = this.getPaddingBottom();
        int iconLeft = (width - this.iconWidth) / 2;
        // The baseline is placed one text size below the icon bottom plus marginText. For example,
        // iconTop 8, margin 4, iconHeight 48 and text size 16 give 76.
        int textTop = iconTop + this.marginText + this.iconHeight + (int)this.getTextSize();
        int textLeft = (int)(width - this.textWidth) / 2;
        return new int[]{iconLeft,iconTop,textLeft ,textTop};
    }

    private int [] layoutIconRightOfText() {
        int height = this.getMeasuredHeight();
        // The icon starts after the drawn text width plus marginText.
        int iconLeft = getPaddingLeft() + marginText + (int)this.textWidth;
        int iconTop = (height - this.iconHeight) / 2;
        int textLeft = this.getPaddingLeft();
        // Centres a box of textHeight height and turns its top into a baseline by subtracting the
        // negative ascent. For example, height 60, textHeight 20 and ascent -16 give 36.
        int textTop = (int)((float)((int)((height - this.textHeight) / 2)) - this.paint.ascent());
        return new int[]{iconLeft,iconTop,textLeft,textTop};
    }

    private int [] layoutIconLeftOfText() {
        int height = this.getMeasuredHeight();
        int iconLeft = getPaddingLeft();
        int iconTop = (height - this.iconHeight) / 2;
        // The text starts after the icon width plus marginText.
        int textLeft = iconLeft + this.marginText + this.iconWidth;
        int textTop = (int)((float)((int)((height - this.textHeight) / 2)) - this.paint.ascent());
        return new int[]{iconLeft,iconTop,textLeft,textTop};
    }

}
