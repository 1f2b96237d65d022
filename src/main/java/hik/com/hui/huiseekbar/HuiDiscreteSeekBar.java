/*
 * Seek bar that snaps its thumb to the nearest of a fixed set of nodes. Labels for those nodes are
 * drawn in the background. onMeasure turns each entry of values into a pixel x and stores it in
 * positions. Dragging updates currentIndex to the node nearest the touch x, and touch end moves
 * thumbX onto that node. The foreground draws nodes in two styles. When enabled, nodes already
 * passed are highlighted. When disabled, only the current node is highlighted.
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

import hik.com.hui.huiseekbar.log.LogUtil;

/**
 * 多段式滚动条，可拖动 thumb 到各个节点，按最近节点对齐
 * 显示刻度节点，标刻度值
 */
public class HuiDiscreteSeekBar extends HuiSeekBar {

    /**
     * Paired with values by index, as drawDisabledPoint reads labels[i] for each i of values.
     */
    private String[] labels = new String[]{"0", "25", "50", "75", "100"};
    private int[] values = new int[]{0, 25, 50, 75, 100};
    private Paint paint;
    /**
     * Pixel x of each node, rebuilt by computeValue on every measure. It is null until the first
     * measure, and moveThumb, drawPoint and notifyTouchEnd all read it.
     */
    private int[] positions;
    public HuiDiscreteSeekBar(Context context) {
        this(context, null);
        // Only the code-built constructor replaces the parent's progress image with the
        // current-node image; the attribute constructor used by layout inflation keeps the
        // parent's.
        progressDrawable = currentNode;
        progressBitmap = currentNodeBitmap;
    }

    public HuiDiscreteSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Builds the paint used for the node labels.
        updateThumbPosition();
        // Each constructor loads the highlight and gray node images once and converts them to
        // bitmaps for drawing.
        extraHeight = 80;
        currentNode = context.getResources().getDrawable(R.mipmap.hui_seek_current_node);
        currentNodeBitmap = drawableToBitmap(currentNode);
        disabledNode = context.getResources().getDrawable(R.mipmap.hui_seek_point_disable);
        disabledNodeBitmap = drawableToBitmap(disabledNode);


    }

    //当前节点下标 默认 0 ， 对应 min
    private int currentIndex = 0;
    Drawable currentNode;
    Bitmap currentNodeBitmap;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Rebuilt on every measure because node positions depend on measuredWidth.
        computeValue();

    }

    //不可用时绘制节点，当前节点高亮
    protected void drawProgressLines(Canvas canvas) {
        canvas.save();
        int viewWidth = measuredWidth - lineEdges * 2;
        for (int i = 0; i < values.length; i++) {
            if (values[i] >= minValue && values[i] <= maxValue) {
                int current = values[i] - minValue;
                int max = maxValue - minValue;
                float dotPosition = lineEdges + viewWidth * current / (max);
                // Both bitmaps are centered using pointDrawable's width.
                int thumbWidth = pointDrawable.getIntrinsicWidth();

                if (i == currentIndex) {
                    canvas.drawBitmap(progressBitmap,
                            dotPosition - thumbWidth / 2, getPointTop(), new Paint());
                } else {
                    canvas.drawBitmap(pointBitmap,
                            dotPosition - thumbWidth / 2, getPointTop(), new Paint());

                }
            }
        }
        canvas.restore();

    }

    @Override
    protected void drawForeground(Canvas canvas) {
        // Disabled shows just the selected node highlighted; enabled shows progress up to the
        // thumb.
        if (!isEnabled()) {
            drawProgressLines(canvas);
        } else {
            drawPoint(canvas);
        }
    }

    Drawable disabledNode;
    Bitmap disabledNodeBitmap;


    //可用时绘制节点，已经过的节点高亮
    private void drawPoint(Canvas canvas) {

        canvas.save();
        int viewWidth = measuredWidth - lineEdges * 2;
        for (int i = 0; i < values.length; i++) {
            if (values[i] >= minValue && values[i] <= maxValue) {
                int current = values[i] - minValue;
                int max = maxValue - minValue;
                float dotPosition = lineEdges + viewWidth * current / (max);
                // Every bitmap in this loop is centered using the gray node's width.
                int thumbWidth = disabledNode.getIntrinsicWidth();

                //已经经过的刻度
                if (i < (currentIndex)) {
                    canvas.drawBitmap(progressBitmap,
                            dotPosition - thumbWidth / 2, getPointTop(), new Paint());

                } else if (i == currentIndex) {
                    // The current node lights up only once the thumb reaches it. Example: with the
                    // node at x 300, a thumbX of 280 keeps it gray and 300 or more highlights it.
                    if (thumbX < positions[i]) {
                        canvas.drawBitmap(disabledNodeBitmap,
                                dotPosition - thumbWidth / 2, getPointTop(), new Paint());

                    } else { //跟随小圆点绘制
                        canvas.drawBitmap(progressBitmap,
                                dotPosition - thumbWidth / 2, getPointTop(), new Paint());

                    }
                } else {
                    canvas.drawBitmap(disabledNodeBitmap,
                            dotPosition - thumbWidth / 2, getPointTop(), new Paint());

                }
            }
        }
        canvas.restore();

    }

    @Override
    protected void drawBackground(Canvas canvas) {
        //背景
        drawDisabledPoint(canvas);
    }

    void updateThumbPosition() {
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.hui_seek_bar_text_size);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(Color.parseColor("#B3000000"));

    }

    //显示刻度值
    private void drawDisabledPoint(Canvas canvas) {

        // Same horizontal layout as the nodes, so each label sits over its node, with the first
        // left-aligned, the last right-aligned and the rest centered.
        int viewWidth = measuredWidth - lineEdges * 2;
        Rect textBounds = new Rect();
        for (int i = 0; i < values.length; i++) {
            if (values[i] >= minValue && values[i] <= maxValue) {
                int current = values[i] - minValue;
                int max = maxValue - minValue;
                float textLeftPadding = lineEdges + viewWidth * current / (max);
                paint.getTextBounds(labels[i], 0, labels[i].length(), textBounds);
                int textWidth = textBounds.width();
                //绘制刻度值
                if (i == 0) {
                    // Fixed baseline of 50px, while offset pushes the line and nodes 20px down
                    // below the labels.
                    canvas.drawText(labels[i], textLeftPadding, 50, paint);
                } else if (values.length - 1 == i) {
                    canvas.drawText(labels[i], textLeftPadding - (textWidth), 50, paint);
                } else {
                    canvas.drawText(labels[i], textLeftPadding - textWidth / 2, 50, paint);
                }

            }
        }
    }

    /**
     * Shifts the line and nodes 20px down relative to the parent's layout.
     */
    private int offset = 20;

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

    //计算节点对应的 position ，滚动时，根据 position 判断处于哪个下标
    private void computeValue() {
        // Every value gets an entry, even one outside minValue..maxValue, so positions indexes
        // line up with values.
        positions = new int[values.length];
        int viewWidth = measuredWidth - lineEdges * 2;
        for (int i = 0; i < values.length; i++) {
            int current = values[i] - minValue;
            int max = maxValue - minValue;
            // Example: measuredWidth 660 and lineEdges 30 give viewWidth 600; value 25 in 0..100
            // gives 30 + 600*25/100 = 180.
            float dotPosition = lineEdges + viewWidth * current / (max);
            positions[i] = (int) dotPosition;
        }
    }

    @Override
    protected void moveThumb(int x) {
        super.moveThumb(x);
        // The nearest node is picked from the raw touch x passed in, after the parent has handled
        // the move.
        currentIndex = findNearestIndex(x);

        LogUtil.debug("curPosition " + currentIndex);

    }

    //x 坐标 最近的下标
    private int findNearestIndex(int x) {
        // The strict comparison keeps the lower index on ties. Example: nodes at 30 and 180 are
        // both 75 away from x 105, so index 0 wins.
        int distance = Integer.MAX_VALUE;
        int position = 0;
        for (int i = 0; i < values.length; i++) {
            if (distance > Math.abs(x - positions[i])) {
                distance = Math.abs(x - positions[i]);
                position = i;
            }
        }
        return position;
    }


    @Override
    protected void notifyTouchEnd() {

        // The thumb snaps onto the chosen node and the view redraws before the parent's touch-end
        // handling runs.
        thumbX = positions[currentIndex];
        invalidate();
        super.notifyTouchEnd();

    }
}
