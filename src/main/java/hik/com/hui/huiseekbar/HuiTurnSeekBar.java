/*
 * Compound control that inflates a layout holding a degree seek bar between a minus button and an
 * add button. Each click shifts the seek bar's thumb by 10 pixels through moveThumb, and
 * setEnabled is forwarded to the seek bar.
 */
package hik.com.hui.huiseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 带加减按钮的seekbar
 */
public class HuiTurnSeekBar extends RelativeLayout implements View.OnClickListener {
    private HuiDegreeSeekBar degreeSeekBar;
    private RelativeLayout minusButton, addButton;
    Context context;

    public HuiTurnSeekBar(Context context) {
        this(context, null);
    }

    public HuiTurnSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HuiTurnSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View parentView = LayoutInflater.from(context).inflate(
                R.layout.hui_seek_trun_bar_layout, this);
        initViews(parentView);
    }

    private void initViews(View parent) {
        degreeSeekBar = (HuiDegreeSeekBar) parent.findViewById(R.id.hui_seek_bar);
        // The listener's methods have empty bodies, so the inner bar's changes are not passed on
        // by this class.
        degreeSeekBar.setProcessCallBack(new HuiSeekBar.SeekBarListener() {
            @Override
            public void onValueChanged(int progress) {

            }

            @Override
            public void onTouchEnd() {

            }

            @Override
            public void onProgressChanged(int progress, int length) {

            }

        });
        addButton = (RelativeLayout) parent.findViewById(R.id.turn_bar_add_btn);
        minusButton = (RelativeLayout) parent.findViewById(R.id.turn_bar_minus_btn);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.turn_bar_minus_btn) {
            // The step is in pixels of thumbX, not in value units.
            adjustDegree(-10);
        }
        if (view.getId() == R.id.turn_bar_add_btn) {
            adjustDegree(10);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwards the state so the inner bar draws its disabled look and ignores touches.
        degreeSeekBar.setEnabled(enabled);
    }

    private void adjustDegree(int add) {
        // Moves the thumb as a drag does: clamped to the line ends, with the progress kept and the
        // listener told.
        degreeSeekBar.moveThumb(degreeSeekBar.thumbX + add);
    }
}
