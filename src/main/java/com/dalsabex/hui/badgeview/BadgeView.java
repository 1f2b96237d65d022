package com.dalsabex.hui.badgeview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView used as a small badge; it is attached over a target view by placing both in a
 * FrameLayout so that gravity and margins position it.
 */
public class BadgeView extends AppCompatTextView {

    /**
     * 是否用null为文本隐藏角标
     */
    private boolean hideOnNull = true;

    /**
     * The background the badge had before it became a dot, put back by the next other text; null
     * while it is no dot.
     */
    private Drawable badgeBackground;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // All badge gravity and margin accessors cast to FrameLayout.LayoutParams, so the params
        // are replaced here unless they already have that type.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            setLayoutParams(
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.NO_GRAVITY));
        }
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setPadding(dpToPx(4), dpToPx(1), dpToPx(4), dpToPx(1));
        // 提供默认背景
        setBadgeBackground(9, Color.parseColor("#d3321b"));
        setGravity(Gravity.CENTER);
    }

    /**
     * Sets a rounded rectangle background with the given corner radius and color.
     *
     * @param radiusDp You can set any positive integer.
     * @param rgb      the color of badgeView
     */
    public void setBadgeBackground(int radiusDp, int rgb) {
        // All eight radii take the same value, so every corner is equally rounded; for example 9dp
        // at density 2.0 gives 18px.
        int radiusPx = dpToPx(radiusDp);
        float[] floats = new float[]{
                radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx,
        };
        RoundRectShape shape = new RoundRectShape(floats, null, null);
        ShapeDrawable drawable = new ShapeDrawable(shape);
        drawable.getPaint().setColor(rgb);
        setBackground(drawable);

    }

    /**
     * Whether to use null to hide the text angle
     *
     * @return whether use  null to hide
     */
    public boolean getHideOnNull() {
        return hideOnNull;
    }

    /**
     * Set whether or not to use null to hide the text angle
     *
     * @param hide whether use null to hide
     */
    public void setHideOnNull(boolean hide) {
        hideOnNull = hide;
        // Re-applies the current text so that the new hide rule takes effect at once.
        setText(getText());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // With hideOnNull set, null or "0" shrinks the badge to an 8dp dot with the circle
        // drawable and does not hide it; later text gives back its size and background.
        if (getHideOnNull() && (text == null || text.toString().equalsIgnoreCase("0"))) {
            if (badgeBackground == null) {
                badgeBackground = getBackground();
            }
            setWidth(dpToPx(8));
            setHeight(dpToPx(8));
            setBackground(getResources().getDrawable(
                    R.drawable.circle
            ));
        } else {
            if (badgeBackground != null) {
                setMinWidth(0);
                setMaxWidth(Integer.MAX_VALUE);
                setMinHeight(0);
                setMaxHeight(Integer.MAX_VALUE);
                setBackground(badgeBackground);
                badgeBackground = null;
            }
            // Any other text, or any text when hideOnNull is false, makes the badge visible again.
            setVisibility(View.VISIBLE);
        }
        super.setText(text, type);
    }

    /**
     * Set the number.
     * count > 99, use 99+
     *
     * @param count the number
     */
    public void setBadgeCount(int count) {
        // Counts above 99 show as "99+", which getBadgeCount then cannot parse and reports as
        // null.
        if (count > 99) {
            setText(String.valueOf("99+"));
        } else {
            setText(String.valueOf(count));
        }
    }

    /**
     * Set the text, which can be greater than two digits.
     *
     * @param badgeString the text
     */
    public void setBadgeText(String badgeString) {
        setText(badgeString);
    }

    /**
     * Returns the number, if you call setBadgeText (String) does not guarantee correctness.
     *
     * @return the number
     */
    public Integer getBadgeCount() {
        // Returns null when the text does not parse as an int, as with "99+" or free text from
        // setBadgeText.
        if (getText() == null) {
            return null;
        }
        String text = getText().toString();
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }


    /**
     * Set the angle of the icon, possibly left, right, top, and bottom
     *
     * @param gravity the angle of the icon
     */
    public void setBadgeGravity(int gravity) {
        // Throws ClassCastException if the params are not FrameLayout params, for example after
        // the badge is added to another kind of parent.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.gravity = gravity;
        setLayoutParams(lp);

    }

    /**
     * Return to the current text angle.
     *
     * @return the angle
     */
    public int getBadgeGravity() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        return lp.gravity;
    }

    /**
     * Set the margin of the left, top, right and bottom sides of the text relative to the edge of the parental view
     *
     * @param dp margin of 4 directions
     */
    public void setBadgeMargin(int dp) {
        setBadgeMargins(dp, dp, dp, dp);
    }

    /**
     * Margins sorted in the order of left, top, right, bottom
     *
     * @param left   left margin
     * @param top    top margin
     * @param right  right margin
     * @param bottom bottom margin
     */
    public void setBadgeMargins(int left, int top, int right, int bottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // Each margin is given in dp and stored in px; getBadgeMargin returns the px values.
        lp.leftMargin = dpToPx(left);
        lp.topMargin = dpToPx(top);
        lp.rightMargin = dpToPx(right);
        lp.bottomMargin = dpToPx(bottom);
        setLayoutParams(lp);
    }

    /**
     * Return the margins sorted in the order of left, top, right, bottom
     *
     * @return array
     */
    public int[] getBadgeMargin() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        return new int[]{lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin};
    }

    /**
     * Attaches the badge to the target view
     *
     * @param target the attached view
     */
    public void setTargetView(View target) {
        // Detaches from any previous parent first, so a badge is only ever on one target; a null
        // target just detaches it.
        if (getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        // When the target already sits in a FrameLayout, the badge is added to that parent as a
        // sibling drawn over it.
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {

            // In other containers the target is wrapped in a new FrameLayout that takes over its
            // index and its layout params, while the target fills the wrapper.
            ViewGroup parentContainer = (ViewGroup) target.getParent();
            int groupIndex = parentContainer.indexOfChild(target);
            parentContainer.removeView(target);
            FrameLayout badgeContainer = new FrameLayout(getContext());
            ViewGroup.LayoutParams parentLayoutParams = target.getLayoutParams();
            badgeContainer.setLayoutParams(parentLayoutParams);
            target.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parentContainer.addView(badgeContainer, groupIndex, parentLayoutParams);
            badgeContainer.addView(target);
            badgeContainer.addView(this);
        } else if (target.getParent() == null) {
            // A target with no parent cannot carry a badge; only an error is logged.
            Log.e(getClass().getSimpleName(), "ParentView is needed");
        }
    }

    private int dpToPx(float dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; 4dp at density 1.5 gives 6px.
        return (int) (dp * scale + 0.5f);
    }
}
