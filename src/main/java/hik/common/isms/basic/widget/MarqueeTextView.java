/*
 * A single-line text view that scrolls its text as an endless marquee. It always reports itself as
 * focused so the marquee runs without real focus, and it applies the marquee settings again when
 * it becomes visible, when its configuration changes and when its size changes.
 */
package hik.common.isms.basic.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * description：跑马灯文字
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        startMarquee();
    }

    /**
     * 开始跑马灯
     */
    public void startMarquee() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 makes the marquee repeat without end.
        setMarqueeRepeatLimit(-1);
        requestFocus();
    }

    /**
     * 让 TextView 总是处于 focused 状态，使跑马灯持续滚动
     *
     * @return 总是 true
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only becoming visible restarts the marquee; hiding does nothing.
        if (visibility == VISIBLE) {
            startMarquee();
        }
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        startMarquee();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        startMarquee();
    }
}
