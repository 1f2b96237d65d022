/*
 * Gives the module framework's application-delegate proxy the fully qualified name of the portal
 * module's delegate class.
 */
package hik.bussiness.isms.portalpad;

import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;

public class HiApplicationDelegate$$HiProxy implements IHiApplicationDelegateProxy {

    @Override
    public String getCanonicalName() {
        return "hik.bussiness.isms.portalpad.framework.ApplicationDelegate";
    }
}
