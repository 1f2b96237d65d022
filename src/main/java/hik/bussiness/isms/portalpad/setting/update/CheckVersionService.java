/*
 * Runs a version check on the IntentService worker thread: it picks a version source, compares the
 * installed version name with the latest one, saves the result in PortalPreferences and, when an
 * upgrade is needed, sends a local broadcast with the latest version name. start tags the intent
 * with the action that onHandleIntent checks. The broadcast action is the one PortalReceiver
 * handles for its update dialog.
 */
package hik.bussiness.isms.portalpad.setting.update;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.altelor.GLog;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.common.hi.core.function.utils.AppUtils;
import hik.common.hi.core.function.version.HiVersion;
import hik.common.hi.core.function.version.IHiVersionDelegate;
import hik.common.hi.core.function.version.distribution.HiMobileDistributionPlatformDelegate;
import hik.common.hi.core.function.version.google.HiGooglePlayDelegate;
import hik.common.isms.corewrapper.util.AppUtils2;

/**
 * Checks for a newer app version on a worker thread, stores a need-update flag in
 * PortalPreferences and asks for the update notice when there is one.
 */
public class CheckVersionService extends IntentService {
    /**
     * Starts a check; when a newer version is found, the update notice is shown.
     */
    public static void start(final Context context) {
        context.startService(new Intent(context, CheckVersionService.class).setAction("portalpad_check_version"));
    }

    public CheckVersionService(final String name) {
        // IntentService uses this name for its worker thread.
        super(name);
    }

    /**
     * The system creates the service through this no-argument constructor; it names the worker
     * after the class.
     */
    public CheckVersionService() {
        this(CheckVersionService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(@Nullable final Intent intent) {
        if (intent == null) {
            return;
        }
        if (TextUtils.equals(intent.getAction(), "portalpad_check_version")) {
            // Overseas builds ask Google Play; other builds ask the distribution platform at the
            // URL kept in PortalPreferences.
            IHiVersionDelegate versionDelegate = AppUtils2.isOverseasProduct() ? new HiGooglePlayDelegate()
                    : new HiMobileDistributionPlatformDelegate(PortalPreferences.getInstance().getDistributionUrl());
            // The delegate stays set on the shared HiVersion singleton after this method returns.
            HiVersion.getInstance().setVersionDelegate(versionDelegate);
            String currentVersionName = AppUtils.getAppVersionName(this);
            GLog.d("CheckVersionService", "currentVersionName is " + currentVersionName);
            String latestVersionName = HiVersion.getInstance().getLatestVersion();
            GLog.d("CheckVersionService", "latestVersionName is " + latestVersionName);
            final boolean isNeedUpgrade = HiVersion.getInstance().isNeedUpgrade(currentVersionName, latestVersionName);
            // The flag is stored on every check, so a check that finds no upgrade also clears an
            // earlier true.
            PortalPreferences.getInstance().setNeedUpdate(isNeedUpgrade);
            GLog.d("CheckVersionService", isNeedUpgrade ? "need" : "no need to update version");
            if (isNeedUpgrade) {
                // Only a needed upgrade is broadcast, and the latest version name rides along as
                // an extra for the dialog text.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("portalpad_show_update_notice")
                        .putExtra("intent_key_latest_version", latestVersionName));
            }
        }
    }
}
