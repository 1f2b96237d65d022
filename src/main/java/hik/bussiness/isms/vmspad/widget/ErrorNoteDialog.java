/*
 * Builds an alert dialog titled for a talk or a video failure, with one confirm button and a
 * message that pairs each given note with a label by position; showSized shows it and then fixes
 * its width.
 */
package hik.bussiness.isms.vmspad.widget;

import android.content.Context;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import hik.bussiness.isms.vmspad.R;

import java.util.List;

/**
 * The details of a failed video or two-way audio start: the error code, the camera's name and code,
 * the stream address and the trace id, one a line.
 */
public class ErrorNoteDialog extends AlertDialog {

    private static final int[] LABELS = {
            R.string.isms_vmspad_error_code, R.string.isms_vmspad_camera_name, R.string.isms_vmspad_camera_code,
            R.string.isms_vmspad_error_address, R.string.isms_vmspad_error_trace
    };

    public ErrorNoteDialog(Context context, List<String> notes, boolean talk) {
        super(context);
        setTitle(talk ? R.string.isms_vmspad_talk_fail : R.string.isms_vmspad_device_connect_fail);
        StringBuilder message = new StringBuilder();
        // Stops at the shorter of the two lists: notes past the fifth are dropped, and missing
        // notes leave their labels out.
        for (int i = 0; i < notes.size() && i < LABELS.length; i++) {
            if (message.length() > 0) {
                message.append('\n');
            }
            String note = notes.get(i);
            // A null note shows as an empty value after its label.
            message.append(context.getString(LABELS[i])).append(": ").append(note == null ? "" : note);
        }
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(R.string.isms_vmspad_confirm), (OnClickListener) null);
    }

    /** Shows the dialog at a readable width on the tablet. */
    public void showSized() {
        show();
        // The layout is set after show() so that it applies to the window as shown.
        Window window = getWindow();
        if (window != null) {
            // 420 dp in pixels: 840 at a density of 2.
            int width = (int) (420 * getContext().getResources().getDisplayMetrics().density);
            window.setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
