/*
 * Supplies the settings screen by creating a new VideoSetFragment on every call; no instance is
 * cached or reused.
 */
package hik.bussiness.isms.vmspad.framework;

import androidx.fragment.app.Fragment;

import hik.bussiness.isms.vmspad.entry.IVMSPadEntry;
import hik.bussiness.isms.vmspad.setting.VideoSetFragment;

/**
 * 视频平台监控桌面
 */
public class VMSPadEntry implements IVMSPadEntry {
    @Override
    public Fragment getSettingFragment() {
        return new VideoSetFragment();
    }

}
