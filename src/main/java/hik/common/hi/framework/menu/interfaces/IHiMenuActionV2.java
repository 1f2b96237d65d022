/*
 * Extends the menu action with a view that the host can use as the menu's title.
 */
package hik.common.hi.framework.menu.interfaces;

import android.content.Context;
import android.view.View;

/**
 * A menu action that also gives the title view of its menu.
 */
public interface IHiMenuActionV2 extends IHiMenuAction {
    View getMenuTitle(Context context, String menuKey);
}
