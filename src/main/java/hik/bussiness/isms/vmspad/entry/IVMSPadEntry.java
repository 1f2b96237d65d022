/*
 * Declares one call that hands back the module's settings screen as a Fragment.
 */
package hik.bussiness.isms.vmspad.entry;

import androidx.fragment.app.Fragment;

public interface IVMSPadEntry {
    Fragment getSettingFragment();
}
