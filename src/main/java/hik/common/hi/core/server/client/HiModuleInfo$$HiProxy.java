/*
 * Describes this server-client module to the framework: a fixed package and module name, plus an
 * empty menu list, so no menu entries are registered.
 */
package hik.common.hi.core.server.client;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
    @Override
    public String getModulePackage() {
        return "hik.common.hi.core.server.client";
    }

    @Override
    public String getModuleName() {
        return "c-hi-core-serverclient";
    }

    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        // Each call returns a new empty list.
        List<MenuProxyInfo> menuProxyInfoList = new ArrayList<>();
        return menuProxyInfoList;
    }

}
