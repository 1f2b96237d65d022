/*
 * Builds its centred image and text children in code, then switches between two states.
 * showEmptyState restores the remembered empty picture and text and makes the text untappable.
 * showErrorState shows a fixed error picture and retry text wired to the stored listener. The
 * setters store their values, so a later showEmptyState brings them back after an error.
 */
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
 * The placeholder of an area with nothing to show: a picture and a line of text, either for no
 * data (its picture and text may be set) or for a failed load, whose text then retries when
 * tapped.
 */
public class ISMSEmptyView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;
    private int emptyImageRes = R.drawable.isms_basic_icon_empty;
    private CharSequence emptyText;
    private OnClickListener errorTextClickListener;

    public ISMSEmptyView(Context context) {
        this(context, null);
    }

    public ISMSEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(ContextCompat.getColor(context, R.color.isms_portal_gray_99));
        addView(imageView);
        addView(textView);
        // The default text has to be set before showEmptyState runs, because it reads this text.
        emptyText = context.getString(R.string.isms_no_data);
        showEmptyState();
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
        imageView.setImageResource(emptyImageRes);
        textView.setText(emptyText);
        // Both the listener and clickability are reset, because setting a listener had made the
        // view clickable and clearing it does not undo that.
        textView.setOnClickListener(null);
        textView.setClickable(false);
    }

    public void showErrorState() {
        imageView.setImageResource(R.drawable.isms_basic_icon_load_error);
        textView.setText(R.string.isms_load_error_retry);
        // If no listener is stored, tapping the text does nothing.
        textView.setOnClickListener(errorTextClickListener);
    }

    public void setErrorTextClickListener(OnClickListener listener) {
        errorTextClickListener = listener;
        textView.setOnClickListener(listener);
    }
}
