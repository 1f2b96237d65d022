/*
 * Maps each of the three menu keys declared in ApplicationDelegate to a new preview, playback or
 * picture query fragment. An unknown or null key gets null, and startMenuActivity returns false
 * for every key.
 */
package hik.bussiness.isms.vmspad.framework;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import hik.bussiness.isms.vmspad.playback.MultiPlaybackFragment;
import hik.bussiness.isms.vmspad.preview.MultiPreviewFragment;
import hik.bussiness.isms.vmspad.querypicture.PictureQueryFragment;
import hik.common.hi.framework.menu.interfaces.IHiMenuDelegate;

/**
 * 菜单条目入口
 */
public class VideoMenuDelegate implements IHiMenuDelegate {
    @Override
    public Fragment getMenuFragment(String menuKey) {
        if (TextUtils.equals(menuKey, "vmspad_preview")) {
            return MultiPreviewFragment.newInstance();
        } else if (TextUtils.equals(menuKey, "vmspad_replay")) {
            return MultiPlaybackFragment.newInstance();
        }

        else if (TextUtils.equals(menuKey, "vmspad_picture_query")) {
            // PictureQueryFragment exposes its factory through a Kotlin companion object, which is
            // why the call goes through Companion.
            return PictureQueryFragment.Companion.newInstance();
        }
        return null;
    }

    @Override
    public boolean startMenuActivity(Context context, String menuKey) {
        return false;
    }
}
