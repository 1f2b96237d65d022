/*
 * Carries a validated password change from the view to the repository and routes the outcome back.
 * The constructor builds a RemoteLoginDataSource and registers the presenter on the view. Each
 * request sends the old and new password, the user ID, and the server address and port read from
 * PortalPreferences. Results reach the view only while it reports itself active. When no user ID
 * was given, each success or error is also written to the business log, labelled by the version
 * string that fetchToken emits.
 */
package hik.bussiness.isms.portalpad.setting.password;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.data.ErrorDescUtils;
import hik.bussiness.isms.portalpad.data.PortalRepository;
import hik.bussiness.isms.portalpad.data.RemoteLoginDataSource;
import hik.common.isms.corewrapper.api.BusinessLogUtil;
import hik.common.isms.corewrapper.util.AppUtils2;
import hik.common.isms.upmservice.UPMDataSource;

import io.reactivex.functions.Function;

public class PasswordChangePresenter implements PasswordContract.Presenter {

    private PasswordContract.View2 view;
    private PortalRepository repository;

    public PasswordChangePresenter(
            PasswordContract.View2 view) {
        this.view = view;
        repository = new RemoteLoginDataSource();
        this.view.setPresenter(this);
        repository.fetchToken().subscribe();
    }

    @Override
    public void changePassword(String originPwd, String newPwd, final String userId) {
        String serverIp = PortalPreferences.getInstance().getServerAddress();
        String serverPort = PortalPreferences.getInstance().getServerPort();
        repository.updatePassword(originPwd, newPwd, userId, serverIp, serverPort, new UPMDataSource.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // A false result leaves the view untouched; only a true result shows success and,
                // without a user ID, logs it.
                if (view.isViewActive()) {
                    if (result) {
                        view.showSuccess();
                        if (TextUtils.isEmpty(userId)) {
                            queryVersionAndLog(true);
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String result) {
                if (view.isViewActive()) {
                    // A code with a mapped HTTP description shows that text; an unmapped code
                    // falls back to the message the callback received.
                    String errorStr = ErrorDescUtils.getHttpErrorDesc(errorCode);
                    if (TextUtils.isEmpty(errorStr)) {
                        errorStr = result;
                    }
                    view.showError(errorStr);
                    if (TextUtils.isEmpty(userId)) {
                        queryVersionAndLog(false);
                    }
                }
            }
        });
    }


    /**
     * The log labels depend on the version. Below 1.3.0 the action is modifyPwd; from 1.3.0 up to
     * below 1.4.0 it is modify; from 1.4.0 on it is modifyPwd again. The module is isecurephone
     * from 1.5.0 and isecure before that. For example, 1.3.2 logs modify under isecure, and 1.5.0
     * logs modifyPwd under isecurephone.
     */
    private void queryVersionAndLog(final boolean success) {
        repository.fetchToken().map(new Function<String, Object>() {
            @Override
            @SuppressLint("CheckResult")
            public Object apply(String tokenVersion) throws Exception {
                String actionType = "log.action.modifyPwd.displayName";
                if (AppUtils2.compareVersionsSafe(tokenVersion, "1.3.0") >= 0) {
                    actionType = "log.action.modify.displayName";
                }
                if (AppUtils2.compareVersionsSafe(tokenVersion, "1.4.0") >= 0) {
                    actionType = "log.action.modifyPwd.displayName";
                }
                String moduleId = "isecure";
                if (AppUtils2.compareVersionsSafe(tokenVersion, "1.5.0") >= 0) {
                    moduleId = "isecurephone";
                }
                BusinessLogUtil.getInstance().writePortalLog(moduleId, "log.moduleId.logMenu_portal.displayName",
                        actionType, "log.objectType.user.displayName",
                        PortalPreferences.getInstance().getUserName(),
                        "log.actionMessageId.modifyPwd.message",
                        success);
                return true;
            }
        }).subscribe();
    }
}
