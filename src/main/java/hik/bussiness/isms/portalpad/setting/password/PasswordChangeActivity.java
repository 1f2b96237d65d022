/*
 * Hosts the password-change screen. It sets up a title bar with a back image and an apply text,
 * finds the password view (a PasswordContract.View2) in the layout and wires a new
 * PasswordChangePresenter to it. Optional intent extras supply a user ID and an old password. The
 * apply tap passes these to the view for validation and submission, while the back image simply
 * closes the screen.
 */
package hik.bussiness.isms.portalpad.setting.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.altelor.GLog;

import hik.bussiness.isms.portalpad.R;
import hik.common.isms.basic.base.BaseActivity;

public class PasswordChangeActivity extends BaseActivity implements View.OnClickListener {

    private PasswordContract.View2 passwordView;
    private String userId;
    private String oldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_portal_activity_change_password);
        initTitleBar();
        passwordView = findViewById(R.id.password_change_view);
        // The instance is not stored here; the presenter's constructor registers itself on the
        // view through setPresenter, and that reference keeps it in use.
        new PasswordChangePresenter(passwordView);

        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent and stay null; the view skips the old-password match
            // whenever the user ID is empty.
            userId = intent.getStringExtra("portal_psd_modify_id");
            oldPassword = intent.getStringExtra("portal_old_psd");
        }
    }


    private void initTitleBar() {
        ImageView left = findViewById(R.id.isms_portal_title_left_image);
        left.setImageResource(R.drawable.isms_portal_icon_title_back);
        TextView middleText = findViewById(R.id.isms_portal_title_text);
        middleText.setText(R.string.isms_portal_change_password);
        TextView apply = findViewById(R.id.isms_portal_title_right_text);
        apply.setVisibility(View.VISIBLE);
        apply.setText(R.string.isms_portal_apply);

        left.setOnClickListener(this);
        apply.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.isms_portal_title_left_image) {
            finish();
        } else if (id == R.id.isms_portal_title_right_text) {
            // The keyboard is hidden before submitting, so it is already down when the view shows
            // a toast or the progress dialog.
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            passwordView.changePassword(userId, oldPassword);
            GLog.d("PasswordChangeActivity", "attempt to change password");
        }
    }

}
