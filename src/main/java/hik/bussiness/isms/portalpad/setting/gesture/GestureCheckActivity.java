/*
 * Checks a drawn gesture pattern against the one stored in PortalPreferences. It serves either as
 * a lock screen or as a confirmation step before the gesture is turned off or changed. onCreate
 * reads the mode and flags from the launching Intent first, because the title bar, the views and
 * the gesture view all depend on enableBack. The gesture view's callback Base64-encodes the
 * pattern and hands it to verifyGesture. On a match it finishes with a mode-dependent follow-up;
 * on a miss it counts down retries, and once they run out clearLoginInfo and a non-cancelable
 * dialog send the user to LoginActivity.
 */
package hik.bussiness.isms.portalpad.setting.gesture;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.EncodeUtils;
import com.altelor.GLog;

import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.data.DataCallback;
import hik.bussiness.isms.portalpad.data.RemoteLoginDataSource;
import hik.bussiness.isms.portalpad.login.LoginActivity;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.bussiness.isms.portalpad.widget.GesturePwdView;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.isms.basic.base.BaseActivity;

// 验证手势密码页面
public class GestureCheckActivity extends BaseActivity {
    /**
     * Taken from the gesture_psd_mode extra; any value other than PASSWORD_MODE_CHANGE_CHECK
     * follows the non-change path in verifyGesture.
     */
    private int passwordMode = PASSWORD_MODE_LOGOUT_CHECK;
    /**
     * Counts the wrong attempts left before logout. Starting from 4, the first four wrong patterns
     * show 4, 3, 2 and 1 remaining tries, and the fifth (when this is 0) clears login info and
     * shows the logout dialog.
     */
    private int retryTimes = 4;
    private static final int PASSWORD_MODE_CHANGE_CHECK = 1;//手势密码验证模式【验证完跳转到设置新密码页面】
    private static final int PASSWORD_MODE_LOGOUT_CHECK = 2;//手势密码验证模式【验证完关闭手势密码或进入主页】
    /**
     * When false the screen acts as a lock: the back image is hidden, the back key is ignored, and
     * the user name and other-login link are shown.
     */
    private boolean enableBack = false;
    /**
     * Only consulted outside change mode: on a match it opens MainActivity and forwards eventId
     * and happenTime.
     */
    private boolean goToMain = false;
    private TextView tipsText;
    private Animation shakeAnimation;
    private GesturePwdView gesturePwdView;
    private String eventId; // 事件id
    private String happenTime; // 事件发生时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_portal_activity_gesture_password_set);
        Intent intent = getIntent();
        if (null != intent) {
            // Missing extras fall back to logout-check mode with back disabled and no jump to the
            // main page.
            passwordMode = intent.getIntExtra("gesture_psd_mode", PASSWORD_MODE_LOGOUT_CHECK);
//            需要返回
            enableBack = intent.getBooleanExtra("gesture_check_enable_back", false);
//            成功后跳转到主页面
            goToMain = intent.getBooleanExtra("gesture_check_go_to_main", false);

            //eventId happenTime
            eventId = getIntent().getStringExtra("eventId");
            happenTime = getIntent().getStringExtra("happenTime");
        }
        // Must run after the extras are read, because initTitleBar and initViews branch on
        // enableBack.
        initTitleBar();
        initViews();
        initGesturePwdView();
    }

    private void initTitleBar() {
        ImageView leftImg = (ImageView) findViewById(R.id.isms_portal_title_left_image);
        leftImg.setImageResource(R.drawable.isms_portal_icon_title_back);
        TextView titleText = (TextView) findViewById(R.id.isms_portal_title_text);
        titleText.setText(R.string.isms_portal_gesture_password);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        leftImg.setVisibility(enableBack ? View.VISIBLE : View.GONE);
    }

    private void initViews() {
        tipsText = findViewById(R.id.portal_gesture_tips_text);
        shakeAnimation = AnimationUtils.loadAnimation(tipsText.getContext(), R.anim.isms_portal_anim_shake_horizontal);
        TextView userTextView = findViewById(R.id.portal_gesture_user_text);
        tipsText.setTextColor(Color.parseColor("#2e2e2e"));
        TextView otherLogin = findViewById(R.id.portal_gesture_login_other_text);

        // Lock-screen case: prompt for the gesture and offer login as another user; otherwise this
        // screen confirms a settings change.
        if (!enableBack) {
            tipsText.setText(R.string.isms_portal_input_gesture_pwd);
            otherLogin.setVisibility(View.VISIBLE);
            userTextView.setText(PortalPreferences.getInstance().getUserName());
        } else {
            userTextView.setVisibility(View.INVISIBLE);
            otherLogin.setVisibility(View.GONE);
            tipsText.setText(R.string.isms_portal_input_original_gesture_pwd);
        }
        // The listener is attached in both cases, but the link can only be tapped when back is
        // disabled, since it is hidden otherwise.
        otherLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the stored gesture and the auto-login ticket before switching to the
                // login screen.
                clearLoginInfo();
                goToLogin();
                GLog.d(GestureCheckActivity.class.getSimpleName(), "clear loginInfo and go to login");
            }
        });
    }

    private void initGesturePwdView() {
        gesturePwdView = findViewById(R.id.portal_gesture_view);
        gesturePwdView.setCallBack(new GesturePwdView.GestureListener() {
            @Override
            public void onGestureFinished(String pwd) {
                // The stored password is kept in this Base64 form, so input must be encoded the
                // same way before comparing; GesturePasswordSetActivity encodes it identically
                // when saving.
                String encryptPwd = new String(EncodeUtils.base64Encode(pwd.getBytes()));
                verifyGesture(encryptPwd);
            }

            @Override
            public void onGestureReset() {
            }
        });
        // Path visibility follows the switch toggled in GestureSetActivity.
        boolean showPath = PortalPreferences.getInstance().isShowPath();
        gesturePwdView.setShowPath(showPath);
    }

    private void verifyGesture(String encryptPwd) {
        // The encoded input is never null, so a missing stored password always counts as a
        // mismatch.
        if (TextUtils.equals(PortalPreferences.getInstance().getGesturePassword(), encryptPwd)) {
            GLog.d(GestureCheckActivity.class.getSimpleName(), "gesture password is match");
            // Turning the gesture off: a match while opened from settings in logout mode deletes
            // the stored gesture.
            if (enableBack && passwordMode == PASSWORD_MODE_LOGOUT_CHECK) {
                PortalPreferences.getInstance().clearGesture();
                GLog.d(GestureCheckActivity.class.getSimpleName(), "close gesture check success");
            }
            // Change mode hands off to GesturePasswordSetActivity with mode 0, which that activity
            // treats as PASSWORD_MODE_OPEN, to record the new pattern.
            if (passwordMode == PASSWORD_MODE_CHANGE_CHECK) {
                Intent intent = new Intent(GestureCheckActivity.this, GesturePasswordSetActivity.class);
                intent.putExtra("gesture_psd_mode", 0);
                startActivity(intent);
                GLog.d(GestureCheckActivity.class.getSimpleName(), "jump to set new gesture password");
            } else {
                if (goToMain) {
                    Intent intent = new Intent(GestureCheckActivity.this, MainActivity.class);
                    //eventId happenTime
                    intent.putExtra("eventId", eventId);
                    intent.putExtra("happenTime", happenTime);
                    startActivity(intent);
                    GLog.d(GestureCheckActivity.class.getSimpleName(), "jump to MainActivity");
                }
            }
            // Every match finishes this screen, whether or not another activity was started.
            finish();

        } else {
            if (retryTimes > 0) {
                // Mode 1 is set on each wrong input and reset to 0 by the delayed runnable below.
                gesturePwdView.setMode(1);
                tipsText.setTextColor(Color.parseColor("#fa3239"));
                tipsText.setText(String.format(getString(R.string.isms_portal_password_error_and_try_times), retryTimes));
                tipsText.startAnimation(shakeAnimation);
                // After one second the prompt, its color and the view mode are restored so the
                // user can try again.
                tipsText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipsText.setText(R.string.isms_portal_input_gesture_pwd);
                        tipsText.setTextColor(Color.parseColor("#2e2e2e"));
                        gesturePwdView.setMode(0);
                    }
                }, 1000);
                retryTimes--;
                // Logs retryTimes + 1, i.e. the count just displayed, because the field was
                // already decremented.
                GLog.d(GestureCheckActivity.class.getSimpleName(), "gesture password wrong and retry times is " + (retryTimes + 1));
            } else {
                GLog.d(GestureCheckActivity.class.getSimpleName(), "gesture password wrong and logout");
                gesturePwdView.setMode(1);
                clearLoginInfo();//重试次数用完，清除登录信息并提示重新登录
                showLogoutDialog();
            }
        }
    }

    /**
     * Local cleanup does not wait for the server: the logout callbacks are empty, so the result is
     * ignored and the auto-login ticket is cleared right after the request is issued.
     */
    private void clearLoginInfo() {
        PortalPreferences.getInstance().clearGesture();
        RemoteLoginDataSource esbDataSource = new RemoteLoginDataSource();
        esbDataSource.logout(new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {

            }

            @Override
            public void onError(int code, String message) {

            }
        });
        PortalPreferences.getInstance().clearAutoLoginTicket();
    }

    private void showLogoutDialog() {
        View view = View.inflate(this, R.layout.isms_portal_view_dialog_single_button, null);
        // Neither the back key nor an outside touch dismisses the dialog, so the confirm text,
        // which leads to the login screen, is the only way out.
        AlertDialog dialog = new AlertDialog.Builder(this).setCancelable(false).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        TextView confirmText = view.findViewById(R.id.confirm_text);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });
        dialog.show();
    }

    private void goToLogin() {
        // LoginActivity is started first, then killAllActivity is called on the framework
        // application instance.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        HiFrameworkApplication.getInstance().killAllActivity();
    }

    @Override
    public void onBackPressed() {
        if (!enableBack) {
            return;// 不允许返回时忽略返回键
        }
        GLog.d(GestureCheckActivity.class.getSimpleName(), "gesture check cancel");
        super.onBackPressed();
    }

}
