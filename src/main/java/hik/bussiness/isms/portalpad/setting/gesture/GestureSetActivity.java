/*
 * Settings screen for the gesture lock: one switch turns it on or off, another controls whether
 * the drawn path is shown, and a row starts a password change. Turning the lock on opens
 * GesturePasswordSetActivity. Turning it off or changing it first goes through
 * GestureCheckActivity with back enabled. onResume re-reads the stored password on every return,
 * so the switches and visible rows reflect what those screens actually saved.
 */
package hik.bussiness.isms.portalpad.setting.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.altelor.GLog;

import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.common.isms.basic.base.BaseActivity;

//手势密码设置
public class GestureSetActivity extends BaseActivity implements View.OnClickListener {

    private View passwordChangeLayout;
    private SwitchCompat showLineSwitch;
    private SwitchCompat openSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_portal_activity_gesture);
        initTitleBar();
        initSwitches();
    }

    private void initTitleBar() {
        ImageView leftImg = (ImageView) findViewById(R.id.isms_portal_title_left_image);
        leftImg.setImageResource(R.drawable.isms_portal_icon_title_back);
        TextView titleText = (TextView) findViewById(R.id.isms_portal_title_text);
        titleText.setText(R.string.isms_portal_gesture_password);
        leftImg.setOnClickListener(this);
    }

    private void initSwitches() {
        openSwitch = (SwitchCompat) findViewById(R.id.gesture_open_switch);
        showLineSwitch = (SwitchCompat) findViewById(R.id.gesture_show_line_switch);
        passwordChangeLayout = findViewById(R.id.isms_portal_setting_password_change_layout);

        passwordChangeLayout.setOnClickListener(this);
        // The listener only launches screens; onResume corrects the switch state afterwards, so
        // cancelling the launched screen puts the switch back.
        openSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked) {
                    // Mode 2 with back enabled makes GestureCheckActivity clear the stored gesture
                    // on a match.
                    if (!TextUtils.isEmpty(PortalPreferences.getInstance().getGesturePassword())) {
                        //关闭手势密码之前需要验证密码
                        Intent intent = new Intent(GestureSetActivity.this, GestureCheckActivity.class);
                        intent.putExtra("gesture_psd_mode", 2);
                        intent.putExtra("gesture_check_enable_back", true);
                        startActivity(intent);
                        GLog.d(GestureSetActivity.class.getSimpleName(), "attempt to close gesture check");
                    }
                } else {
                    // Only launches when no gesture is stored yet, so turning the switch on while
                    // one exists does nothing.
                    if (TextUtils.isEmpty(PortalPreferences.getInstance().getGesturePassword())) {
                        //进入设置页面
                        Intent intent = new Intent(GestureSetActivity.this, GesturePasswordSetActivity.class);
                        intent.putExtra("gesture_psd_mode", 0);
                        startActivity(intent);
                        GLog.d(GestureSetActivity.class.getSimpleName(), "start to set gesture password");
                    }
                }
            }
        });
        showLineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PortalPreferences.getInstance().setShowPath(isChecked);
                // onResume sets visibility before setChecked, so syncing the switch while it is
                // hidden writes the preference without logging.
                if (showLineSwitch.getVisibility() == View.VISIBLE) {
                    GLog.d(GestureSetActivity.class.getSimpleName(), "set " + (isChecked ? "show" : "hide") + " gesture  path");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isGestureSet = !TextUtils.isEmpty(PortalPreferences.getInstance().getGesturePassword());
        if (isGestureSet) {
            showLineSwitch.setVisibility(View.VISIBLE);
            passwordChangeLayout.setVisibility(View.VISIBLE);
        } else {
            showLineSwitch.setVisibility(View.GONE);
            passwordChangeLayout.setVisibility(View.GONE);
        }
        // This call fires the listener only if the state changes, and it never launches a screen:
        // checked with a stored gesture and unchecked without one both fall through the listener's
        // inner conditions.
        openSwitch.setChecked(isGestureSet);
        showLineSwitch.setChecked(PortalPreferences.getInstance().isShowPath());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.isms_portal_title_left_image) {
            finish();
        } else if (viewId == R.id.isms_portal_setting_password_change_layout) {
            //校验原手势密码
            Intent intent = new Intent(this, GestureCheckActivity.class);
            // Mode 1 makes GestureCheckActivity open GesturePasswordSetActivity once the old
            // pattern is verified.
            intent.putExtra("gesture_psd_mode", 1);
            intent.putExtra("gesture_check_enable_back", true);
            startActivity(intent);
            GLog.d(GestureSetActivity.class.getSimpleName(), "start to change gesture password");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
