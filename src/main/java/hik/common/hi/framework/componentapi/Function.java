/*
 * Root of the component API interfaces; each one reports its lookup key through getKey.
 */
package hik.common.hi.framework.componentapi;

/**
 * A component API found by its key ("/module/api") through HiModuleManager.callComponentAPI.
 */
public interface Function {
    String getKey();
}
