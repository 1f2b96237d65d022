package hik.common.hi.framework.menu.interfaces;

/**
 * A module's menu screens, found by HiModuleManager through the class scan.
 */
public interface IHiMenuDelegate extends IHiMenuAction {
}
