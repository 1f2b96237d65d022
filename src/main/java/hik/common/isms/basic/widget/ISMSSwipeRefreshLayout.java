/*
 * Adds nothing to SwipeRefreshLayout beyond the two constructors and a listener alias.
 */
package hik.common.isms.basic.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh for the app's lists.
 */
public class ISMSSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Declares no methods, so any implementation is also a SwipeRefreshLayout.OnRefreshListener
     * and can be passed to setOnRefreshListener.
     */
    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public ISMSSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ISMSSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
