/*
 * A plain holder whose three public, mutable string fields are set once by the constructor, in the
 * order name key, image key, tab image key.
 */
package hik.common.hi.framework.modulecompiler.info;

/**
 * A menu as a module's HiModuleInfo$$HiProxy lists it: its key and image resource names.
 */
public class MenuProxyInfo {
    public String menuNameKey;
    public String menuImageKey;
    public String menuTabImageKey;

    public MenuProxyInfo(String menuNameKey, String menuImageKey, String menuTabImageKey) {
        this.menuNameKey = menuNameKey;
        this.menuImageKey = menuImageKey;
        this.menuTabImageKey = menuTabImageKey;
    }
}
