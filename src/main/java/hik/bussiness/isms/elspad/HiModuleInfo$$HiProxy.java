/*
 * Describes this module to the framework: its module name, its package and a single menu entry.
 */
package hik.bussiness.isms.elspad;

import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.util.ArrayList;
import java.util.List;

public class HiModuleInfo$$HiProxy implements IHiModuleInfoProxy {
  @Override
  public List<MenuProxyInfo> getMenuProxyInfoList() {
    List<MenuProxyInfo> menuProxyInfoList = new ArrayList<MenuProxyInfo>();
    // The one entry pairs the route "elspad_event" with an icon and a tab selector, both given as
    // resource names in strings rather than ids.
    menuProxyInfoList.add(new MenuProxyInfo("elspad_event", "isms_elspad_icon_menu_image", "isms_elspad_selector_tab_image"));
    return menuProxyInfoList;
  }

  @Override
  public String getModuleName() {
    return "b_isms_elspad";
  }

  @Override
  public String getModulePackage() {
    return "hik.bussiness.isms.elspad";
  }
}
