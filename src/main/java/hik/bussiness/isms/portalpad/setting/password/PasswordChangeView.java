/*
 * Custom layout holding the old, new and repeat password fields plus a strength meter, and acting
 * as the View2 side of the password-change contract. Typing in the new-password field rates its
 * strength live against the stored user name. On submit the view validates the three fields,
 * checks them against the caller's user ID and old password, shows a progress dialog and passes
 * the trimmed values to the presenter. The presenter reports back through showSuccess or
 * showError, and isViewActive tells it whether the view is still attached.
 */
package hik.bussiness.isms.portalpad.setting.password;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.altelor.GLog;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.login.LoginActivity;
import hik.bussiness.isms.portalpad.widget.PasswordLevelView;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.utils.ProgressDialogUtils;
import hik.common.isms.upmservice.util.PasswordStrength;

public class PasswordChangeView extends LinearLayout implements  PasswordContract.View2 {

    private PasswordContract.Presenter presenter;

    private EditText etOriginPwd;

    private EditText etNewPwd;

    private EditText etRepeatPwd;

    private PasswordLevelView levelView;

    private TextView levelNameText;

    /**
     * Set true as soon as initView runs, so the view counts as active even before it is first
     * attached; cleared on detach.
     */
    private boolean attached;

    /**
     * Trimmed copies filled by validateInput, which changePassword then compares and submits.
     */
    private String originalPassword;
    private String newPassword;
    /**
     * Read from PortalPreferences when the view is inflated and used to rate password strength;
     * setUserName can replace it.
     */
    private String userName;

    public PasswordChangeView(Context context) {
        super(context);
        initView();
    }

    public PasswordChangeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PasswordChangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.isms_portal_white);
        inflate(getContext(), R.layout.isms_portal_view_change_password, this);
        userName = PortalPreferences.getInstance().getUserName();
        etOriginPwd = (EditText) findViewById(R.id.edt_pswd_origin);
        etNewPwd = (EditText) findViewById(R.id.edt_pswd_new);
        levelView = (PasswordLevelView) findViewById(R.id.level_pswd);
        levelNameText = (TextView) findViewById(R.id.txt_level_pswd_name);
        etRepeatPwd = (EditText) findViewById(R.id.edt_pswd_new_repeat);
        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputStr = s.toString();
                // 判断输入密码是否包含不支持的字符
                if (PasswordStrength.containsNonPrintable(inputStr)) {
                    // An unsupported character puts the field in error, keeps focus there and
                    // forces the meter to DANGEROUS without rating the text.
                    etNewPwd.setError(ISMSUtils.getString(R.string.isms_portal_pwd_contain_unsupported_char));
                    etNewPwd.requestFocus();
                    levelView.setLevel(PasswordLevelView.PasswordLevel.DANGEROUS);
                } else {
                    etNewPwd.setError(null);
                    if (!TextUtils.isEmpty(inputStr)) {
                        updatePasswordLevel(userName, s.toString());
                    } else {
                        // An empty field clears the meter and its label instead of rating an empty
                        // string.
                        levelView.setLevel(null);
                        levelNameText.setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etRepeatPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (PasswordStrength.containsNonPrintable(s.toString())) {
                    etRepeatPwd.setError(ISMSUtils.getString(R.string.isms_portal_pwd_contain_unsupported_char));
                } else {
                    etRepeatPwd.setError(null);
                }
                // Focus returns to the repeat field on every change; this field shows an error for
                // unsupported characters but never touches the meter.
                etRepeatPwd.requestFocus();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        attached = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps a progress dialog from outliving the view when it leaves the
        // window mid-request.
        setLoadingIndicator(false);
        attached = false;
    }

    /**
     * The dialog is shown on the activity that hosts this view, found through
     * ISMSUtils.getActivity.
     */
    public void setLoadingIndicator(boolean active) {
        if (active) {
            ProgressDialogUtils.showProgressDialogWithTip(
                    ISMSUtils.getActivity(PasswordChangeView.this),
                    R.string.isms_portal_changing_password
            );
        } else {
            ProgressDialogUtils.dismissProgressDialog();
        }
    }


    @Override
    public void showError(String error) {
        setLoadingIndicator(false);
        // An empty message only dismisses the progress dialog, with no toast.
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showShort(error);
        }
    }


    private void updatePasswordLevel(String userName, String password) {
        // A null user name skips rating and leaves the meter at its previous level.
        if (userName == null || password == null) {
            return;
        }
        int securityLevel = PasswordStrength.checkPasswordStrength(userName, password);
        PasswordLevelView.PasswordLevel passwordLevel = levelFromScore(securityLevel);
        levelView.setLevel(passwordLevel);
        // Only INVISIBLE is switched to VISIBLE; a label set to GONE stays hidden.
        if (View.INVISIBLE == levelNameText.getVisibility()) {
            levelNameText.setVisibility(VISIBLE);
        }
        levelNameText.setText(getResources().getString(passwordLevel.mLevelStringId));
    }


    // 0 危险，1 低，2 中，3 高
    private PasswordLevelView.PasswordLevel levelFromScore(int securityLevel) {
        // Any score outside 0 to 3, such as 4 or -1, falls through to LOW.
        if (0 == securityLevel) {
            return PasswordLevelView.PasswordLevel.DANGEROUS;
        } else if (3 == securityLevel) {
            return PasswordLevelView.PasswordLevel.HIGH;
        } else if (2 == securityLevel) {
            return PasswordLevelView.PasswordLevel.MID;
        } else if (1 == securityLevel) {
            return PasswordLevelView.PasswordLevel.LOW;
        }
        return PasswordLevelView.PasswordLevel.LOW;
    }




    /**
     * Checks run in order and stop at the first failure, each with its own message: missing old or
     * new password, missing repeat, repeat not matching, and a meter level of 0. Inputs are
     * trimmed first, so "  abc " is compared and sent as "abc", and a field holding only spaces
     * counts as empty.
     */
    private boolean validateInput() {
        originalPassword = etOriginPwd.getText().toString().trim();
        newPassword = etNewPwd.getText().toString().trim();
        String repPassword = etRepeatPwd.getText().toString().trim();
        if (originalPassword.isEmpty() || newPassword.isEmpty()) {
            showError(getResources().getString(R.string.isms_portal_change_pswd_not_input));
            return false;
        }
        if (repPassword.isEmpty()) {
            showError(getResources().getString(R.string.isms_portal_change_pswd_change_new_repeat));
            return false;
        }

        if (!newPassword.equals(repPassword)) {
            showError(getResources().getString(R.string.isms_portal_change_pswd_new_pswd_not_same));
            return false;
        }
        if (levelView.getCurrentLevel() == 0) {
            showError(getResources().getString(R.string.isms_portal_new_password_unsafe));
            return false;
        }
        return true;
    }

    @Override
    public void changePassword(String userId, String oldPassword) {
        if (!validateInput()) {
            return;
        }
        // 传入了用户ID时，原密码需与传入的旧密码一致
        if (!TextUtils.isEmpty(userId) && !TextUtils.equals(oldPassword, originalPassword)) {
            showError(getResources().getString(R.string.isms_portal_old_password_wrong));
            return;
        }
        // This runs after validation, so an unchanged password is rejected only once the fields
        // are filled and matching.
        if (TextUtils.equals(newPassword, originalPassword)) {
            showError(getResources().getString(R.string.isms_portal_new_old_password_same));
            return;
        }
        // The dialog stays up until the presenter calls showSuccess or showError, or until the
        // view detaches.
        setLoadingIndicator(true);
        presenter.changePassword(originalPassword, newPassword, userId);
    }

    @Override
    public void showSuccess() {
        GLog.d("PasswordChangeView", "change password success");
        setLoadingIndicator(false);
        ToastUtils.showShort(R.string.isms_portal_change_password_success);
        // Success forces a fresh sign-in: it opens LoginActivity from the hosting activity, clears
        // the auto-login ticket, marks the login as not successful and then asks the framework
        // application to close all activities.
        Intent intent = new Intent(getContext(), LoginActivity.class);
        ISMSUtils.getActivity(PasswordChangeView.this).startActivity(intent);
        PortalPreferences.getInstance().clearAutoLoginTicket();
        PortalPreferences.getInstance().setLoginSuccess(false);
        HiFrameworkApplication.getInstance().killAllActivity();
    }

    @Override
    public boolean isViewActive() {
        return attached;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void setPresenter(PasswordContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
