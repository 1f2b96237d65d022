/*
 * Account settings screen: it shows the stored user name, opens password change and
 * gesture-password setup, shows whether a gesture password is set, and logs out. onCreate builds
 * the views and then creates a UserAccountPresenter, whose constructor calls back setPresenter, so
 * the presenter field is filled before any click can reach it. Logging out goes through a
 * confirmation dialog. The dialog first asks the presenter for a remote logout, then clears local
 * login state and restarts at the login screen.
 */
package hik.bussiness.isms.portalpad.setting.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.login.LoginActivity;
import hik.bussiness.isms.portalpad.setting.gesture.GestureSetActivity;
import hik.bussiness.isms.portalpad.setting.password.PasswordChangeActivity;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.isms.basic.base.BaseActivity;

/**
 * 用户账号设置，包括退出，修改密码，重置手势密码
 */
public class UserAccountActivity extends BaseActivity implements View.OnClickListener,
        UserAccountContract.View2 {

    /**
     * 手势开关文本
     */
    private TextView gestureStateText;
    /**
     * presenter对象
     */
    private UserAccountContract.Presenter presenter;
    /**
     * 页面是否存活
     */
    private boolean isForeground;

    /**
     * The presenter calls this from its constructor.
     */
    @Override
    public void setPresenter(UserAccountContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_portal_activity_user_account);
        isForeground = true;
        initTitleBar();
        /**
         * ad用户不能修改密码
         */
        View modifiedPsw = findViewById(R.id.isms_portal_setting_password_change_layout);
        modifiedPsw.setVisibility(PortalPreferences.getInstance().isUserTypeAd() ?
                View.GONE : View.VISIBLE);
        modifiedPsw.setOnClickListener(this);
        findViewById(R.id.isms_portal_setting_gesture_password_layout).setOnClickListener(this);
        gestureStateText = (TextView) findViewById(R.id.gesture_state_text);
        findViewById(R.id.logout_text).setOnClickListener(this);
        TextView accountTextView = (TextView) findViewById(R.id.account_user_name_text);
        accountTextView.setText(PortalPreferences.getInstance().getUserName());
        // The instance is not kept here; it reaches the presenter field through setPresenter,
        // called from its constructor.
        new UserAccountPresenter(this);
    }

    /**
     * Removes the stored auto-login ticket, starts LoginActivity, and then asks the framework
     * application to kill all activities, in that order.
     */
    public void logout() {
        PortalPreferences.getInstance().clearAutoLoginTicket();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        HiFrameworkApplication.getInstance().killAllActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The value is read in onResume, not onCreate, so the state text is refreshed after
        // returning from GestureSetActivity. A non-empty stored gesture password means on, and
        // null or empty means off.
        final String gesturePassword = PortalPreferences.getInstance().getGesturePassword();
        boolean isGestureOpen = !TextUtils.isEmpty(gesturePassword);
        gestureStateText.setText(isGestureOpen ? R.string.isms_portal_open : R.string.isms_portal_close);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isForeground = false;
    }

    public void bindPresenter(UserAccountContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        ImageView backIcon = (ImageView) findViewById(R.id.isms_portal_title_left_image);
        backIcon.setImageResource(R.drawable.isms_portal_icon_title_back);
        TextView aboutText = (TextView) findViewById(R.id.isms_portal_title_text);
        aboutText.setText(R.string.isms_portal_user_account_set);
        backIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The logout row only opens a confirmation dialog; nothing is logged out until the
        // dialog's right button is tapped.
        int id = view.getId();
        if (id == R.id.isms_portal_title_left_image) {
            finish();
        } else if (id == R.id.isms_portal_setting_password_change_layout) {
            Intent changeActivity = new Intent(this, PasswordChangeActivity.class);
            startActivity(changeActivity);
        } else if (id == R.id.logout_text) {
            showLogoutDialog();
        } else if (id == R.id.isms_portal_setting_gesture_password_layout) {
            Intent intent = new Intent(this, GestureSetActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 退出登录确认框
     */
    private void showLogoutDialog() {

        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.IsmsPortalCustomDialog).create();
        dialog.setCanceledOnTouchOutside(true);
        // show() comes before window.setContentView because the dialog installs its own layout
        // when it is first shown, which would replace a custom layout set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.isms_portal_widget_dialog_normal);
        // The left button only dismisses the dialog; the right button confirms the logout.
        window.findViewById(R.id.dialog_normal_leftbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });

        window.findViewById(R.id.dialog_normal_rightbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The remote logout is only requested and its result is not awaited. The local
                // steps below run at once: login is marked unsuccessful, the dialog closes, and
                // the app leaves for the login screen.
                presenter.logout();
                PortalPreferences.getInstance().setLoginSuccess(false);
                dialog.cancel();
                logout();
            }
        });
    }

}
