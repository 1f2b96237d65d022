/*
 * An image view that clips its drawing to a rectangle with each corner rounded by its own radius.
 * Radii come from XML attributes once, with each per-corner value falling back to one shared
 * radius, and onLayout caches the view size. onDraw then builds a path from straight edges and
 * quadratic corner curves, clips the canvas to it and lets the image draw inside.
 */
package hik.hui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class HuiRoundAngelImageView extends AppCompatImageView {

    private int leftTopRadius;
    private int rightTopRadius;
    private int leftBottomRadius;
    private int rightBottomRadius;

    /**
     * Reused on every draw and reset first, so no path is allocated while drawing.
     */
    private Path clipPath;
    /**
     * Cached by onLayout; both are 0 before the first layout, so onDraw skips clipping until then.
     */
    private int viewWidth;
    private int viewHeight;

    public HuiRoundAngelImageView(Context context) {
        this(context, null);
    }

    public HuiRoundAngelImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        clipPath = new Path();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Hardware-accelerated canvases do not support clipPath before API 18, so older
            // devices draw this view in software.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HuiRoundAngelImageView);
        int cornerRadius = typedArray.getDimensionPixelOffset(R.styleable.HuiRoundAngelImageView_hui_image_radius, 0);
        leftTopRadius = typedArray.getDimensionPixelOffset(R.styleable.HuiRoundAngelImageView_hui_image_left_top_radius, 0);
        rightTopRadius = typedArray.getDimensionPixelOffset(R.styleable.HuiRoundAngelImageView_hui_image_right_top_radius, 0);
        leftBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.HuiRoundAngelImageView_hui_image_left_bottom_radius, 0);
        rightBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.HuiRoundAngelImageView_hui_image_right_bottom_radius, 0);
        typedArray.recycle();

        // A corner left at 0 takes the shared radius, e.g. radius 8px with no left_top value gives
        // a left-top radius of 8px.
        if (leftTopRadius == 0) {
            leftTopRadius = cornerRadius;
        }
        if (rightTopRadius == 0) {
            rightTopRadius = cornerRadius;
        }
        if (leftBottomRadius == 0) {
            leftBottomRadius = cornerRadius;
        }
        if (rightBottomRadius == 0) {
            rightBottomRadius = cornerRadius;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sums the larger left radius and the larger right radius, e.g. left 10 and 20, right 5
        // and 15 give 35, so clipping needs a width above 35.
        int horizontalRadius = Math.max(leftTopRadius, leftBottomRadius);
        horizontalRadius += Math.max(rightBottomRadius, rightTopRadius);
        int verticalRadius = Math.max(leftTopRadius, rightTopRadius);
        verticalRadius += Math.max(leftBottomRadius, rightBottomRadius);

        // Only clip when the corners fit inside the view.
        if (viewWidth > horizontalRadius && viewHeight > verticalRadius) {
            clipPath.reset();
            // The path runs clockwise from the end of the left-top curve; each quadTo uses the
            // corner point as control point, which gives a curve close to, not exactly, a circular
            // arc.
            clipPath.moveTo(leftTopRadius, 0);

            clipPath.lineTo(viewWidth - rightTopRadius, 0);
            clipPath.quadTo(viewWidth, 0, viewWidth, rightTopRadius);

            clipPath.lineTo(viewWidth, viewHeight - rightBottomRadius);
            clipPath.quadTo(viewWidth, viewHeight, viewWidth - rightBottomRadius, viewHeight);

            clipPath.lineTo(leftBottomRadius, viewHeight);
            clipPath.quadTo(0, viewHeight, 0, viewHeight - leftBottomRadius);

            clipPath.lineTo(0, leftTopRadius);
            clipPath.quadTo(0, 0, leftTopRadius, 0);

            // The clip must be set before super.onDraw so the image is drawn only inside the
            // rounded shape.
            canvas.clipPath(clipPath);
        }

        super.onDraw(canvas);
    }
}
