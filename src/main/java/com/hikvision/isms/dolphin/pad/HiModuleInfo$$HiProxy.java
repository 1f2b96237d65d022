/*
 * Describes the module to the framework. Its name matches the moduleName in AppDelegate's module
 * annotation, and its package matches this package. The menu list is a new empty list on each
 * call.
 */
package com.hikvision.isms.dolphin.pad;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description : 模块代理类
 */
public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
    @Override
    public String getModuleName() {
        return "AppDelegate";
    }

    @Override
    public String getModulePackage() {
        return "com.hikvision.isms.dolphin.pad";
    }

    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        return new ArrayList<MenuProxyInfo>();
    }
}
