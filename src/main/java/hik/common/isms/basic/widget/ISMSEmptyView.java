package hik.common.isms.basic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import hik.common.isms.basic.R;

/**
 * A list's empty state (a picture and a text) or its error state (a text that can be tapped to
 * load again).
 */
public class ISMSEmptyView extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;
    private int emptyImageRes = R.drawable.isms_default_no_data_md;
    private CharSequence emptyText;
    private OnClickListener errorTextClickListener;
    private boolean errorState;

    public ISMSEmptyView(Context context) {
        this(context, null);
    }

    public ISMSEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        addView(imageView);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, R.color.isms_portal_gray_99));
        textView.setPadding(0, 16, 0, 0);
        addView(textView);
        emptyText = context.getString(R.string.isms_no_data);
    }

    public void setEmptyText(@StringRes int textRes) {
        emptyText = getContext().getString(textRes);
        textView.setText(emptyText);
    }

    public void setEmptyImageRes(@DrawableRes int imageRes) {
        emptyImageRes = imageRes;
        imageView.setImageResource(imageRes);
    }

    public void showEmptyState() {
        errorState = false;
        imageView.setImageResource(emptyImageRes);
        textView.setText(emptyText);
        textView.setOnClickListener(null);
        textView.setClickable(false);
    }

    public void showErrorState() {
        errorState = true;
        imageView.setImageResource(R.drawable.isms_default_no_result_md);
        textView.setText(R.string.isms_error_retry);
        textView.setOnClickListener(errorTextClickListener);
    }

    /** Taps on the error text (to load again). */
    public void setErrorTextClickListener(OnClickListener listener) {
        errorTextClickListener = listener;
        if (errorState) {
            textView.setOnClickListener(listener);
        }
    }
}
