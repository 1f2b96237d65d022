/*
 * Lets a module supply ready-made views for the host's me and settings screens, given a context,
 * the module name and the menu keys to build.
 */
package hik.common.hi.framework.itemview.interfaces;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Rows that a module adds to the host's "me" and settings screens.
 */
public interface IHiItemViewDelegate {
    List<View> getMeItemViewsOfModule(Context context, String moduleName, List<String> menuKeys);

    List<View> getSettingItemViewsOfModule(Context context, String moduleName, List<String> menuKeys);
}
