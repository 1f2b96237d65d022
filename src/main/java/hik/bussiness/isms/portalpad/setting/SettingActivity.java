/*
 * Builds a two-pane settings screen: the fixed rows and the push switch get listeners, module rows
 * come from every IHiItemViewDelegate, and the right pane opens on the about page. Clicks and
 * ShowSetEvent both swap the right pane through showPage, while help and traffic start new
 * activities. The activity is registered on EventBus from onCreate to onDestroy, so settings-page
 * requests from module rows arrive only while it exists.
 */
package hik.bussiness.isms.portalpad.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.data.RemoteLoginDataSource;
import hik.bussiness.isms.portalpad.setting.about.AboutFragment;
import hik.bussiness.isms.portalpad.setting.help.HelpActivity;
import hik.bussiness.isms.portalpad.setting.logs.LogSetFragment;
import hik.bussiness.isms.portalpad.setting.share.ShareQRFragment;
import hik.bussiness.isms.portalpad.setting.traffic.TrafficStatisticsActivity;
import hik.bussiness.isms.portalpad.setting.update.CheckVersionService;
import hik.bussiness.isms.vmspad.entry.IVMSPadEntry;
import hik.common.hi.core.function.msg.business.HiMessagePushManager;
import hik.common.hi.framework.itemview.interfaces.IHiItemViewDelegate;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.isms.basic.base.BaseActivity;
import hik.common.isms.basic.event.ShowSetEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings: the message push switch and the modules' setting rows on the left, the chosen page
 * (about, logs, share or a module's settings) on the right; help and traffic statistics open
 * their own screens, and "check version" asks for the latest version.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.isms_portal_activity_setting);
        ImageView backImage = findViewById(R.id.isms_portal_title_left_image);
        backImage.setImageResource(R.drawable.isms_portal_icon_title_back);
        backImage.setOnClickListener(this);
        ((TextView) findViewById(R.id.isms_portal_title_text)).setText(R.string.isms_portal_setting);
        // This activity is the one listener for all six rows; onClick tells them apart by view id.
        for (int id : new int[]{R.id.setting_about_text, R.id.setting_logs_text, R.id.setting_help_text,
                R.id.setting_traffic_text, R.id.setting_share_text, R.id.setting_version_text}) {
            findViewById(id).setOnClickListener(this);
        }
        initPushSwitch();
        addModuleSettingItems();
        // Registered after the module rows are in place; pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Every showPage replaces the fragment in setting_content_layout, so only one page is
        // shown at a time.
        showPage(new AboutFragment());
    }

    private void initPushSwitch() {
        SwitchCompat pushSwitch = findViewById(R.id.setting_push_switch);
        // Set before the listener is attached, so showing the stored value neither writes the
        // preference back nor opens push.
        pushSwitch.setChecked(PortalPreferences.getInstance().isMessagePushOpen());
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved first, whichever way the switch moved; push is then
                // opened or closed to match.
                PortalPreferences.getInstance().setMessagePush(isChecked);
                if (isChecked) {
                    // Fetches the push address and opens push with the switch now on.
                    new RemoteLoginDataSource().openMessagePush();
                } else {
                    HiMessagePushManager.getInstance().close();
                }
            }
        });
    }

    /**
     * Asks every module's item-view delegate for its setting rows, once per module with menus.
     */
    private void addModuleSettingItems() {
        // LinkedHashMap keeps modules in the order their first menu appears: menus a1 of A, b1 of
        // B and a2 of A give A with [a1, a2], then B with [b1].
        Map<String, List<String>> menuKeysByModule = new LinkedHashMap<>();
        for (HiMenu menu : HiMenuManager.getInstance().getMenuArray()) {
            if (!menuKeysByModule.containsKey(menu.getModuleName())) {
                menuKeysByModule.put(menu.getModuleName(), new ArrayList<String>());
            }
            menuKeysByModule.get(menu.getModuleName()).add(menu.getKey());
        }
        LinearLayout itemLayout = findViewById(R.id.setting_module_items_layout);
        List<IHiItemViewDelegate> delegates = HiModuleManager.getInstance()
                .getNewObjectsWithInterface(IHiItemViewDelegate.class);
        // Every delegate is asked about every module, so rows are grouped by delegate first and
        // module second; two delegates and three modules make six calls, and a null answer adds
        // nothing.
        for (IHiItemViewDelegate delegate : delegates) {
            for (Map.Entry<String, List<String>> module : menuKeysByModule.entrySet()) {
                List<View> views = delegate.getSettingItemViewsOfModule(this, module.getKey(), module.getValue());
                if (views != null) {
                    for (View view : views) {
                        itemLayout.addView(view);
                    }
                }
            }
        }
    }

    private void showPage(Fragment fragment) {
        // commitAllowingStateLoss lets the swap go through even after the activity state has been
        // saved, at the cost of that change being lost if the state is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.setting_content_layout, fragment).commitAllowingStateLoss();
    }

    /**
     * A module's setting row asks for that module's settings page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowSetEvent(ShowSetEvent event) {
        // Only event id 12294 from b-isms-vmspad is handled; equals is called on the literal, so a
        // null module name just fails the test.
        if (event.getEventId() != 12294 || !"b-isms-vmspad".equals(event.getModuleName())) {
            return;
        }
        // The entry is looked up when the event arrives; if none is found, the right pane stays as
        // it was.
        IVMSPadEntry entry = HiModuleManager.getInstance().getNewObjectWithInterface(IVMSPadEntry.class);
        if (entry != null) {
            showPage(entry.getSettingFragment());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back arrow closes the screen; a view id not listed here does nothing.
        if (id == R.id.isms_portal_title_left_image) {
            finish();
        } else if (id == R.id.setting_about_text) {
            showPage(new AboutFragment());
        } else if (id == R.id.setting_logs_text) {
            showPage(new LogSetFragment());
        } else if (id == R.id.setting_share_text) {
            showPage(new ShareQRFragment());
        } else if (id == R.id.setting_help_text) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (id == R.id.setting_traffic_text) {
            startActivity(new Intent(this, TrafficStatisticsActivity.class));
        } else if (id == R.id.setting_version_text) {
            CheckVersionService.start(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Balances the register in onCreate; without it EventBus would keep a reference to this
        // finished activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
