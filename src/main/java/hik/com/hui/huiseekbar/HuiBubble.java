/*
 * Custom view that draws one icon image, with a text string on top of it, centered horizontally on
 * a movable x coordinate. The attribute constructor loads the icon and turns it into a bitmap
 * once, and sets up the text paint. The context-only constructor leaves both unset, so nothing is
 * drawn. setPosition and setText store a value and trigger a redraw. onMeasure sizes the view from
 * the icon's clamped intrinsic size plus a vertical margin, and onDraw paints the icon first and
 * then the text.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import hik.com.hui.huiseekbar.log.LogUtil;

public class HuiBubble extends View {


    private int bubbleOffset = 0;
    private int defaultPosition = 30;
    /**
     * X coordinate in this view's pixels where the icon and text are centered; it starts at
     * defaultPosition, 30.
     */
    int position = defaultPosition;
    /**
     * Starts empty rather than null because drawText measures it with text.length().
     */
    String text = "";


    private Drawable icon;
    private Bitmap iconBitmap;
    private Paint textPaint;

    public HuiBubble(Context context) {
        super(context);
        this.context = context;
    }

    private Context context;

    public HuiBubble(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.context = context;
        //设置图片
        icon = context.getResources().getDrawable(R.mipmap.hui_seek_msg);
        iconBitmap = toBitmap(icon);
        //设置文字
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.hui_seek_bar_text_size);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor("#C0FFFFFF"));

    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();

    }

    public HuiBubble(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Renders the drawable at its intrinsic width and height into a new bitmap. It uses ARGB_8888
     * whenever the drawable may have transparency, and the smaller RGB_565 only when it reports
     * itself fully opaque. The intrinsic width and height must be positive, since createBitmap
     * rejects non-positive sizes.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    int measuredWidth;
    int measuredHeight;
    /**
     * Bounds that onMeasure clamps the icon's intrinsic size to before requesting a size.
     */
    int minWidth = 24;
    int maxWidth = 208;
    int minHeight = 24;
    int maxHeight = 208;
    /**
     * Extra vertical room: it is added to the measured height, half of it sits above the icon, and
     * the text baseline is shifted down by it.
     */
    int verticalOffset = 10;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stays 0 when there is no icon, so the view then asks only for verticalOffset in height.
        int internalDesiredWidth = 0;
        int internalDesiredHeight = 0;
        if (icon != null) {
            // Example: a 300x40 icon clamps to 208 wide and 40 high; a 10x10 icon clamps up to
            // 24x24.
            internalDesiredWidth =
                    Math.max(minWidth, Math.min(maxWidth, icon.getIntrinsicWidth()));
            internalDesiredHeight =
                    Math.max(minHeight, Math.min(maxHeight, icon.getIntrinsicHeight()));

        }
        measuredWidth = resolveSizeAndState(internalDesiredWidth, widthMeasureSpec, 0);
        measuredHeight = resolveSizeAndState(internalDesiredHeight, heightMeasureSpec, 0);
        LogUtil.debug("measuredWidth " + measuredWidth + " , widthMeasureSpec" + widthMeasureSpec);
        // The margin is added after resolveSizeAndState, so the final height can go past an
        // AT_MOST limit by verticalOffset.
        measuredHeight += verticalOffset;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The icon is drawn before the text so the text appears on top of it.
        super.onDraw(canvas);
        drawIcon(canvas);
        drawText(canvas);
    }

    private void drawIcon(Canvas canvas) {
        if (icon != null) {
            // Example: with position 30 and a 20px-wide icon, the left edge lands at 20, centering
            // the icon on 30.
            int thumbPos = position - icon.getIntrinsicWidth() / 2;

            canvas.save();

            // Top edge at verticalOffset / 2, which is 5 for the default of 10.
            canvas.drawBitmap(iconBitmap, thumbPos, verticalOffset / 2, new Paint());
            canvas.restore();
        }
    }

    private void drawText(Canvas canvas) {
        if (textPaint == null || icon == null) {
            return;
        }
        Rect textBounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        int textWidth = textBounds.width();
        int textHeight = textBounds.height();
        // The text is centered on the same x as the icon by subtracting half its measured width.
        int x = position - textWidth / 2;
        // A bubble built with only a Context has no icon or paint, so it draws no text.
        canvas.drawText(text, x, verticalOffset + icon.getIntrinsicHeight() / 2, textPaint);
    }
}
