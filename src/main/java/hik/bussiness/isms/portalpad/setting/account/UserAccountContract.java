/*
 * Pairs the account screen's view, which receives its presenter, with a presenter offering logout.
 */
package hik.bussiness.isms.portalpad.setting.account;

import hik.common.isms.basic.base.PresenterView;

public class UserAccountContract {
    interface View2 extends PresenterView<Presenter> {

    }

    interface Presenter {
        void logout();
    }
}
