/*
 * A TextView that, when marked as required, draws a red-tipped "*" next to its text in the
 * required-tip colour. onDraw measures the text and the star at the current text size, then
 * drawRequireStar places the star inside the padding if the text plus horizontal padding fill the
 * measured width, or beside the text otherwise. Gravity 1 puts the star on the right; any other
 * value puts it on the left. The paint is reset after each star, so every draw sets the text size
 * again before measuring.
 */
package hik.hui.edittext.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import hik.hui.edittext.R;

public class HuiTextViewAndTip extends AppCompatTextView {
    private Paint paint;
    private Rect textBounds;
    private Rect starBounds;
    /**
     * Off by default, so nothing extra is drawn unless the attribute or setter turns it on.
     */
    private boolean inputRequire;
    private int inputRequireGravity;

    public HuiTextViewAndTip(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public HuiTextViewAndTip(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HuiTextViewAndTip);
        this.inputRequire = typedArray.getBoolean(R.styleable.HuiTextViewAndTip_hui_edittext_input_require, false);
        this.inputRequireGravity = typedArray.getInt(R.styleable.HuiTextViewAndTip_hui_edittext_input_require_gravity, 0);

        typedArray.recycle();
        paint = new Paint();
        textBounds = new Rect();
        starBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With empty text no star is drawn, even when required.
        if (TextUtils.isEmpty(getText().toString())) {
            return;
        }

        paint.setTextSize(getTextSize());
        // getTextBounds gives the tight glyph box, not the advance width.
        paint.getTextBounds(getText().toString(), 0, getText().length(), textBounds);
        paint.getTextBounds("*", 0, 1, starBounds);

        paint.setColor(getTextColors().getDefaultColor());
        paint.setStyle(Paint.Style.STROKE);

        drawRequireStar(canvas);
    }

    private void drawRequireStar(Canvas canvas) {
        // 绘制输入是否必填标记
        if ((textBounds.width() + getPaddingLeft() + getPaddingRight()) >= getMeasuredWidth()) {
            drawStarInside(canvas);
        } else {
            drawStarBeside(canvas);
        }
    }

    private void drawStarBeside(Canvas canvas) {
        if (!inputRequire) {
            return;
        }

        // The gap is 2dp. With left padding 20, star width 10 and a density of 2 (gap 4), the left
        // case gives x = 6, and the right case with text width 150 gives 20 + 150 + 4 = 174.
        float offset = (inputRequireGravity == 1) ?
                getPaddingLeft() + textBounds.width() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()) :
                getPaddingLeft() - starBounds.width() - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());

        drawStarAt(canvas, offset);
    }

    private void drawStarInside(Canvas canvas) {
        if (!inputRequire) {
            return;
        }

        // On the right, the star's right edge sits at the start of the right padding.
        float offset = (inputRequireGravity == 1) ?
                getWidth() - getPaddingRight() - starBounds.width() :
                getPaddingLeft() - starBounds.width();

        drawStarAt(canvas, offset);
    }

    private void drawStarAt(Canvas canvas, float offset) {
        paint.setTextSize(getTextSize());
        paint.setColor(ContextCompat.getColor(getContext(), R.color.hui_edittext_require_tip_text_color));

        // The star is raised 2dp above the text baseline.
        final float heightOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());
        canvas.drawText("*", offset, getBaseline() - heightOffset, paint);
        // The reset clears the size and colour so onDraw starts from defaults on the next pass.
        paint.reset();
    }

    /**
     * 设置是否需要绘制必填标记
     *
     * @param inputRequire 是否绘制-true: 绘制-false：不绘制
     */
    public void setInputRequire(boolean inputRequire) {
        this.inputRequire = inputRequire;
        invalidate();
    }

    /**
     * 设置必填标记绘制在左侧或者右侧
     *
     * @param gravity 1 绘制在右侧，其他值绘制在左侧
     */
    public void setInputRequireGravity(int gravity) {
        this.inputRequireGravity = gravity;
        invalidate();
    }
}
