/*
 * Mutable holder of a module's menu list, which starts empty and can be replaced as a whole.
 */
package hik.common.hi.framework.module.entity;

import hik.common.hi.framework.menu.entity.HiMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The menus one module provides.
 */
public class HiModuleInfo {
    private List<HiMenu> hiMenuList = new ArrayList<>();

    public List<HiMenu> getHiMenuList() {
        // Returns the held list itself, so changes a caller makes to it change this module info.
        return hiMenuList;
    }

    public void setHiMenuList(List<HiMenu> hiMenuList) {
        this.hiMenuList = hiMenuList;
    }
}
