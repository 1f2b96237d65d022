/*
 * Sends the account screen's logout request through a RemoteLoginDataSource repository. The
 * constructor registers the presenter with the view through setPresenter, so creating it is enough
 * to bind both sides.
 */
package hik.bussiness.isms.portalpad.setting.account;

import hik.bussiness.isms.portalpad.data.DataCallback;
import hik.bussiness.isms.portalpad.data.PortalRepository;
import hik.bussiness.isms.portalpad.data.RemoteLoginDataSource;

public class UserAccountPresenter implements UserAccountContract.Presenter {
    private UserAccountContract.View2 view;
    private PortalRepository repository;

    /**
     * The view must be non-null, since setPresenter is called on it at once.
     */
    public UserAccountPresenter(UserAccountContract.View2 view) {
        this.view = view;
        repository = new RemoteLoginDataSource();
        this.view.setPresenter(this);
    }

    @Override
    public void logout() {
        // Both callbacks are empty, so the platform's answer does not affect the local
        // logout.
        repository.logout(new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onError(int errorCode, String errorMsg) {

            }
        });
    }
}
