/*
 * Maps the elspad_event menu key to a fresh MessageCenterPadFragment and returns null for any
 * other key. startMenuActivity returns false, so this delegate never launches an activity itself.
 */
package hik.bussiness.isms.elspad.framework;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

import hik.bussiness.isms.elspad.center.MessageCenterPadFragment;
import hik.common.hi.framework.menu.interfaces.IHiMenuDelegate;

@Keep
public class MessageMenuDelegate implements IHiMenuDelegate {
    @Override
    public Fragment getMenuFragment(String s) {
        // TextUtils.equals accepts null, so a null key simply falls through to null.
        if (TextUtils.equals(s, "elspad_event")) {
            // Each call builds a new fragment instance, and no fragment is reused between calls.
            return MessageCenterPadFragment.newInstance();
        }
        return null;
    }

    @Override
    public boolean startMenuActivity(Context context, String s) {
        return false;
    }
}
