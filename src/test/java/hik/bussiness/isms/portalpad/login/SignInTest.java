/*
 * Robolectric tests of signing in to the PlatformServer through the login screen, auto-login by
 * ticket, forced password change, a lost session and logout. Each test starts the server on the
 * port from a system property (18443 by default) and signs in through signIn, which types into the
 * login fields and clicks the button. The test then polls with AppScreens helpers for the next
 * screen, a toast or a dialog. In PAUSED looper mode, main-looper work runs only when a test idles
 * it, so every wait goes through waitForApp. @After ends the app before stopping the server.
 */
package hik.bussiness.isms.portalpad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import host.DeviceKeyStore;

import hik.bussiness.isms.portalpad.AppScreens;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.bussiness.isms.portalpad.setting.account.UserAccountActivity;
import hik.bussiness.isms.portalpad.setting.password.PasswordChangeActivity;
import hik.bussiness.isms.portalpad.splash.SplashActivity;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import platform.PlatformServer;

/** Signing in to the stand-in platform through the app's login screen, session and logout. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignInTest {

    @Before
    public void startPlatform() throws Exception {
        DeviceKeyStore.install(null);
        PlatformServer.start(Integer.getInteger("stand-in.port", 18443));
        PortalPreferences.getInstance().setFirstOpen(false);
    }

    @After
    public void stopPlatform() {
        // endApp comes before the server stops, so the client's logout is made while the server
        // still answers.
        AppScreens.endApp();
        PlatformServer.stop();
    }

    private LoginActivity signIn(String user, String password) {
        LoginActivity login = AppScreens.open(LoginActivity.class, new Intent());
        AppScreens.type(login, R.id.user_name, user);
        AppScreens.type(login, R.id.password, password);
        AppScreens.type(login, R.id.server_host_edit, "127.0.0.1");
        AppScreens.type(login, R.id.server_port_edit, System.getProperty("stand-in.port", "18443"));
        login.findViewById(R.id.sign_in_button).performClick();
        return login;
    }

    /** The button of the app's dialog that shows up, waiting for it up to 15 s. */
    private static View dialogButton(int id) throws InterruptedException {
        // Looks for the id inside the latest dialog's window each round; the dialog comes from
        // background work, so it may appear only after several rounds.
        for (int i = 0; i < 150; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View button = dialog == null ? null : dialog.getWindow().findViewById(id);
            if (button != null) {
                return button;
            }
            AppScreens.waitForApp(100);
        }
        return null;
    }

    @Test
    public void signInOpensMainAndTheNextStartSignsInByTicket() throws Exception {
        // A good sign-in starts MainActivity and stores the success flag, the account and an
        // auto-login ticket.
        Intent main = AppScreens.nextStarted(signIn("admin", "Admin123!"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(PortalPreferences.getInstance().isLoginSuccess());
        assertEquals("user-admin", HiCoreServerClient.getInstance().getAccountInfo().getUserIndexCode());
        assertFalse(PortalPreferences.getInstance().getAutoLoginTicket().isEmpty());

        // A fresh splash screen with that ticket stored goes straight to MainActivity, with no
        // login screen in between.
        SplashActivity splash = AppScreens.open(SplashActivity.class, new Intent());
        assertEquals(MainActivity.class.getName(), AppScreens.nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void aPortTooLargeForAnIntShowsThePortFormatError() throws Exception {
        LoginActivity login = AppScreens.open(LoginActivity.class, new Intent());
        AppScreens.type(login, R.id.user_name, "admin");
        AppScreens.type(login, R.id.password, "Admin123!");
        AppScreens.type(login, R.id.server_host_edit, "127.0.0.1");
        // 99999999999 is larger than Integer.MAX_VALUE (2147483647), so the port cannot be parsed
        // as an int; the port field shows its format error and no request is made.
        AppScreens.type(login, R.id.server_port_edit, "99999999999");
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(login.getString(R.string.isms_portal_server_port_format_error),
                String.valueOf(((TextView) login.findViewById(R.id.server_port_edit)).getError()));
    }

    @Test
    public void wrongPasswordsShowTheServersTextThenTheVerifyCodeIsAskedAndSent() throws Exception {
        LoginActivity login = signIn("admin", "Wrong1234");
        // The server's message is shown as a toast as it stands, counting down 4, 3 and 2 tries
        // over three wrong passwords.
        assertTrue(AppScreens.toastShown("Wrong user name or password. 4 tries left."));
        login.findViewById(R.id.sign_in_button).performClick();
        assertTrue(AppScreens.toastShown("Wrong user name or password. 3 tries left."));
        login.findViewById(R.id.sign_in_button).performClick();
        assertTrue(AppScreens.toastShown("Wrong user name or password. 2 tries left."));
        // After these failures the login screen adds a verify-code picture asynchronously. The
        // loop polls up to 15 s and stops as soon as the view exists.
        for (int i = 0; i < 150 && login.findViewById(R.id.verify_code_view) == null; i++) {
            AppScreens.waitForApp(100);
        }
        assertNotNull("the verify-code picture shows", login.findViewById(R.id.verify_code_view));
        AppScreens.type(login, R.id.password, "Admin123!");
        // verifyCodeShown returns the code the server issued for admin, so the fourth try passes
        // with the right password.
        AppScreens.type(login, R.id.verify_code_edit, PlatformServer.verifyCodeShown("admin"));
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(MainActivity.class.getName(), AppScreens.nextStarted(login).getComponent().getClassName());

        // An unknown user name gets the server's own text.
        signIn("nobody", "Nobody123");
        assertTrue(AppScreens.toastShown("The user does not exist."));
    }

    @Test
    public void aPasswordTheUserMustChangeIsChangedOnTheChangePasswordScreen() throws Exception {
        // This user must change the password: the dialog's right button opens the change screen,
        // saving from the title returns to login, and the new password then signs in.
        LoginActivity login = signIn("newuser", "Initial123!");
        dialogButton(R.id.dialog_normal_rightbtn).performClick();
        PasswordChangeActivity change = AppScreens.open(AppScreens.nextStarted(login));
        AppScreens.type(change, R.id.edt_pswd_origin, "Initial123!");
        AppScreens.type(change, R.id.edt_pswd_new, "Changed456#");
        AppScreens.type(change, R.id.edt_pswd_new_repeat, "Changed456#");
        change.findViewById(R.id.isms_portal_title_right_text).performClick();
        assertEquals(LoginActivity.class.getName(), AppScreens.nextStarted(change).getComponent().getClassName());

        assertEquals(MainActivity.class.getName(),
                AppScreens.nextStarted(signIn("newuser", "Changed456#")).getComponent().getClassName());
    }

    @Test
    public void lostKeepAliveThatCantSignInAgainLeadsBackToLogin() throws Exception {
        AppScreens.nextStarted(signIn("admin", "Admin123!"));
        // Makes the server refuse the current session. Resetting ShadowDialog ensures the dialog
        // found next is the one the lost session raises.
        PlatformServer.invalidateSessions(true);
        ShadowDialog.reset();
        // A client token request is refused like a keep-alive: the session is lost.
        new Thread(() -> HiCoreServerClient.getInstance().requestClientToken(true, false)).start();
        // The token request runs on its own thread, while dialogButton keeps idling the main
        // looper until the mid-button dialog appears.
        View confirm = dialogButton(R.id.dialog_normal_midbtn);
        // The success flag is already cleared while the dialog is still up.
        assertFalse(PortalPreferences.getInstance().isLoginSuccess());
        confirm.performClick();
        // With no session, a newly opened MainActivity sends the user on to the login screen.
        assertEquals(LoginActivity.class.getName(),
                AppScreens.nextStarted(AppScreens.open(MainActivity.class, new Intent())).getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        AppScreens.nextStarted(signIn("admin", "Admin123!"));
        // Exactly one session exists on the server after signing in.
        assertEquals(1, PlatformServer.sessionCount());
        UserAccountActivity account = AppScreens.open(UserAccountActivity.class, new Intent());
        account.findViewById(R.id.logout_text).performClick();
        dialogButton(R.id.dialog_normal_rightbtn).performClick();

        assertEquals(LoginActivity.class.getName(), AppScreens.nextStarted(account).getComponent().getClassName());
        // Logout clears the stored ticket, so the next start cannot sign in by ticket.
        assertTrue(PortalPreferences.getInstance().getAutoLoginTicket().isEmpty());
        // The server drops the session asynchronously, so the count is polled for up to 5 s (50
        // rounds of 100 ms).
        for (int i = 0; i < 50 && PlatformServer.sessionCount() > 0; i++) {
            AppScreens.waitForApp(100);
        }
        assertEquals(0, PlatformServer.sessionCount());
    }
}
