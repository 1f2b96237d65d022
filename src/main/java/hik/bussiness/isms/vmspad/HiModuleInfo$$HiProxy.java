/*
 * Gives the framework this module's name, its package and three menu entries for preview, playback
 * and picture query, each built from an id, a resource name and an empty third value. Every call
 * returns a new list.
 */
package hik.bussiness.isms.vmspad;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Proxy类
 */
public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
    @Override
    public List<MenuProxyInfo> getMenuProxyInfoList() {
        List<MenuProxyInfo> menuProxyInfoList = new ArrayList<>();
        menuProxyInfoList.add(new MenuProxyInfo("vmspad_preview", "isms_vmspad_menu_image_preview", ""));
        menuProxyInfoList.add(new MenuProxyInfo("vmspad_replay", "isms_vmspad_menu_image_playback", ""));
        menuProxyInfoList.add(new MenuProxyInfo("vmspad_picture_query", "isms_vmspad_menu_image_picture_query", ""));
        return menuProxyInfoList;
    }

    @Override
    public String getModuleName() {
        return "b-isms-vmspad";
    }

    @Override
    public String getModulePackage() {
        return "hik.bussiness.isms.vmspad";
    }

}
