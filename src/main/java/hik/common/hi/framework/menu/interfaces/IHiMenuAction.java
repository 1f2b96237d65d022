/*
 * Lets the host ask, by menu key, either for a fragment to show or for the module to start its own
 * activity.
 */
package hik.common.hi.framework.menu.interfaces;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Gives the screen of a menu: a fragment shown by the host, or an activity it starts itself.
 */
public interface IHiMenuAction {
    Fragment getMenuFragment(String menuKey);

    /**
     * @return true when the menu was handled and later actions are not to be called
     */
    boolean startMenuActivity(Context context, String menuKey);
}
