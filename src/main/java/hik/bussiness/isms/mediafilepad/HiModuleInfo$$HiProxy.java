/*
 * Reports this module's identity to the framework: a fixed module name, a fixed package and a menu
 * list that is always empty.
 */
package hik.bussiness.isms.mediafilepad;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        // A fresh, mutable list is built on each call.
        List<MenuProxyInfo> list = new ArrayList<>();
        return list;
    }

    @Override
    public String getModuleName() {
        return "b-isms-mediafilepad";
    }

    @Override
    public String getModulePackage() {
        return "hik.bussiness.isms.mediafilepad";
    }
}
