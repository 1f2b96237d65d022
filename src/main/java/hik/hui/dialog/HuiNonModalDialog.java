/*
 * A fixed-height bar that shows a tip text and a button with an optional icon, and can hide itself
 * after a set number of seconds. Construction reads XML attributes into fields, inflates the child
 * layout, then pushes the fields into the two text views; the public setters later update a field
 * and its view together. The hide timer is armed when the bar becomes visible, through
 * setVisibility or through onDraw seeing a change to VISIBLE, and posts a runnable that sets GONE.
 * Click listeners go to the button, and touches that reach the bar itself are consumed.
 */
package hik.hui.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

public class HuiNonModalDialog extends RelativeLayout {

    private TextView tipView;
    private TextView buttonView;
    private String tipText;
    private int tipTextColor;
    private String buttonText;
    private int buttonTextColor;
    private Drawable buttonDrawable;
    /**
     * Delay in seconds; zero or less means the bar never hides itself.
     */
    private int autoDismissTime;

    /**
     * Created lazily the first time a positive delay is armed; it only ever holds the hide
     * runnable, so removeCallbacksAndMessages(null) cancels exactly that.
     */
    private Handler handler;

    /**
     * Starts as GONE so that a bar already visible on its first draw counts as a change to VISIBLE
     * and gets its timer.
     */
    private int lastVisibility = GONE;

    public HuiNonModalDialog(Context context) {
        this(context, null);
    }

    public HuiNonModalDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HuiNonModalDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        readAttributes(attrs);
        initViews();
        // The order matters: fields must be read before use, and the child views only exist after
        // initViews, so updateViews earlier would hit null views.
        updateViews();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                R.styleable.HuiNonModalDialog);
        tipText = typedArray.getString(R.styleable.HuiNonModalDialog_hui_dialog_tip_text);
        tipTextColor = typedArray.getColor(R.styleable.HuiNonModalDialog_hui_dialog_tip_text_color,
                ContextCompat.getColor(getContext(), R.color.hui_dialog_90_f));
        buttonText = typedArray.getString(R.styleable.HuiNonModalDialog_hui_dialog_button_text);
        buttonTextColor = typedArray.getColor(R.styleable.HuiNonModalDialog_hui_dialog_button_text_color,
                ContextCompat.getColor(getContext(), R.color.hui_dialog_90_f));
        buttonDrawable = typedArray.getDrawable(R.styleable.HuiNonModalDialog_hui_dialog_button_ic);
        // Defaults to 0, so without the attribute no timer is armed until setAutoDismiss gets a
        // positive value.
        autoDismissTime = typedArray.getInt(R.styleable.HuiNonModalDialog_hui_dialog_auto_dismiss_time, 0);
        typedArray.recycle();
        setDrawableBounds(buttonDrawable);
    }

    @SuppressLint("WrongConstant")
    private void initViews() {
        // attachToRoot is true, so the layout's children are added straight into this
        // RelativeLayout and findViewById below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.hui_dialog_nonmodal_layout, this, true);
        // onDraw arms the timer of a bar shown without setVisibility, so it must be called.
        setWillNotDraw(false);
        tipView = findViewById(R.id.hui_dialog_nonmodal_tip_view);
        buttonView = findViewById(R.id.hui_dialog_nonmodal_button_view);
    }

    // The bar always has a fixed height, whatever the parent asks for.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(
                R.dimen.hui_dialog_44dp), MeasureSpec.EXACTLY));
    }

    private void updateViews() {
        tipView.setTextColor(tipTextColor);
        tipView.setText(tipText);
        buttonView.setTextColor(buttonTextColor);
        buttonView.setText(buttonText);
        buttonView.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, null, null, null);
        updateButtonPadding();
    }

    private void updateButtonPadding() {
        // The gap between icon and text is only needed when there is text; null or empty text gets
        // no gap so the icon has no trailing space.
        if (TextUtils.isEmpty(buttonText)) {
            buttonView.setCompoundDrawablePadding(0);
        } else {
            buttonView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(
                    R.dimen.hui_dialog_4dp));
        }
    }

    private void setDrawableBounds(Drawable drawable) {
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The superclass call comes first so that setAutoDismiss sees the new visibility; clearing
        // pending hides then means showing again restarts the countdown, e.g. with 3 seconds,
        // shown at t=0 and again at t=2, it hides at t=5.
        super.setVisibility(visibility);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (visibility == View.VISIBLE) {
            setAutoDismiss(autoDismissTime);
        }
    }

    public void setAutoDismiss(int autoDismissTime) {
        this.autoDismissTime = autoDismissTime;

        // Arms only when the delay is positive and the bar is visible; any other case drops a
        // pending hide instead.
        if (this.autoDismissTime > 0 && getVisibility() == VISIBLE) {
            if (handler == null) {
                handler = new Handler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Going through setVisibility also clears the handler queue, and GONE does not
                    // re-arm.
                    setVisibility(GONE);
                }
            }, (autoDismissTime * 1000));
        } else if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void cancelAutoDismiss() {
        // Zeroing the delay stops later setVisibility(VISIBLE) calls and onDraw from arming a new
        // timer.
        this.autoDismissTime = 0;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setTipTextStr(String text) {
        // Setters keep the field in step with the view, so the stored value always matches what is
        // shown.
        this.tipText = text;
        tipView.setText(tipText);
    }

    public void setTipTextColor(@ColorInt int textColor) {
        this.tipTextColor = textColor;
        tipView.setTextColor(textColor);
    }

    public void setButtonTextStr(String text) {
        this.buttonText = text;
        buttonView.setText(buttonText);
        // The icon gap depends on whether there is text, so it is recomputed whenever the text
        // changes.
        updateButtonPadding();
    }

    public void setButtonTextColor(@ColorInt int textColor) {
        this.buttonTextColor = textColor;
        buttonView.setTextColor(buttonTextColor);
    }

    public void setButtonDrawable(Drawable drawable) {
        this.buttonDrawable = drawable;
        updateButtonPadding();
        setDrawableBounds(buttonDrawable);
        buttonView.setCompoundDrawablesWithIntrinsicBounds(buttonDrawable, null, null, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int currentVisibility = getVisibility();
        // Catches a bar that is visible without setVisibility having been called on it, such as
        // one declared visible in XML, since its first draw sees lastVisibility still GONE.
        if (lastVisibility != currentVisibility && currentVisibility == VISIBLE) {
            setAutoDismiss(autoDismissTime);
        }
        // Recorded on every draw so that only a change to VISIBLE arms the timer, not each redraw.
        lastVisibility = currentVisibility;
    }

    // Clicks go to the button only.
    @Override
    public void setOnClickListener(OnClickListener l) {
        buttonView.setOnClickListener(l);
    }

    // Consume all touches so they don't reach views below.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
