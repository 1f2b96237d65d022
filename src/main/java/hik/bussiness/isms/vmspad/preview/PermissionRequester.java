/*
 * Wraps an AndPermission runtime request for one permission and reports the result through
 * PermissionCallback. A grant is rechecked with hasPermissions before onGranted2 is called. A
 * denial where the permission is actually held is reported as granted. A permanent denial shows a
 * rationale dialog that can open the app settings, and any other denial asks again.
 */
package hik.bussiness.isms.vmspad.preview;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import hik.bussiness.isms.vmspad.R;

import java.util.List;

/**
 * 权限请求封装
 */
public class PermissionRequester {
    private Activity activity;
    private PermissionCallback callback;


    /**
     * onGranted2 can come from either the granted or the denied path. onDenied2 can come from the
     * granted path's recheck or from the rationale's cancel button.
     */
    public interface PermissionCallback {
        void onGranted2();
        void onDenied2();
    }

    public PermissionRequester(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 请求指定权限
     */
    public void requestPermission(String permission, @StringRes int rationaleRes) {
        AndPermission.with(activity).runtime().permission(permission).onDenied(new Action() {
            @Override
            public void onAction(Object data) {
                handleDenied((List<String>) data);
            }

            public void handleDenied(List<String> data) {
                if (AndPermission.hasPermissions(activity, permission)) {
                    // 回调报告失败，但权限实际已授予
                    Log.i("PermissionRequest", "虽然失败了，但实际您已经拥有 位置权限了");
                    callback.onGranted2();
                } else {
                    // 授权失败，再判断这些失败的权限中是否有永远拒绝的
                    if (AndPermission.hasAlwaysDeniedPermission(activity, permission)) {
                        // A permanent denial ends the re-asking and shows the rationale. A plain
                        // denial repeats the same request, so the user is asked until they grant
                        // or deny permanently.
                        showRationale(rationaleRes);
                    } else {
                        // 失败但没有永远拒绝，继续请求
                        requestPermission(permission, rationaleRes);
                    }
                }
            }
        }).onGranted(new Action() {
            @Override
            public void onAction(Object data) {
                handleGranted((List<String>) data);
            }

            public void handleGranted(List<String> permissions) {
                // 判断所有请求的权限是否已经都授予了。
                if (AndPermission.hasPermissions(activity, permission)) {
                    callback.onGranted2();
                } else {
                    Log.e("PermissionRequest", "虽然您打开了权限，但实际您没有 位置权限");
                    callback.onDenied2();
                }
            }
        }).start();
    }

    private void showRationale(@StringRes int rationaleRes) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.isms_vmspad_toast_title)
                .setMessage(rationaleRes)
                .setPositiveButton(R.string.isms_vmspad_ptz_set, new DialogInterface.OnClickListener() {
                    // Choosing settings only opens the app's settings with request code 1; no
                    // callback is made on this path.
                    public void onClick(DialogInterface dialog, int which) {
                        openAppSettings();
                    }
                })
                .setNegativeButton(R.string.isms_vmspad_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        callback.onDenied2();
                    }
                }).show();
    }

    private void openAppSettings() {
        AndPermission.with(activity).runtime().setting().start(1);
    }
}
