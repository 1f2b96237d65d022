/*
 * Supplies the header extra view for the elspad_event menu: a search icon whose click asks the
 * module manager for an IExtraViewFragmentDelegate. The click is forwarded to that delegate, if
 * one is registered. Empty or other menu keys get null.
 */
package hik.bussiness.isms.elspad.framework;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Keep;

import hik.bussiness.isms.elspad.R;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.menu.interfaces.IHiMenuExtraViewDelegate;

@Keep
public class ExtraViewDelegate implements IHiMenuExtraViewDelegate {

    @Override
    public View getMenuExtraView(final Context context, String menuKey) {
        // The empty-key check comes first; for an empty key, TextUtils.equals alone would also
        // return false.
        if (TextUtils.isEmpty(menuKey))
            return null;
        if (!TextUtils.equals(menuKey, "elspad_event"))
            return null;
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.isms_elspad_icon_search);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new delegate object is requested on every click rather than cached. The click
                // does nothing when no implementation is registered.
                IExtraViewFragmentDelegate fragmentDelegate = HiModuleManager.getInstance().getNewObjectWithInterface(IExtraViewFragmentDelegate.class);
                if (fragmentDelegate != null) {
                    fragmentDelegate.onExtraViewClick(context);
                }
            }
        });
        return null;
    }
}
