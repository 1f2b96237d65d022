/*
 * Pairs the main screen's view and presenter: the presenter loads menus and saves or returns their
 * order, while the view shows them and reports whether it is active.
 */
package hik.bussiness.isms.portalpad.main;

import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.isms.basic.base.PresenterView;

import java.util.List;

public class MainContract {

    interface MainView extends PresenterView<MainPresenter> {

        void showMenus(List<HiMenu> menus);

        boolean isActive();

    }

    interface MainPresenter {

        void loadMenus2();

        void saveMenuOrder(List<HiMenu> menus);

        List<HiMenu> getSavedMenuOrder();

    }
}
