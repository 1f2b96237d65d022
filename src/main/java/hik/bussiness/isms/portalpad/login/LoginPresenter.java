/*
 * Drives the login screen by restoring saved credentials into the view, fetching a verification
 * picture first, and then either showing it or signing in at once with an empty code. Every
 * repository callback checks view.isReady() before it touches the view. On success it starts
 * message push and a menu refresh, and stores the user, server address, port, user type and ticket
 * in PortalPreferences. On failure it turns the error into text through ErrorDescUtils and may
 * fetch a fresh picture. captchaPending keeps refreshVerifyCode to one request at a time.
 */
package hik.bussiness.isms.portalpad.login;

import android.graphics.Bitmap;

import com.altelor.GLog;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.data.ErrorDescUtils;
import hik.bussiness.isms.portalpad.data.PortalRepository;
import hik.bussiness.isms.portalpad.data.RemoteLoginDataSource;
import hik.common.isms.upmservice.UPMDataSource;

class LoginPresenter implements LoginContract.Presenter {

    /**
     * Created as a RemoteLoginDataSource in the constructor; every sign-in and picture request
     * goes through it.
     */
    private PortalRepository accountRepository;

    private LoginContract.View2 view;

    /**
     * True while a refreshVerifyCode picture request has no answer yet; both of its callbacks
     * reset it, so further refresh calls are dropped until then.
     */
    private boolean captchaPending = false;

    /**
     * Registers itself with the view straight away, so the view holds its presenter before any
     * login call.
     */
    LoginPresenter(LoginContract.View2 view) {
        this.view = view;
        accountRepository = new RemoteLoginDataSource();
        this.view.setPresenter(this);
    }


    /**
     * The stored values are the ones a successful sign-in writes; they are pushed to the view only
     * while it is ready.
     */
    public void restoreLoginInfo() {
        String userName = PortalPreferences.getInstance().getUserName();
        String address = PortalPreferences.getInstance().getServerAddress();
        String port = PortalPreferences.getInstance().getServerPort();
        if (view.isReady()) {
            view.fillCredentials(userName, address, port);
        }
    }

    @Override
    public void loginWithVerifyCode(final String userName, final String password, String verifyCode,
                                    final String address, final String port) {
        accountRepository.loginByAccount(userName, password, verifyCode, true, address, port,
                new UPMDataSource.LoginCallback() {

                    @Override
                    public void onSignedIn(String ticket, int type) {
                        // Order here: start message push and refresh menus, store type 1 as true
                        // for setUserTypeAd, then the login flag and the entered user, address and
                        // port, tell the view, and save the ticket last.
                        if (view.isReady()) {
                            accountRepository.openMessagePush();
                            accountRepository.refreshMenus();
                            PortalPreferences.getInstance().setUserTypeAd(type == 1);
                            PortalPreferences.getInstance().setLoginSuccess(true);
                            PortalPreferences.getInstance().setUserName(userName);
                            PortalPreferences.getInstance().setServerAddress(address);
                            PortalPreferences.getInstance().setServerPort(port);
                            view.onLoginSuccess();
                            PortalPreferences.getInstance().saveAutoLoginTicket(ticket);
                        }
                    }

                    @Override
                    public void onSignInFailed(int errorCode, String reason, boolean isshowcode,
                                               int remainTime, long remainMinute) {
                        if (!view.isReady()) {
                            return;
                        }
                        // When the server asks for a code, a fresh picture is requested before the
                        // error is shown; refreshVerifyCode drops this if a refresh is already
                        // running.
                        if (isshowcode) {
                            refreshVerifyCode(userName, address, port);
                        }
                        String errorDesc = ErrorDescUtils.getLoginErrorDesc(errorCode,
                                reason, remainTime, remainMinute);
                        view.showErrorMessage(errorDesc);
                    }

                    @Override
                    public void onError(int errorCode, String desc, String url) {
                        // This path opens the password change dialog with the server's url instead
                        // of a plain message; the remaining time values passed are 0.
                        if (view.isReady()) {
                            String errorDesc = ErrorDescUtils.getLoginErrorDesc(errorCode, desc,
                                    0, 0);
                            view.showPasswordChangeDialog(errorDesc, url);
                        }
                    }

                });
    }

    @Override
    public void login(final String userName, final String password, final String address, final String port) {
        // Requests a 120 by 40 picture first. A bitmap means a code is needed, so it is shown and
        // login stops here. A null bitmap means none is needed, and login goes on at once with an
        // empty code.
        accountRepository.loadPicture(userName, 120, 40, address, port, new UPMDataSource.ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (!view.isReady()) {
                    return;
                }
                if (bitmap != null) {
                    view.showVerifyCode(bitmap);
                } else {
                    loginWithVerifyCode(userName, password, "", address, port);
                }
            }

            @Override
            public void onError(int errorCode, String desc) {
                if (view.isReady()) {
                    String errorDesc = ErrorDescUtils.getLoginErrorDesc(errorCode, desc, 0, 0);
                    view.showErrorMessage(errorDesc);
                }
            }
        });
    }

    @Override
    public void refreshVerifyCode(final String userName, String address, String port) {
        // A second call while the first is still unanswered only logs and returns, so overlapping
        // picture requests are not started.
        if (captchaPending) {
            GLog.d("LoginPresenter", "getCaptcha request is running, abort this click ");
            return;
        }
        captchaPending = true;
        accountRepository.loadPicture(userName, 120, 40, address, port, new UPMDataSource.ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (view.isReady()) {
                    view.showVerifyCode(bitmap);
                }
                // Cleared whether or not the view is still ready, so the next refresh can run.
                captchaPending = false;
            }

            @Override
            public void onError(int errorCode, String desc) {
                if (view.isReady()) {
                    String errorDesc = ErrorDescUtils.getLoginErrorDesc(errorCode, desc, 0, 0);
                    view.showErrorMessage(errorDesc);
                }
                captchaPending = false;
            }
        });
    }
}
