/*
 * View group that inflates a layout holding a bubble and a HuiSeekBar and wires the two together.
 * Progress changes move the bubble over the thumb and show it. Value changes set the bubble text.
 * Touch end hides the bubble again. Each event is then passed on to an optional outside listener,
 * and the enabled state is mirrored to the inner seek bar.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 气泡可拖动的滚动条
 */
public class HuiBubbleSeekBar extends RelativeLayout {


    private Context context;

    public HuiBubbleSeekBar(Context context) {
        this(context, null);
    }


    public HuiBubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuiBubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's children directly to this view group.
        View view = inflater.inflate(R.layout.hui_seek_bubble_bar_layout, this);
        bindViews(view);
    }

    private void bindViews(View view) {
        bubble = view.findViewById(R.id.hui_seek_bubble);
        seekBar = view.findViewById(R.id.hui_seek_bar);
        // The bubble stays hidden until the first progress change.
        bubble.setVisibility(INVISIBLE);
        seekBar.setProcessCallBack(new HuiSeekBar.SeekBarListener() {
            @Override
            public void onProgressChanged(int progress, int max) {
                // The bubble moves before the outside listener is called, and showBubble also
                // makes it visible.
                showBubble(progress);
                if (processCallBack != null) {
                    processCallBack.onProgressChanged(progress, max);
                }
            }

            @Override
            public void onValueChanged(int value) {
                // Only the text changes here; the bubble's x comes from onProgressChanged.
                bubble.setText(value + "");
                if (processCallBack != null) {
                    processCallBack.onValueChanged(value);
                }
            }

            /**
             * 显示气泡，跟随thumb移动显示
             */
            public void showBubble(int endRate) {
                // Adds the seek bar's line edge margin to the progress offset and uses the sum as
                // the bubble's center x.
                bubble.setPosition(endRate + seekBar.getLineEdges());
                bubble.setVisibility(VISIBLE);
            }

            @Override
            public void onTouchEnd() {
                bubble.setVisibility(INVISIBLE);
                if (processCallBack != null) {
                    processCallBack.onTouchEnd();
                }
            }
        });
    }


    private HuiBubble bubble;
    private HuiSeekBar seekBar;

    public void setProcessCallBack(HuiSeekBar.SeekBarListener processCallBack) {
        // A null listener is allowed; each callback checks it before forwarding.
        this.processCallBack = processCallBack;
    }

    private HuiSeekBar.SeekBarListener processCallBack;

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Without this, disabling the wrapper would leave the inner seek bar still responding.
        seekBar.setEnabled(enabled);
    }
}
