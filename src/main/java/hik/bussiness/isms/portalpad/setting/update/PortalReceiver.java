/*
 * Turns two broadcasts into dialogs on the activity currently in front, taken from
 * HiFrameworkApplication. A keep-failed broadcast opens a dialog that cannot be dismissed, whose
 * one button clears the login flag, starts LoginActivity and calls killAllActivity. An update
 * broadcast, such as the one CheckVersionService sends, opens a dialog naming the new version,
 * with a button that starts the upgrade through HiVersion. When no activity is current, the
 * broadcast is dropped.
 */
package hik.bussiness.isms.portalpad.setting.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.data.ErrorDescUtils;
import hik.bussiness.isms.portalpad.login.LoginActivity;
import hik.common.hi.core.function.version.HiVersion;
import hik.common.hi.framework.manager.HiFrameworkApplication;

/**
 * Receives the keep-failed broadcast and shows a dialog that forces the user back to login, and
 * the update broadcast, which tells of a newer version.
 */
public class PortalReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        if ("portalpad_show_keep_failed_notice".equals(intent.getAction())) {
            Activity app = HiFrameworkApplication.getInstance().getCurrentActivity();
            // A missing error code reads as -1 and is passed on to ErrorDescUtils as it is.
            int errorCode = intent.getIntExtra("intent_key_keep_failed_errorcode", -1);
            String errorMsg = intent.getStringExtra("intent_key_keep_failed_errormsg");
            // With no activity in front there is nowhere to show the dialog, so the notice is
            // dropped.
            if (app != null) {
                showKeepFailedDialog(app, errorCode, errorMsg);
            }
        } else if ("portalpad_show_update_notice".equals(intent.getAction())) {
            Activity app = HiFrameworkApplication.getInstance().getCurrentActivity();
            if (app != null) {
                showUpdateDialog(app, intent.getStringExtra("intent_key_latest_version"));
            }
        }
    }

    /**
     * Tells of the newer version; "update" opens its download through the version delegate.
     */
    private void showUpdateDialog(final Activity activity, String version) {
        final AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.IsmsPortalCustomDialog).create();
        // The dialog is shown before its window content is replaced; a layout set earlier would be
        // overwritten when AlertDialog installs its own content on show.
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        // Without a window the dialog stays shown with its default content.
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.isms_portal_widget_dialog_normal);
        ((TextView) window.findViewById(R.id.dialog_normal_content)).setText(
                activity.getString(R.string.isms_portal_update_notice, version));
        ((TextView) window.findViewById(R.id.dialog_normal_rightbtn)).setText(R.string.isms_portal_update);
        // The left button only closes the dialog; its text comes from the shared layout.
        window.findViewById(R.id.dialog_normal_leftbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alertDialog.cancel();
            }
        });
        window.findViewById(R.id.dialog_normal_rightbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alertDialog.cancel();
                // The dialog is cancelled first, then the upgrade starts from the same activity.
                HiVersion.getInstance().upgrade(activity);
            }
        });
    }

    private void showKeepFailedDialog(final Context context, int errorCode, String msg) {
        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.IsmsPortalCustomDialog).create();
        // Neither the back key nor an outside touch closes it, so the middle button is the only
        // way out.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.isms_portal_widget_dialog_normal);
        TextView content = window.findViewById(R.id.dialog_normal_content);
        // The text is looked up from the error code through ErrorDescUtils, then set at 14sp.
        content.setText(ErrorDescUtils.getUserErrorDesc(errorCode));
        content.setTextSize(14);
        ((TextView) window.findViewById(R.id.dialog_normal_title)).setVisibility(View.VISIBLE);
        // Showing the middle button and hiding the bottom bar turns the shared two-button layout
        // into a one-button dialog.
        final View btnMidView = window.findViewById(R.id.dialog_normal_midbtn);
        btnMidView.setVisibility(View.VISIBLE);
        window.findViewById(R.id.dialog_bottom_layout).setVisibility(View.GONE);
        btnMidView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                alertDialog.cancel();
                // The login-success flag is cleared before the login screen opens.
                PortalPreferences.getInstance().setLoginSuccess(false);
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                // killAllActivity is called only after LoginActivity has been started.
                HiFrameworkApplication.getInstance().killAllActivity();
            }
        });
    }
}
