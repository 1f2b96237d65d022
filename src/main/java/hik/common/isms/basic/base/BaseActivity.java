/*
 * Sets the language stored in shared preferences on both this activity's context and the
 * application context, when the context is attached and again on each configuration change. Tracks
 * itself in ActivityRegistry from onCreate until onDestroy. When the system recreates it from
 * saved state, it relaunches the app's launch activity in a fresh task and asks the registry to
 * finish all activities.
 */
package hik.common.isms.basic.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.Utils;

import hik.common.isms.basic.utils.LocaleUtils;

/**
 * <p>
 * Activity基础类
 */
public class BaseActivity extends AppCompatActivity {

    protected <T extends View> T findView(@IdRes int resId) {
        return super.findViewById(resId);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Reads the private preferences file; if the key is absent, the string "default" is passed
        // to LocaleUtils.
        String language = newBase.getSharedPreferences("b-isms-portal", Context.MODE_PRIVATE).getString("isms_portal_app_language", "default");
        LocaleUtils.applyLanguage(newBase, language);
        //同步修改Application的Context语言
        LocaleUtils.applyLanguage(Utils.getApp(), language);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityRegistry.getInstance().addActivity(this);
        //从保存的状态恢复时，重新启动应用
        if (savedInstanceState != null) {
            // Runs only when the activity is recreated with saved state. This activity was added
            // to the registry just above, so it is already registered when finishAll runs after
            // the relaunch intent is sent.
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ActivityRegistry.getInstance().finishAll();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String language = getSharedPreferences("b-isms-portal", Context.MODE_PRIVATE).getString("isms_portal_app_language", "default");
        LocaleUtils.applyLanguage(this, language);
        //同步修改Application的Context语言
        LocaleUtils.applyLanguage(Utils.getApp(), language);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.getInstance().removeActivity(this);
    }

}
