/*
 * The framework finds this class through its annotations and calls it on app lifecycle events.
 * Only onCreate does any work; the other IHiApplicationDelegate callbacks have empty bodies, so
 * this module does not react to memory, configuration, notification or foreground changes.
 */
package hik.bussiness.isms.mediafilepad.framework;

import android.content.res.Configuration;

import androidx.annotation.Keep;

import hik.common.hi.core.function.media.manager.HiMediaManager;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.modulecompiler.annotation.HiApplicationDelegateAnnotation;
import hik.common.hi.framework.modulecompiler.annotation.HiModuleAnnotation;

import java.util.Map;

/**
 * Application delegate of the "b-isms-mediafilepad" module (named by HiApplicationDelegate$$HiProxy):
 * at start-up it points the media store at the app's storage, where the file manager reads.
 */
@Keep
@HiApplicationDelegateAnnotation
@HiModuleAnnotation(moduleName = "b-isms-mediafilepad")
public class ApplicationDelegate implements IHiApplicationDelegate {

    @Override
    public void onCreate() {
        // Passes the framework's Application instance, not an activity, so the set-up is not tied
        // to any one screen.
        HiMediaManager.getInstance().init(HiFrameworkApplication.getInstance());
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void receiveRemoteNotification(boolean isForeground, Map<String, Object> notification) {
    }

    @Override
    public void enterForeground() {
    }

    @Override
    public void enterBackground() {
    }
}
