/*
 * Implements the framework's item-view hook but contributes no Me or Settings items: both methods
 * return null for every module name and sub-menu key list.
 */
package hik.bussiness.isms.elspad.framework;

import android.content.Context;
import android.view.View;

import hik.common.hi.framework.itemview.interfaces.IHiItemViewDelegate;

import java.util.List;

public class ItemViewDelegate implements IHiItemViewDelegate {

    @Override
    public List<View> getMeItemViewsOfModule(Context context, String moduleName, List<String> subMenusKey) {
        return null;
    }

    @Override
    public List<View> getSettingItemViewsOfModule(Context context, String moduleName, List<String> subMenusKey) {
        return null;
    }
}
