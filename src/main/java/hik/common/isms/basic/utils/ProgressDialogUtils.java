/*
 * Manages one app-wide progress dialog held in a static field, so at most one is tracked at a time
 * across activities. Each show variant returns early while that dialog is showing. Otherwise it
 * cancels any stale one, skips finishing activities, builds a dialog from the shared layout with
 * an optional tip text and shows it. The touch-outside setting is also static: the cancelable
 * variants store it, and later plain show calls reuse the last value stored.
 */
package hik.common.isms.basic.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import hik.common.isms.basic.R;

public class ProgressDialogUtils {

  private static Dialog progressDialog;
  private static boolean cancelOnTouchOutside = false;

  public static void showProgressDialog(Activity activity) {
      if (progressDialog != null && progressDialog.isShowing()) {
          return;
      }
    // A dialog cancelled by the back key is no longer showing but is still referenced; this clears
    // it before a new one replaces it.
    dismissProgressDialog();
      if (activity.isFinishing()) {
          return;
      }
    progressDialog = createProgressDialog(activity, 0);
    progressDialog.show();
  }


    public static void showProgressDialogWithTip(Activity activity, @StringRes int textRes) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        dismissProgressDialog();
        if (activity.isFinishing()) {
            return;
        }
        progressDialog = createProgressDialog(activity, textRes);
        progressDialog.show();
    }

    /**
     * 显现进度条
     *
     * @param activity 此进度条所显示的activity
     * @param isCancel 点击空白区域是否取消此进度条
     */
    public static void showProgressDialogCancelable(Activity activity, boolean isCancel) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        dismissProgressDialog();
        if (activity.isFinishing()) {
            return;
        }
        cancelOnTouchOutside = isCancel;
        progressDialog = createProgressDialog(activity, 0);
        progressDialog.show();
    }

    public static void showProgressDialogWithTipCancelable(Activity activity, @StringRes int textRes, boolean isCancel) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        dismissProgressDialog();
        if (activity.isFinishing()) {
            return;
        }
        cancelOnTouchOutside = isCancel;
        progressDialog = createProgressDialog(activity, textRes);
        progressDialog.show();
    }

  /**
   * Uses cancel, which dismisses the dialog and also fires any cancel listener, then drops the
   * reference so isProgressDialogShowing reports false.
   */
  public static void dismissProgressDialog() {
      if (progressDialog != null) {
          progressDialog.cancel();
          progressDialog = null;
      }
  }

  public static boolean isProgressDialogShowing() {
      return progressDialog != null && progressDialog.isShowing();
  }

    private static Dialog createProgressDialog(Activity activity, @StringRes int textRes) {
        View view = LayoutInflater.from(activity).inflate(R.layout.isms_layout_progress_dialog, null);
        TextView textView = view.findViewById(R.id.tip_text);
        // A textRes of 0 means no tip, so the layout's own text for tip_text is kept.
        if (textRes != 0) {
            textView.setText(activity.getString(textRes));
        }
        Dialog dialog = new Dialog(activity, R.style.ISMSProgressDialogTheme);
        if (dialog.getWindow() != null) {
            // A default ColorDrawable has color 0, so the window background is transparent and
            // only the inflated view shows. setCancelable(true) below lets the back key cancel the
            // dialog.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return dialog;
    }
}
