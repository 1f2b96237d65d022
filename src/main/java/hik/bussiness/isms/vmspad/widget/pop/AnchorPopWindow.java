/*
 * Adds itself, hidden, as a full-size child of the given parent and holds one content view placed
 * by margins. show measures the content, maps the anchor into parent coordinates, sets the
 * margins, makes the overlay visible and calls the callback; dismiss hides it and calls the
 * callback. setContentView must come before show, which reads the content's size and params.
 */
package hik.bussiness.isms.vmspad.widget.pop;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A pop-up of the video toolbar: an overlay over its parent that shows its content just above a
 * button, as PopGravity says, and goes on a touch outside the content.
 */
@SuppressLint("ViewConstructor")
public class AnchorPopWindow extends FrameLayout implements PopView {

    private final ViewGroup parent;
    private View contentView;
    private PopGravity gravity = new PopGravity(PopGravity.CENTER);
    private PopViewCallback callback;

    public AnchorPopWindow(ViewGroup parent) {
        super(parent.getContext());
        this.parent = parent;
        setVisibility(GONE);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        // Only one content view is held; setting another replaces the old one.
        removeAllViews();
        contentView = view;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setGravity(PopGravity gravity) {
        this.gravity = gravity;
    }

    public void setCallback(PopViewCallback callback) {
        this.callback = callback;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /** Shows the content gapDp above the anchor. */
    public void show(View anchor, int gapDp) {
        // Measured at most as large as the parent, so its size is known before the next layout
        // pass.
        contentView.measure(MeasureSpec.makeMeasureSpec(parent.getWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(parent.getHeight(), MeasureSpec.AT_MOST));
        Rect anchorRect = new Rect();
        anchor.getDrawingRect(anchorRect);
        // The anchor must lie inside the parent; its bounds are turned into the parent's
        // coordinates, the frame the margins below are set in.
        parent.offsetDescendantRectToMyCoords(anchor, anchorRect);
        int width = contentView.getMeasuredWidth();
        int left = gravity.getGravity() == PopGravity.START ? anchorRect.left : anchorRect.centerX() - width / 2;
        // Keeps the content inside the parent: with a 1000 px parent and 300 px content, an anchor
        // centred at 950 gives 800, clamped to 700; content wider than the parent starts at 0.
        left = Math.max(0, Math.min(left, parent.getWidth() - width));
        int gap = (int) (gapDp * getResources().getDisplayMetrics().density);
        LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
        lp.leftMargin = left;
        // With the anchor top at 500, a gap of 8 dp at density 2 (16 px) and 200 px content, the
        // top is 284; without room it is clamped to 0 and the content covers the anchor.
        lp.topMargin = Math.max(0, anchorRect.top - gap - contentView.getMeasuredHeight());
        contentView.setLayoutParams(lp);
        bringToFront();
        setVisibility(VISIBLE);
        if (callback != null) {
            callback.onShow(this);
        }
    }

    @Override
    public void dismiss() {
        // Repeated calls do nothing, so onDismiss comes once per show.
        if (!isShowing()) {
            return;
        }
        setVisibility(GONE);
        if (callback != null) {
            callback.onDismiss(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the content closes the pop-up and goes no further.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        // Returning true takes every touch that reaches the overlay, so views beneath it get none
        // while it shows.
        return true;
    }
}
