package hik.common.hi.framework.menu.interfaces;

/**
 * A module's menu extra views, found by HiModuleManager through the class scan.
 */
public interface IHiMenuExtraViewDelegate extends IHiMenuExtraViewAction {
}
