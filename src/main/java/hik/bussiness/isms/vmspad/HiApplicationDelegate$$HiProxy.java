/*
 * Reports the fully qualified name of the class the framework uses as this module's application
 * delegate.
 */
package hik.bussiness.isms.vmspad;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

/**
 * Proxy类
 */
public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {
    @Override
    public String getCanonicalName() {
        return "hik.bussiness.isms.vmspad.framework.ApplicationDelegate";
    }

}
