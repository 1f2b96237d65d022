/*
 * Opens the app from a notification tap. onCreate and onNewIntent both pass the intent to
 * routeByIntent, which starts a message detail, login or splash screen and then finishes this
 * activity. Before routing, onCreate registers the vendor push channel that matches the device
 * maker. A launcher start that lands on top of an existing task is closed at once without routing.
 */
package com.hikvision.isms.dolphin.pad.push;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.umeng.message.UmengNotifyClickActivity;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.login.LoginActivity;
import hik.bussiness.isms.portalpad.splash.SplashActivity;
import hik.common.hi.core.function.utils.AppUtils;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

/**
 * 华为、小米、OPPO、vivo 等厂商推送通道的通知点击跳转页面
 */
public class PushJumpActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When this activity is not its task's root and was started as MAIN with
        // CATEGORY_LAUNCHER, other activities already sit below it. Finishing returns to that task
        // instead of stacking a new copy, and registration and routing are skipped.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        registerPushChannel();
        routeByIntent(getIntent());
    }

    //根据机型注册第三方推送通道
    private void registerPushChannel() {
        final String manufacturer = Build.MANUFACTURER;
        // The match on Build.MANUFACTURER is exact and case-sensitive, so a maker reported as
        // "huawei", or any brand not listed, registers no channel.
        switch (manufacturer) {
            case "HUAWEI":
                HuaWeiRegister.register(HiFrameworkApplication.getInstance());
                break;
            case "vivo":
                VivoRegister.register(HiFrameworkApplication.getInstance());
                break;
            case "Xiaomi":
                MiPushRegistar.register(HiFrameworkApplication.getInstance(), "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
                break;
            case "OPPO":
                OppoRegister.register(HiFrameworkApplication.getInstance(), "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(Intent intent) {
        super.onMessage(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The newly delivered intent replaces the stored one and is the one routed.
        setIntent(intent);
        routeByIntent(intent);
        super.onNewIntent(intent);
    }

    public void routeByIntent(Intent intent) {
        if (intent == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
            return;
        }
        // happenTime may be null; it is forwarded as an extra either way.
        String eventId = intent.getStringExtra("eventId");
        String happenTime = intent.getStringExtra("happenTime");
        // An empty or missing eventId falls through to the splash screen.
        if (!TextUtils.isEmpty(eventId)) {
            if (PortalPreferences.getInstance().isLoginSuccess()) {
                // The action is the app's package name plus ".messageDetail", and setPackage
                // limits resolution to this app.
                String mesageDetailAction = AppUtils.getAppPackageName(this) + ".messageDetail";
                Intent messageDetailIntent = new Intent();
                messageDetailIntent.setPackage(AppUtils.getAppPackageName(this));
                messageDetailIntent.setAction(mesageDetailAction);
                messageDetailIntent.putExtra("eventId", eventId);
                messageDetailIntent.putExtra("happenTime", happenTime);
                // MATCH_DEFAULT_ONLY counts only activities that declare CATEGORY_DEFAULT, which
                // are the ones startActivity would pick for this implicit intent. Checking first
                // avoids the ActivityNotFoundException that startActivity throws when nothing
                // matches.
                List<ResolveInfo> resolveInfoList = getPackageManager().
                        queryIntentActivities(messageDetailIntent, PackageManager.MATCH_DEFAULT_ONLY);
                boolean hasMessageDetailActvity = resolveInfoList.size() > 0;
                if (hasMessageDetailActvity) {
                    startActivity(messageDetailIntent);
                    finish();
                }
            } else {
                Intent loginIntent;
                // If isMenuReady is true and a LoginActivity is already in the task,
                // FLAG_ACTIVITY_CLEAR_TOP closes the activities above it; otherwise the splash
                // screen starts. Example: logged out with eventId "e1" and the menu ready gives
                // LoginActivity carrying eventId "e1" and happenTime.
                if (PortalPreferences.getInstance().isMenuReady()) {
                    loginIntent = new Intent(this, LoginActivity.class);
                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    loginIntent = new Intent(this, SplashActivity.class);
                }
                loginIntent.putExtra("eventId", eventId);
                loginIntent.putExtra("happenTime", happenTime);
                startActivity(loginIntent);
                finish();
            }
        } else {
            startActivity(new Intent(PushJumpActivity.this, SplashActivity.class));
            finish();
        }
    }
}
