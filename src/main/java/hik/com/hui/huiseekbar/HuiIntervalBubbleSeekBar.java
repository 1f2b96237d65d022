/*
 * View group that inflates a layout holding a bubble and a HuiIntervalSeekBar and links them. Each
 * value change from the seek bar moves the bubble to that value, shows it as text and makes the
 * bubble visible. Touch end hides the bubble. There is no outside listener, and setEnabled is
 * forwarded to the inner seek bar.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import hik.com.hui.huiseekbar.log.LogUtil;

/**
 * 区间选择带气泡的 シークバー
 */
public class HuiIntervalBubbleSeekBar extends RelativeLayout {


    private Context context;

    public HuiIntervalBubbleSeekBar(Context context) {
        this(context, null);
    }


    public HuiIntervalBubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuiIntervalBubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's children directly to this view group.
        View view = inflater.inflate(R.layout.hui_seek_bubble_bar_layout2, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        bubble = view.findViewById(R.id.hui_seek_bubble);
        seekBar = view.findViewById(R.id.hui_seek_bar);
        // Hidden until the first value change.
        bubble.setVisibility(INVISIBLE);
        seekBar.setProcessCallBack(new HuiIntervalSeekBar.ProcessCallBack() {
            @Override
            public void onValueChanged(int value) {
                LogUtil.debug("x = " +value);
                // The same number serves as the bubble's center x in pixels and as its displayed
                // text.
                bubble.setPosition(value);
                bubble.setText(value + "");
                bubble.setVisibility(VISIBLE);
            }


            @Override
            public void onTouchEnd() {
                // Only hides the bubble; the last text and x stay until the next value change.
                bubble.setVisibility(INVISIBLE);
            }
        });
    }


    private HuiBubble bubble;
    private HuiIntervalSeekBar seekBar;


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the inner seek bar's enabled state matching this wrapper's.
        seekBar.setEnabled(enabled);
    }
}
