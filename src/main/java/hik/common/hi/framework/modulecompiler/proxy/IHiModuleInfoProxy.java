/*
 * Read-only getters through which one module reports its package, its name and the list of its
 * menus.
 */
package hik.common.hi.framework.modulecompiler.proxy;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;

import java.util.List;

/**
 * A module's name, package and menus, loaded by class name as <package>.HiModuleInfo$$HiProxy.
 */
public interface IHiModuleInfoProxy {
    String getModulePackage();

    String getModuleName();

    List<MenuProxyInfo> getMenuProxyInfoList();
}
