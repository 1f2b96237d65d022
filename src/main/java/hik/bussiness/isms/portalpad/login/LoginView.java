/*
 * Presents the login form and drives the login through LoginContract.Presenter. The form holds
 * user name, password, server host, server port and an optional verify-code row. Text watchers
 * keep the sign-in button and the verify-code row in step with the fields. attemptLogin validates
 * the fields, shows a progress dialog and calls the presenter. The presenter answers through the
 * View2 callbacks: showVerifyCode, showErrorMessage, showPasswordChangeDialog, fillCredentials and
 * onLoginSuccess, and each failure callback ends the loading state. showVerifyCode records the
 * user name, host and port the code belongs to, and the row stays visible only while all three
 * fields still match.
 */
package hik.bussiness.isms.portalpad.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.altelor.GLog;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.bussiness.isms.portalpad.setting.password.PasswordChangeActivity;
import hik.bussiness.isms.portalpad.widget.PortalClearEditText;
import hik.common.hi.core.function.datastatistics.HiDataStatistics;
import hik.common.hi.core.function.utils.AppUtils;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiProductInfo;
import hik.common.isms.basic.utils.ISMSUtils;
import hik.common.isms.basic.utils.ProgressDialogUtils;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Login UI
 */

public class LoginView extends FrameLayout implements LoginContract.View2 {

    private PortalClearEditText userNameEdit;
    private PortalClearEditText passwordEdit;
    private Button signInButton;
    private LoginContract.Presenter presenter;
    private PortalClearEditText verifyCodeEdit;
    /**
     * Inflated at most once, by the first showVerifyCodeLayout call; until then verifyCodeLayout,
     * verifyCodeEdit and verifyCodeImage are null, which is why verifyCodeLayout is null-checked
     * before any of them is used.
     */
    private ViewStub verifyCodeStub;
    private View verifyCodeLayout;
    private View spaceView;
    private View serverInfoLayout;
    private PortalClearEditText serverHostEdit;
    private PortalClearEditText serverPortEdit;
    private ImageView verifyCodeImage;
    private ImageView serverShowHideImage;
    /**
     * Set by the hosting activity from its launch intent; a non-empty eventId makes navigateToMain
     * also try to open a message-detail screen, passing startTime as happenTime.
     */
    private String eventId;
    private String startTime;
    /**
     * Returned by isReady; true from construction and after each attach, false once detached.
     */
    private boolean attached;
    /**
     * User name, host and port captured when a verify code was last shown; the code row stays
     * visible only while the current fields equal all three, and they start null so the row stays
     * hidden before any code arrives.
     */
    private String lastUserName;
    private String lastServerHost;
    private String lastServerPort;

    public LoginView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the layout into this view and stamps the current year into the company line. It
     * then installs the watchers: every edit to any of the four fields re-evaluates the sign-in
     * button, and edits to user name, host and port also re-evaluate the verify-code row.
     */
    private void initView() {
        inflate(getContext(), R.layout.isms_portal_view_login, this);
        TextView rightTv = findViewById(R.id.company_right_text);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // String.valueOf passes the year as text, so MessageFormat inserts it as-is instead of
        // formatting a number with a grouping separator.
        String modify = MessageFormat.format(ISMSUtils.getString(R.string.isms_portal_company_info), String.valueOf(calendar.get(Calendar.YEAR)));
        rightTv.setText(modify);
        spaceView = findViewById(R.id.space_view);
        userNameEdit = findViewById(R.id.user_name);
        passwordEdit = findViewById(R.id.password);
        verifyCodeStub = findViewById(R.id.verify_code_stub);
        //监听EditText变化，并更新登录按钮状态和隐藏/显示验证码
        userNameEdit.addTextChangedListener(new LoginInputWatcher());
        userNameEdit.addTextChangedListener(new ButtonStateWatcher());
        passwordEdit.addTextChangedListener(new ButtonStateWatcher());
        // Looked up before the sign-in button is assigned; no text is set in between, so no
        // watcher runs while signInButton is still null.
        initServerSection();
        signInButton = findViewById(R.id.sign_in_button);
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL is the action id delivered when Enter is pressed; consuming it starts a
                // login just like the button, while other IME actions fall through to default
                // handling.
                if (id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        signInButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        // Removed again in onDetachedFromWindow so the listener does not keep running after the
        // view leaves its window.
        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        // Set before attach so isReady already reports true while the activity is still in
        // onCreate.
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
        // Dismisses any progress dialog still showing so it does not stay up after the view is
        // gone.
        setLoadingIndicator(false);
        getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        attached = false;
    }

    @Override
    public boolean isReady() {
        return attached;
    }

    @Override
    public void onLoginSuccess() {
        String serverAddress = serverHostEdit.getText().toString().trim();
        String serverPort = serverPortEdit.getText().toString().trim();
        PortalPreferences.getInstance().setServerAddress(serverAddress);
        PortalPreferences.getInstance().setServerPort(serverPort);
        navigateToMain();
        List<HiProductInfo> list = HiCoreServerClient.getInstance().getProducts();
        // With a null or empty product list, navigation has still happened and only the statistics
        // events are skipped.
        if (list != null && !list.isEmpty()) {
            String productID = list.get(0).getProductId();
            String scope = list.get(0).getReleaseScope();
            Map<String, String> params = new HashMap<>();
            params.put("ReleaseScope", MessageFormat.format("{0}+{1}", productID, scope));
            HiDataStatistics.getInstance().logEvent(getContext(), "ProductScope", params);
            String version = list.get(0).getProductVersion();
            Map<String, String> params2 = new HashMap<>();
            params2.put("PlatformVersion", MessageFormat.format("{0}+{1}", productID, version));
            HiDataStatistics.getInstance().logEvent(getContext(), "ProductPlatform", params2);
        }
    }

    @Override
    public void fillCredentials(String userName, String serverAddress, String port) {
        if (TextUtils.isEmpty(userNameEdit.getText().toString().trim())) {
            userNameEdit.setText(userName);
        }
        String latestServerAddress = serverHostEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(serverAddress) && TextUtils.isEmpty(latestServerAddress)) {
            serverHostEdit.setText(serverAddress);
            serverHostEdit.setTextColor(getContext().getResources().getColor(R.color.isms_portal_white_alpha60));
        }
        String latestServerPort = serverPortEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(port) && TextUtils.isEmpty(latestServerPort)) {
            serverPortEdit.setText(port);
            serverPortEdit.setTextColor(getContext().getResources().getColor(R.color.isms_portal_white_alpha60));
        }
        userNameEdit.requestFocus();
        userNameEdit.requestFocusFromTouch();
    }

    @Override
    public void showVerifyCode(Bitmap verifyCodeKey) {
        setLoadingIndicator(false);
        lastUserName = userNameEdit.getText().toString().trim();
        lastServerHost = serverHostEdit.getText().toString().trim();
        lastServerPort = serverPortEdit.getText().toString().trim();
        showVerifyCodeLayout();
        verifyCodeImage.setImageBitmap(verifyCodeKey);
    }

    @Override
    public void showErrorMessage(String message) {
        setLoadingIndicator(false);
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showShort(message);
        }
    }

    @Override
    public void showPasswordChangeDialog(String message, final String userId) {
        if (verifyCodeLayout != null) {
            verifyCodeEdit.setText("");
            verifyCodeLayout.setVisibility(View.GONE);
        }
        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.IsmsPortalCustomDialog).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        // show() comes before setting the window content because the dialog installs its own
        // content when first shown, which would replace anything set earlier.
        dialog.show();
        final Window window = dialog.getWindow();
        // With no window the dialog stays shown without this layout and without either button
        // listener.
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.isms_portal_widget_dialog_normal);
        TextView textView = window.findViewById(R.id.dialog_normal_content);
        textView.setText(R.string.isms_portal_change_password_dialog);
        textView.setTextSize(14);
        textView.setTextColor(getResources().getColor(R.color.isms_portal_gray_32));
        TextView title = window.findViewById(R.id.dialog_normal_title);
        title.setText(message);
        title.setVisibility(VISIBLE);
        window.findViewById(R.id.dialog_normal_leftbtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingIndicator(false);
                // The verify-code row was hidden above, so the button state is recomputed from the
                // remaining fields.
                updateSignInButton();
                dialog.cancel();
            }
        });
        window.findViewById(R.id.dialog_normal_rightbtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                String userName = userNameEdit.getText().toString().trim();
                String serverAddress = serverHostEdit.getText().toString().trim();
                String serverPort = serverPortEdit.getText().toString().trim();
                PortalPreferences.getInstance().setUserName(userName);
                PortalPreferences.getInstance().setServerAddress(serverAddress);
                PortalPreferences.getInstance().setServerPort(serverPort);
                setLoadingIndicator(false);
                // Read before the field is cleared so the old password still reaches the change
                // screen.
                String oldPsd = passwordEdit.getText().toString();
                passwordEdit.setText("");
                Activity activity = ISMSUtils.getActivity(LoginView.this);
                Intent intent = new Intent(activity, PasswordChangeActivity.class);
                intent.putExtra("portal_psd_modify_id", userId);
                intent.putExtra("portal_old_psd", oldPsd);
                Activity activity1 = ISMSUtils.getActivity(LoginView.this);
                activity1.startActivity(intent);
            }
        });
    }

    /**
     * Shows or dismisses the progress dialog bound to the hosting activity; the dismiss branch
     * runs on every outcome path and on detach, including when no dialog is showing.
     */
    public void setLoadingIndicator(boolean active) {
        if (active) {
            ProgressDialogUtils.showProgressDialogWithTip(ISMSUtils.getActivity(this), R.string.isms_portal_is_login);
        } else {
            ProgressDialogUtils.dismissProgressDialog();
        }
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Starts MainActivity with a zoom transition. If an event id came with the launch, it builds
     * an intent with action "p.messageDetail" for this app's package p, limited to that package,
     * and starts it only when some activity resolves it. The hosting activity is finished in every
     * case.
     */
    private void navigateToMain() {
        GLog.d("ContentValues", "login success");
        Intent intent = new Intent(getContext(), MainActivity.class);
        ISMSUtils.getActivity(LoginView.this).startActivity(intent);
        ISMSUtils.getActivity(LoginView.this).overridePendingTransition(R.anim.isms_portal_anim_zoom_in, R.anim.isms_portal_anim_zoom_out);
        setLoadingIndicator(false);
        if (!TextUtils.isEmpty(eventId)) {
            final String action = AppUtils.getAppPackageName(ISMSUtils.getActivity(LoginView.this)) + ".messageDetail";
            Intent detailIntent = new Intent();
            detailIntent.setPackage(AppUtils.getAppPackageName(ISMSUtils.getActivity(LoginView.this)));
            detailIntent.setAction(action);
            detailIntent.putExtra("eventId", eventId);
            detailIntent.putExtra("happenTime", startTime);
            List<ResolveInfo> dResult = ISMSUtils.getActivity(LoginView.this).getPackageManager().queryIntentActivities(detailIntent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            // An empty match list means no activity can handle the detail intent, so it is skipped
            // rather than started and left to throw ActivityNotFoundException.
            boolean isDetailCallAble = dResult.size() > 0 ? true : false;
            if (isDetailCallAble) {
                ISMSUtils.getActivity(LoginView.this).startActivity(detailIntent);
            }
        }
        ISMSUtils.getActivity(LoginView.this).finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        KeyboardUtils.hideSoftInput(ISMSUtils.getActivity(this));
        return super.onTouchEvent(event);
    }

    private void updateVerifyCodeVisibility() {
        // The row is shown only when all three fields are non-empty and equal the values saved by
        // showVerifyCode; TextUtils.equals with a null saved value is false, so before any code
        // arrives the row stays hidden.
        String userName = userNameEdit.getText().toString().trim();
        String serverAddress = serverHostEdit.getText().toString().trim();
        String serverPort = serverPortEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(serverAddress) && !TextUtils.isEmpty(serverPort) && TextUtils.equals(userName, lastUserName)
                && TextUtils.equals(serverAddress, lastServerHost) && TextUtils.equals(serverPort, lastServerPort)) {
            showVerifyCodeLayout();
        } else {
            // If no code has ever been shown the row has not been inflated, so there is nothing to
            // hide.
            if (verifyCodeLayout != null) {
                verifyCodeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Host and port get the same watcher as the user name because a verify code is tied to all
     * three. With no saved server address the server block starts open, so the user can enter one.
     * The header toggles the block between shown with an up arrow and hidden with a down arrow.
     */
    private void initServerSection() {
        serverHostEdit = findViewById(R.id.server_host_edit);
        serverPortEdit = findViewById(R.id.server_port_edit);
        serverHostEdit.addTextChangedListener(new LoginInputWatcher());
        serverPortEdit.addTextChangedListener(new LoginInputWatcher());
        serverShowHideImage = findViewById(R.id.server_show_hide_image);
        View serverControlLayout = findViewById(R.id.server_set_control_layout);
        serverInfoLayout = findViewById(R.id.server_info_set_layout);
        //服务器地址未配置的话直接显示配置页面
        if (TextUtils.isEmpty(PortalPreferences.getInstance().getServerAddress())) {
            serverInfoLayout.setVisibility(VISIBLE);
            serverShowHideImage.setImageResource(R.drawable.isms_portal_icon_arrow_up);
        } else {
            serverInfoLayout.setVisibility(View.GONE);
            serverShowHideImage.setImageResource(R.drawable.isms_portal_icon_arrow_down);
        }
        serverControlLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (serverInfoLayout.getVisibility() != View.VISIBLE) {
                    serverInfoLayout.setVisibility(VISIBLE);
                    serverShowHideImage.setImageResource(R.drawable.isms_portal_icon_arrow_up);
                } else {
                    serverInfoLayout.setVisibility(View.GONE);
                    serverShowHideImage.setImageResource(R.drawable.isms_portal_icon_arrow_down);
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, setting that field's
     * error and focusing it. The order is user name, password, verify code if its row is visible,
     * host, then port. Only when every check passes is the progress dialog shown and the presenter
     * called.
     */
    private void attemptLogin() {
        userNameEdit.setError(null);
        passwordEdit.setError(null);
        String userName = userNameEdit.getText().toString().trim();
        // The password is not trimmed, so surrounding spaces are part of it and count toward the
        // length check.
        String password = passwordEdit.getText().toString();
        String verifyCode = "";
        String serverAddress = serverHostEdit.getText().toString().trim();
        String serverPort = serverPortEdit.getText().toString().trim();
        // 检查用户名是否填写
        if (TextUtils.isEmpty(userName)) {
            userNameEdit.setError(getResources().getString(R.string.isms_portal_login_name_empty));
            userNameEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            passwordEdit.setError(getResources().getString(R.string.isms_portal_login_password_empty));
            passwordEdit.requestFocus();
            return;
        }
        // Example: "abcd" (4 characters) fails isValidPassword, "abcde" (5) passes.
        if (!TextUtils.isEmpty(password) && !isValidPassword(password)) {
            passwordEdit.setError(getResources().getString(R.string.isms_portal_login_error_invalid_password));
            passwordEdit.requestFocus();
            return;
        }
        if (verifyCodeLayout != null && verifyCodeLayout.getVisibility() == View.VISIBLE) {
            verifyCode = verifyCodeEdit.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                verifyCodeEdit.setError(getResources().getString(R.string.isms_portal_login_verify_code_empty));
                verifyCodeEdit.requestFocus();
                return;
            }
            // Exactly four characters pass, e.g. "7k2Q"; "123" and "12345" are rejected.
            if (!TextUtils.isEmpty(verifyCode) && !isValidVerifyCode(verifyCode)) {
                verifyCodeEdit.setError(getResources().getString(R.string.isms_portal_login_error_invalid_verify_code));
                verifyCodeEdit.requestFocus();
                return;
            }
        }
        if (TextUtils.isEmpty(serverAddress)) {
            serverHostEdit.setError(getResources().getString(R.string.isms_portal_server_address_empty));
            serverHostEdit.requestFocus();
            return;
        }
        if (!isValidServerAddress(serverAddress)) {
            serverHostEdit.setError(getResources().getString(R.string.isms_portal_server_address_format_error));
            serverHostEdit.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(serverPort)) {
            serverPortEdit.setError(getResources().getString(R.string.isms_portal_server_port_empty));
            serverPortEdit.requestFocus();
            return;
        }
        // The port must be 1–65535; "0" and "70000" are rejected. A value too large for an int
        // is rejected as well.
        int port;
        try {
            port = Integer.parseInt(serverPort);
        } catch (NumberFormatException e) {
            // Any unparsable text, such as "8a", becomes 0 so the range check below rejects it
            // with the same port-format message.
            port = 0;
        }
        if (port > 65535 || port == 0) {
            serverPortEdit.setError(getResources().getString(R.string.isms_portal_server_port_format_error));
            serverPortEdit.requestFocus();
            return;
        }
        setLoadingIndicator(true);
        // Repeats the visibility test from validation, so the code sent is the one just checked.
        if (verifyCodeLayout != null && verifyCodeLayout.getVisibility() == View.VISIBLE) {
            presenter.loginWithVerifyCode(userName, password, verifyCode, serverAddress, serverPort);
        } else {
            presenter.login(userName, password, serverAddress, serverPort);
        }
        GLog.d("ContentValues", "user: " + userName + " attempt to login, server address is " + serverAddress + ":" + serverPort);
    }

    private boolean isValidVerifyCode(String code) {
        return code.length() == 4;
    }

    private boolean isValidPassword(String password) {
        return password.length() > 4;
    }

    private boolean isValidServerAddress(String host) {
        String ipRegex = "^((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))$";// ip地址
        String domainRegex = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)";// 域名
        Pattern ipPattern = Pattern.compile(ipRegex);
        Matcher matcher = ipPattern.matcher(host);
        if (matcher.find()) {
            return true;
        } else {
            Pattern domainPattern = Pattern.compile(domainRegex, Pattern.CASE_INSENSITIVE);
            matcher = domainPattern.matcher(host);
            return matcher.find();
        }
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    /**
     * Runs on every layout pass of the view tree while this view is attached.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindowVisibleDisplayFrame(r);
            // Root view height minus the bottom of the visible window frame estimates what the
            // keyboard covers. Example: root 1600 px, frame bottom 1000 px gives 600; with a 96 px
            // navigation bar the limit is 196, so the keyboard counts as open.
            int keyboardHeight = getRootView().getHeight();
            keyboardHeight = keyboardHeight - r.bottom;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
            // A gap of more than the navigation bar height plus 100 px counts as the keyboard
            // being open; the spacer then shrinks and the form scrolls up so the fields stay
            // visible.
            // Only a new height is set: setting the same one would ask for a layout, and so
            // call this listener again, on every frame.
            boolean keyboardOpen = keyboardHeight > getVirtualBarHeight() + 100;
            int spaceHeight = SizeUtils.dp2px(keyboardOpen ? 10.0F : 30.0F);
            if (layoutParams.height != spaceHeight) {
                layoutParams.height = spaceHeight;
                spaceView.setLayoutParams(layoutParams);
            }
            // The form is scrolled up by 20 dp while the keyboard is open and back to 0 when it
            // closes.
            scrollTo(0, keyboardOpen ? SizeUtils.dp2px(20.0F) : 0);
        }
    };

    /**
     * Navigation bar height is the real display height from getRealMetrics minus the usable height
     * from getHeight, e.g. 1920 − 1824 = 96 px. getRealMetrics is called by reflection; any
     * exception leaves the result 0, and so does a missing WindowManager, which lowers the
     * keyboard limit to 100 px.
     */
    private int getVirtualBarHeight() {
        int vh = 0;
        WindowManager windowManager = (WindowManager) ISMSUtils.getActivity(this).getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return vh;
        }
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * Attached to user name, host and port. Each edit re-decides the code row before the button,
     * because updateSignInButton reads that row's visibility.
     */
    private class LoginInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            //EditText变化时隐藏或显示验证码
            updateVerifyCodeVisibility();
            updateSignInButton();
        }
    }

    /**
     * Attached to user name, password and the verify-code field; these edits only affect the
     * button state.
     */
    private class ButtonStateWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSignInButton();
        }
    }

    /**
     * The button is disabled and dimmed to 30% white while any of user name, password, host or
     * port is empty. With all four filled it is enabled, unless the code row is visible and its
     * field is empty. Example: all four filled and a visible empty code field give a disabled
     * button.
     */
    private void updateSignInButton() {
        String userName = userNameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        String serverAddress = serverHostEdit.getText().toString().trim();
        String serverPort = serverPortEdit.getText().toString().trim();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(serverAddress) || TextUtils.isEmpty(serverPort)) {
            signInButton.setEnabled(false);
            signInButton.setTextColor(getResources().getColor(R.color.isms_portal_white_alpha30));
        } else {
            if (verifyCodeLayout != null && verifyCodeLayout.getVisibility() == View.VISIBLE) {
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                signInButton.setEnabled(!TextUtils.isEmpty(verifyCode));
                signInButton.setTextColor(TextUtils.isEmpty(verifyCode) ? getResources().getColor(R.color.isms_portal_white_alpha30)
                        : getResources().getColor(R.color.isms_portal_white));
            } else {
                signInButton.setEnabled(true);
                signInButton.setTextColor(getResources().getColor(R.color.isms_portal_white));
            }
        }
    }

    /**
     * Handles three cases. If the row is already visible it does nothing, keeping the typed code.
     * If it is hidden it shows it again with the code cleared and the button disabled. If it was
     * never inflated it inflates the stub and wires the code field and image.
     */
    private void showVerifyCodeLayout() {
        if (verifyCodeLayout != null && verifyCodeLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (verifyCodeLayout != null && verifyCodeLayout.getVisibility() == View.GONE) {
            verifyCodeLayout.setVisibility(VISIBLE);
            verifyCodeEdit.setText("");
            signInButton.setEnabled(false);
            signInButton.setTextColor(getResources().getColor(R.color.isms_portal_white_alpha30));
            return;
        }
        // A ViewStub can be inflated only once, so every later call goes through the visibility
        // branches above using the stored verifyCodeLayout.
        verifyCodeLayout = verifyCodeStub.inflate();
        verifyCodeEdit = verifyCodeLayout.findViewById(R.id.verify_code_edit);
        verifyCodeEdit.addTextChangedListener(new ButtonStateWatcher());
        verifyCodeImage = verifyCodeLayout.findViewById(R.id.verify_code_view);
        // Tapping the image asks the presenter for a new code using the current fields; a new
        // image arrives through showVerifyCode, which records those fields again.
        verifyCodeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String userName = userNameEdit.getText().toString().trim();
                String serverAddress = serverHostEdit.getText().toString().trim();
                String serverPort = serverPortEdit.getText().toString().trim();
                presenter.refreshVerifyCode(userName, serverAddress, serverPort);
            }
        });
    }
}
