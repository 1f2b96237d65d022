/*
 * Lets the host request, by menu key, one extra title bar view from a module.
 */
package hik.common.hi.framework.menu.interfaces;

import android.content.Context;
import android.view.View;

/**
 * Gives the extra view a menu shows in the host's title bar.
 */
public interface IHiMenuExtraViewAction {
    View getMenuExtraView(Context context, String menuKey);
}
