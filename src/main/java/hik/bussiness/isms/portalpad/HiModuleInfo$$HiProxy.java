/*
 * Reports the portal module's name and package to the module framework through its info proxy, and
 * declares no menus.
 */
package hik.bussiness.isms.portalpad;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {

    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        // A new empty list on each call, so this module contributes no menu entries.
        return new ArrayList<>();
    }

    @Override
    public String getModuleName() {
        return "b-isms-portalpad";
    }

    @Override
    public String getModulePackage() {
        return "hik.bussiness.isms.portalpad";
    }
}
