/*
 * Supplies the framework's module-info proxy with this module's package and name, and declares no
 * menus.
 */
package hik.common.isms.umeng;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {

    @Override
    public String getModulePackage() {
        return "hik.common.isms.umeng";
    }

    @Override
    public String getModuleName() {
        return "c-isms-umeng";
    }

    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        // Returns a new empty list on each call, so no menu entries are registered for this
        // module.
        return new ArrayList<>();
    }
}
