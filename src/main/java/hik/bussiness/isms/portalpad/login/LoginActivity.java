/*
 * Hosts the login screen. It builds a LoginView carrying the event id and happen time from the
 * launching intent and creates a LoginPresenter for that view. It reloads the saved login info on
 * every resume, including the first one after onCreate. It keeps the shared menu-ready flag true
 * from creation until the activity is destroyed.
 */
package hik.bussiness.isms.portalpad.login;

import android.os.Bundle;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.common.isms.basic.base.BaseActivity;

public class LoginActivity extends BaseActivity {

    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String eventId = getIntent().getStringExtra("eventId");
        String startTime = getIntent().getStringExtra("happenTime");
        LoginView view = new LoginView(this);
        view.setEventId(eventId);
        view.setStartTime(startTime);
        setContentView(view);
        presenter = new LoginPresenter(view);
        PortalPreferences.getInstance().setMenuReady(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.restoreLoginInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PortalPreferences.getInstance().setMenuReady(false);
    }
}
