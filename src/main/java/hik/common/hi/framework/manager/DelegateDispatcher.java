/*
 * Fans each application lifecycle event out to a fixed list of IHiApplicationDelegate instances,
 * calling the matching method on each one in list order. The list is copied once in the
 * constructor, and HiModuleManager builds a new dispatcher on each loadModules run.
 */
package hik.common.hi.framework.manager;

import android.content.res.Configuration;

import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

 class DelegateDispatcher {
    /**
     * Holds its own copy, so later changes to the list passed to the constructor do not change who
     * receives events.
     */
    private List<IHiApplicationDelegate> delegates = new ArrayList();

    /**
     * A null list leaves the dispatcher empty, so every dispatch method then does nothing.
     */
    DelegateDispatcher(List<IHiApplicationDelegate> delegates) {
        if (null == delegates) {
            return;
        }
        this.delegates.addAll(delegates);
    }

     /**
      * Delegates run one after another in list order; an exception thrown by one propagates out,
      * and the delegates after it are not called.
      */
     void dispatchCreate() {
        for (IHiApplicationDelegate delegate : delegates) {
            delegate.onCreate();
        }
    }

     void dispatchTrimMemory(int level) {
        for (IHiApplicationDelegate delegate : delegates) {
            delegate.onTrimMemory(level);
        }
    }

     void dispatchConfigurationChanged(Configuration newConfig) {
        for (IHiApplicationDelegate delegate : delegates) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

     void dispatchRemoteNotification(boolean isForeground, Map<String, Object> notification) {
        for (IHiApplicationDelegate delegate : delegates) {
            delegate.receiveRemoteNotification(isForeground, notification);
        }
    }

     void dispatchEnterBackground() {
        for (IHiApplicationDelegate delegate : delegates) {
            delegate.enterBackground();
        }
    }

     void dispatchEnterForeground() {
        for (IHiApplicationDelegate delegate : delegates) {
            delegate.enterForeground();
        }
    }

     void dispatchTerminate() {
        for (IHiApplicationDelegate delegate : delegates) {
            delegate.onTerminate();
        }
    }

     void dispatchLowMemory() {
        for (IHiApplicationDelegate delegate : delegates) {
            delegate.onLowMemory();
        }
    }
}
