/*
 * Not a dialog object: each call starts SwipeHelperActivity from the given activity, with the
 * direction as the "swipe_direction" boolean extra.
 */
package hik.bussiness.isms.vmspad.resource;

import android.app.Activity;
import android.content.Intent;

/**
 * Shows the hint for swiping between region cards, on the SwipeHelperActivity screen.
 */
public class SwipeHelperDialog {

    /**
     * The activity that starts the hint screen; it is held for as long as this helper lives.
     */
    private final Activity activity;

    public SwipeHelperDialog(Activity activity) {
        this.activity = activity;
    }

    /** Right: the hint for opening the next level; otherwise for going back. */
    public void showDirection(boolean right) {
        Intent intent = new Intent(activity, SwipeHelperActivity.class);
        intent.putExtra("swipe_direction", right);
        activity.startActivity(intent);
    }
}
