/*
 * Records a new gesture pattern in two passes: the first drawing is checked for length and held,
 * and the second must match it before it is saved. The gesture view's callback Base64-encodes each
 * pattern and passes it to handleGesture. handleGesture uses firstPassword to tell the two passes
 * apart. Tips and error feedback go through showTip, and a mismatch starts over from the first
 * pass.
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

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.EncodeUtils;
import com.altelor.GLog;

import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.widget.GesturePwdView;
import hik.common.isms.basic.base.BaseActivity;

// 设置手势密码
public class GesturePasswordSetActivity extends BaseActivity {
    private static final int PASSWORD_MODE_OPEN = 0;// 手势密码模式：开启
    /**
     * Only affects the title text and the log message; read from gesture_psd_mode, defaulting to 0
     * when the extra is missing.
     */
    private int mode = PASSWORD_MODE_OPEN;// default is open

    /**
     * Encoded first pattern; while null or empty, the next drawing is treated as the first pass.
     */
    private String firstPassword;

    private TextView tipsText;
    private Animation shakeAnimation;
    private GesturePwdView gesturePwdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_portal_activity_gesture_password_set);

        Intent intent = getIntent();
        if (null != intent) {
            mode = intent.getIntExtra("gesture_psd_mode", PASSWORD_MODE_OPEN);
        }

        initTitleBar();
        initViews();
        initGesturePwdView();
    }

    private void initTitleBar() {
        ImageView leftImg = (ImageView) findViewById(R.id.isms_portal_title_left_image);
        leftImg.setImageResource(R.drawable.isms_portal_icon_title_back);
        TextView titleText = (TextView) findViewById(R.id.isms_portal_title_text);
        titleText.setText(mode == PASSWORD_MODE_OPEN ? R.string.isms_portal_open_gesture_pwd : R.string.isms_portal_gesture_password);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }


    private void initViews() {
        tipsText = findViewById(R.id.portal_gesture_tips_text);
        shakeAnimation = AnimationUtils.loadAnimation(tipsText.getContext(), R.anim.isms_portal_anim_shake_horizontal);
        showTip(R.string.isms_portal_set_gesture_pwd_tip, false);

        TextView userText = findViewById(R.id.portal_gesture_user_text);
        userText.setVisibility(View.GONE);
        TextView otherLogin = findViewById(R.id.portal_gesture_login_other_text);
        otherLogin.setVisibility(View.GONE);
    }

    /**
     * 显示提示
     *
     * @param textId  提示语id
     * @param isError 是否标红
     */
    private void showTip(@StringRes int textId, boolean isError) {
        tipsText.setTextColor(isError ? Color.parseColor("#fa3239") : Color.parseColor("#2e2e2e"));
        tipsText.setText(textId);
    }

    private void initGesturePwdView() {
        gesturePwdView = (GesturePwdView) findViewById(R.id.portal_gesture_view);
        gesturePwdView.setCallBack(new GesturePwdView.GestureListener() {
            @Override
            public void onGestureFinished(String pwd) {
                // Encoded the same way GestureCheckActivity encodes its input, so the saved value
                // can be matched there.
                String encryptPwd = new String(EncodeUtils.base64Encode(pwd.getBytes()));
                handleGesture(encryptPwd);
            }

            @Override
            public void onGestureReset() {
            }
        });
        boolean showPath = PortalPreferences.getInstance().isShowPath();
        gesturePwdView.setShowPath(showPath);
    }

    // 手势密码完成
    private void handleGesture(String encryptPwd) {
        if (TextUtils.isEmpty(firstPassword)) {
            //第一次，判断手势密码长度
            if (EncodeUtils.base64Decode(encryptPwd).length < 4) {
                gesturePwdView.setMode(1);
                showTip(R.string.isms_portal_at_least_four_dots, true);
                tipsText.startAnimation(shakeAnimation);
                tipsText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTip(R.string.isms_portal_set_gesture_pwd_tip, false);
                        gesturePwdView.setMode(0);
                    }
                }, 1000);
            } else {
                firstPassword = encryptPwd;
                showTip(R.string.isms_portal_set_again_to_confirm, false);
                // The view is reset after a short delay so the second drawing can start while the
                // confirm prompt stays shown.
                tipsText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        gesturePwdView.setMode(0);
                    }
                }, 100);
            }
        } else {//第二次，判断手势密码是否一致
            if (!firstPassword.equals(encryptPwd)) {
                gesturePwdView.setMode(1);
                // Clearing the first pattern forces the user to redraw both passes after a
                // mismatch.
                firstPassword = null;
                showTip(R.string.isms_portal_pwd_error_try_again, true);
                tipsText.startAnimation(shakeAnimation);
                tipsText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTip(R.string.isms_portal_set_gesture_pwd_tip, false);
                        gesturePwdView.setMode(0);
                    }
                }, 1000);
            } else {
                gesturePwdView.setMode(0);
                // The stored value stays Base64-encoded; GestureSetActivity treats any non-empty
                // value as gesture enabled when it resumes.
                PortalPreferences.getInstance().setGesturePassword(encryptPwd);
                GLog.d(GesturePasswordSetActivity.class.getSimpleName(), (mode == PASSWORD_MODE_OPEN ? "set" : "change") + " gesture password success");
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops a shake animation that may still be running on the tip text.
        tipsText.clearAnimation();
        super.onDestroy();
    }


}
