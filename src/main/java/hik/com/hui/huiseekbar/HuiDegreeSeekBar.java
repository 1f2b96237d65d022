/*
 * Seek bar variant that marks each entry of values with a degree icon placed along the line. It
 * writes the matching label above each icon. It replaces the parent's background drawing with
 * these tick icons and labels, and swaps in its own thumb image. Its line and point offsets add
 * zero, so vertical placement is the parent's.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public class HuiDegreeSeekBar extends HuiSeekBar {

    /**
     * Paired with values by index; labels needs at least as many entries as values, because
     * drawPoint reads labels[i] for each i of values.
     */
    public String[] labels = new String[]{"0", "25", "50", "75", "100"};
    public int[] values = new int[]{0, 25, 50, 75, 100};

    public HuiDegreeSeekBar(Context context) {
        this(context, null);

    }

    public HuiDegreeSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Despite its name, this only builds the paint used for the tick labels.
        updateThumbPosition();
        extraHeight = 100;
        lineEdges = 30;//刻度边间距，默认 30
        // The thumb starts at the left edge of the line, lineEdges pixels in.
        thumbX = lineEdges;
        thumb = context.getResources().getDrawable(R.mipmap.hui_seek_degress);
        thumbBitmap = drawableToBitmap(thumb);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // The icons are drawn before the labels, so labels overlap icons rather than the reverse.
        drawProgressLines(canvas);
        drawPoint(canvas);
    }

    void updateThumbPosition() {
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.hui_seek_bar_text_size);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#B3000000"));

    }

    protected Drawable thumb;
    protected Bitmap thumbBitmap;


    private void drawProgressLines(Canvas canvas) {
        if (thumb != null) {
            // Centers the icons vertically in the measured height.
            int marginTop = (measuredHeight - thumb.getIntrinsicHeight()) / 2;
            canvas.save();
            // Unlike drawPoint, this loop draws every entry of values, including ones outside
            // minValue..maxValue.
            for (int i = 0; i < values.length; i++) {
                int current = values[i] - minValue;
                int max = maxValue - minValue;
                // The multiplication happens before the integer division. Example: lineLength 600,
                // range 0..100, value 25, lineEdges 30 and a 20px icon give 600*25/100 + 30 - 10 =
                // 170.
                int thumbPos = lineLength * current / (max)
                        + lineEdges - thumb.getIntrinsicWidth() / 2;
                canvas.drawBitmap(thumbBitmap, thumbPos, marginTop, new Paint());
            }
            canvas.restore();

        }
    }

    /**
     * Zero, so the three overrides below return the parent's values unchanged.
     */
    private int offset = 0;
    private Paint paint;

    //显示刻度绘制
    private void drawPoint(Canvas canvas) {
        // Here the usable width is measuredWidth minus both edge margins, not lineLength.
        int viewWidth = measuredWidth - lineEdges * 2;
        Rect textBounds = new Rect();
        for (int i = 0; i < values.length; i++) {
            // Values outside minValue..maxValue get no label.
            if (values[i] >= minValue && values[i] <= maxValue) {
                int current = values[i] - minValue;
                int max = maxValue - minValue;
                float textLeftPadding = lineEdges + viewWidth * current / (max);
                paint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
                int textWidth = textBounds.width();
                int textHeight = textBounds.height();
                //绘制刻度值
                if (i == 0) {
                    // A baseline of 10 plus the text height puts the top of the text about 10px
                    // below the view's top.
                    canvas.drawText(labels[i], textLeftPadding, 10 + textHeight, paint);
                } else if (values.length - 1 == i) {
                    canvas.drawText(labels[i], textLeftPadding - (textWidth), 10 + textHeight, paint);
                } else {
                    canvas.drawText(labels[i], textLeftPadding - textWidth / 2, 10 + textHeight, paint);
                }

            }

        }
    }

    @Override
    protected int getLineBottom() {
        return super.getLineBottom() + offset;
    }

    @Override
    protected int getLineTop() {
        return super.getLineTop() + offset;
    }

    @Override
    protected int getPointTop() {
        return super.getPointTop() + offset;
    }
}
