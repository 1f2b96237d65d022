/*
 * Pairs the password-change screen with its presenter: the view validates and submits, and the
 * presenter calls the server and reports back.
 */
package hik.bussiness.isms.portalpad.setting.password;

import hik.common.isms.basic.base.PresenterView;

public class PasswordContract {

    interface Presenter {

        void changePassword(String originPwd, String newPwd, String userId);
    }

    interface View2 extends PresenterView<Presenter> {
        void showSuccess();
        void showError(String error);
        void changePassword(String userId, String oldPassword);
        boolean isViewActive();
    }

}
