/*
 * Thin presenter: menus come straight from HiMenuManager, and the saved order is stored and read
 * through a repository it creates itself. It registers with the view in its constructor.
 */
package hik.bussiness.isms.portalpad.main;

import hik.bussiness.isms.portalpad.data.PortalRepository;
import hik.bussiness.isms.portalpad.data.RemoteLoginDataSource;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.menu.entity.HiMenu;

import java.util.List;

/**
 * Gives the main screen the menus of the modules in the app that the platform grants the user,
 * and keeps the order the user drags them into (per user and server).
 */
class MainMenuPresenter implements MainContract.MainPresenter {

    private final MainContract.MainView view;

    /**
     * Always a RemoteLoginDataSource, created along with the presenter, so no other repository can
     * be supplied.
     */
    private final PortalRepository repository = new RemoteLoginDataSource();

    MainMenuPresenter(MainContract.MainView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadMenus2() {
        // The array goes to the view unchanged, with no sorting by the saved order here.
        view.showMenus(HiMenuManager.getInstance().getMenuArray());
    }

    @Override
    public void saveMenuOrder(List<HiMenu> menus) {
        repository.saveMenus(menus);
    }

    @Override
    public List<HiMenu> getSavedMenuOrder() {
        return repository.getMenus();
    }
}
