/*
 * Gives the framework the fully qualified name of the class to use as this module's application
 * delegate.
 */
package hik.bussiness.isms.mediafilepad;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {
    @Override
    public String getCanonicalName() {
        return "hik.bussiness.isms.mediafilepad.framework.ApplicationDelegate";
    }
}
