/*
 * One getter that yields the delegate's fully qualified class name as a string.
 */
package hik.common.hi.framework.modulecompiler.proxy;

/**
 * Names a module's application delegate, loaded by class name as
 * <package>.HiApplicationDelegate$$HiProxy.
 */
public interface IHiApplicationDelegateProxy {
    String getCanonicalName();
}
