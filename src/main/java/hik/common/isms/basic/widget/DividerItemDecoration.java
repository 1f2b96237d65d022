/*
 * Reserves room for the divider in getItemOffsets and then paints it into that room in onDraw,
 * both using the drawable's intrinsic size. hasDivider decides for each view whether it gets a
 * divider, so the two passes agree. Any orientation other than 0 is treated as vertical.
 */
package hik.common.isms.basic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a picture between the items of a list: after each item of a horizontal list (orientation
 * 0), under each item of a vertical one (1); none after the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, @DrawableRes int drawableRes, int orientation) {
        divider = ContextCompat.getDrawable(context, drawableRes);
        this.orientation = orientation;
    }

    /**
     * Views with no adapter position, such as ones being removed, get no divider, and neither does
     * the last item: with 5 items, positions 0 to 3 have one.
     */
    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && parent.getAdapter() != null
                && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            // Offsets are zeroed, so a view that becomes the last item loses its gap.
            outRect.setEmpty();
        } else if (orientation == 0) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (orientation == 0) {
                // The divider is centred vertically on the item: for an item 100 high at top 0 and
                // a divider 20 high, it spans 40 to 60, just to the right of the item.
                int top = child.getTop() + (child.getHeight() - divider.getIntrinsicHeight()) / 2;
                divider.setBounds(child.getRight(), top, child.getRight() + divider.getIntrinsicWidth(),
                        top + divider.getIntrinsicHeight());
            } else {
                // In a vertical list the divider spans the item's width and sits in the gap below
                // it.
                divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(),
                        child.getBottom() + divider.getIntrinsicHeight());
            }
            divider.draw(canvas);
        }
    }
}
