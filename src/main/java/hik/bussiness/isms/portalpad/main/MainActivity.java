/*
 * Hosts the main tablet screen, which has a drawer listing the user's menus beside a pager with
 * one fragment per menu and paging turned off. The title bar shows the chosen module's name and
 * extra view. When the window attaches, the activity asks the presenter for menus. showMenus sorts
 * them by the saved order, stores them in PortalPreferences, gives the same list to
 * MainMenusAdapter and builds the pages, with fragmentKeys mapping page index to menu key. Row
 * taps and switchToMenu both go through selectMenu, which updates the header and flips the pager.
 * Event bus messages toggle the trash icon and message dots, and back closes the drawer or an
 * overlay before a quick second press ends the process.
 */
package hik.bussiness.isms.portalpad.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.altelor.GLog;

import hik.bussiness.isms.mediafilepad.entry.IMediaFilePadEntry;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.R;
import hik.bussiness.isms.portalpad.main.itemtouch.SimpleItemTouchHelper;
import hik.bussiness.isms.portalpad.setting.SettingActivity;
import hik.bussiness.isms.portalpad.setting.account.UserAccountActivity;
import hik.common.hi.core.function.datastatistics.HiDataStatistics;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.hi.framework.manager.HiMenuManager;
import hik.common.hi.framework.manager.HiModuleManager;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.hi.framework.module.utils.ResourceUtil;
import hik.common.isms.basic.base.BaseActivity;
import hik.common.isms.basic.event.NotificationDotEvent;
import hik.common.isms.basic.event.WindowEvent;
import hik.common.isms.basic.utils.FragmentUtils;
import hik.common.isms.basic.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity
        implements View.OnClickListener, MainContract.MainView {

    private static final String TAG = "MainActivity";

    /**
     * Assigned only through setPresenter or setMainPresenter. onAttachedToWindow, showMenus and
     * the drag listener call it, so it must be set before the window attaches.
     */
    private MainContract.MainPresenter presenter;

    private DrawerLayout drawerLayout;
    private RecyclerView menuRecycler;
    private MainMenusAdapter menusAdapter;

    private NoScrollViewPager contentPager;

    private FrameLayout imageManagerLayout;

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always only shows the hint.
     */
    private long lastBackPressTime = 0l;

    private FrameLayout extraViewContainer;

    private TextView titleText;

    private View noMenuLayout;

    /**
     * The sorted menu list; the same object is given to MainMenusAdapter, so drags there reorder
     * it in place.
     */
    private List<HiMenu> menus;

    /**
     * Page index to menu key, built in setupFragments in menu order.
     */
    private SparseArray<String> fragmentKeys;

    private ImageView trashImage;

    private View noticeView;

    /**
     * Key of the menu whose page is shown; selectMenu skips all work when asked for this key
     * again.
     */
    private String currentModuleKey;

    /**
     * Set true on attach and on resume, false on pause; isActive reports it.
     */
    private boolean resumed;

    @Override
    public void setPresenter(MainContract.MainPresenter presenter) {
        setMainPresenter(presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the two subscriber methods receive
        // events for the whole life of the activity.
        EventBus.getDefault().register(this);
        setContentView(R.layout.isms_portal_activity_main);
        initContentViews();
        initTitleBar();
        new MainMenuPresenter(this);
        openEventDetail();
    }

    /**
     * A start with a notification's payload (after the splash or the gesture check) opens the
     * event's detail, as the login screen does after a login.
     */
    private void openEventDetail() {
        String eventId = getIntent().getStringExtra("eventId");
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // Implicit intent restricted to this package, with the package name plus ".messageDetail"
        // as its action; resolveActivity avoids an ActivityNotFoundException when nothing matches.
        Intent detail = new Intent(getPackageName() + ".messageDetail").setPackage(getPackageName());
        detail.putExtra("eventId", eventId);
        detail.putExtra("happenTime", getIntent().getStringExtra("happenTime"));
        if (detail.resolveActivity(getPackageManager()) != null) {
            startActivity(detail);
        }
    }

    /**
     * Shows the menu with the key, as a tap on its row does; false when the user has no such menu.
     */
    public boolean switchToMenu(String menuKey) {
        // The null check in the loop condition makes this return false before showMenus has stored
        // any menus.
        for (int i = 0; menus != null && i < menus.size(); i++) {
            if (TextUtils.equals(menus.get(i).getKey(), menuKey)) {
                selectMenu(i);
                // selectMenu only moves the pager and header, so the drawer row highlight is moved
                // here too.
                menusAdapter.setSelectedMenu(menus.get(i));
                return true;
            }
        }
        return false;
    }

    private void initTitleBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.portal_main_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        extraViewContainer = (FrameLayout) findViewById(R.id.isms_portal_title_right_layout);
        trashImage = (ImageView) findViewById(R.id.isms_portal_title_trash_image);
        toolbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // While an overlay fragment is shown, a toolbar touch only hides it and is
                // consumed; otherwise the touch passes on.
                if (dismissTopFragment()) {
                    return true;
                }
                return false;
            }
        });
        titleText = (TextView) findViewById(R.id.isms_portal_title_text);

        findViewById(R.id.portal_main_title_left_image).setOnClickListener(this);
        noticeView = findViewById(R.id.portal_main_title_left_notice_view);
    }

    private void initContentViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setFitsSystemWindows(true);
        drawerLayout.setClipToPadding(false);

        TextView userNameText = (TextView) findViewById(R.id.user_name_text);
        String userName = PortalPreferences.getInstance().getUserName();
        // Falls back to the app name when no user name is stored.
        userNameText.setText(TextUtils.isEmpty(userName)?getString(R.string.app_name):userName);

        menuRecycler = (RecyclerView) findViewById(R.id.modules_recycler_view);
        menuRecycler.setLayoutManager(new LinearLayoutManager(this));
        menusAdapter = new MainMenusAdapter(this);

        imageManagerLayout = (FrameLayout) findViewById(R.id.image_manager_layout);
        imageManagerLayout.setOnClickListener(this);

        findViewById(R.id.sys_setting_layout).setOnClickListener(this);
        findViewById(R.id.user_info_layout).setOnClickListener(this);

        contentPager = (NoScrollViewPager) findViewById(R.id.main_content_view_pager);
        // With paging off, pages change only through setCurrentItem in selectMenu.
        contentPager.setPagerEnabled(false);
        noMenuLayout = findViewById(R.id.main_no_menu_layout);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Marks the screen active from attach, before onResume sets the flag again, and then asks
        // for menus.
        resumed = true;
        presenter.loadMenus2();
        updateImageManagerVisibility();
    }

    private void updateImageManagerVisibility() {
        List<HiMenu> currentMenus = HiMenuManager.getInstance().getMenuArray();
        // Reads the menu array directly from HiMenuManager, not the list showMenus receives. The
        // media file entry shows when any menu has one of the three keys below and is hidden when
        // there are no menus.
        if (currentMenus != null && !currentMenus.isEmpty()) {
            boolean isShow = false;
            for (HiMenu menu2 : currentMenus) {
                String menuKey = menu2.getKey();
                if (menuKey.equals("elspad_event") || menuKey.equals("vmspad_replay") || menuKey.equals("vmspad_preview")) {
                    isShow = true;
                    break;
                }
            }
            if (isShow) {
                imageManagerLayout.setVisibility(View.VISIBLE);
            } else {
                imageManagerLayout.setVisibility(View.GONE);
            }
        } else {
            imageManagerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public boolean isActive() {
        return resumed;
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showMenus(List<HiMenu> menus) {
        // A null list and an empty list are treated the same: stored menus are cleared and the
        // no-menu layout replaces the pager.
        if (menus == null) {
            GLog.d(TAG, " get menuArray is null ");
            PortalPreferences.getInstance().setMenus((List<HiMenu>) null);
            noMenuLayout.setVisibility(View.VISIBLE);
            contentPager.setVisibility(View.GONE);
        } else if (menus.size() == 0) {
            GLog.d(TAG, " get menuArray is null ");
            PortalPreferences.getInstance().setMenus((List<HiMenu>) null);
            noMenuLayout.setVisibility(View.VISIBLE);
            contentPager.setVisibility(View.GONE);
        } else {
            noMenuLayout.setVisibility(View.GONE);
            contentPager.setVisibility(View.VISIBLE);
            // Sorting comes before storing and before the adapter, so both see the user's saved
            // order.
            this.menus = sortMenusBySavedOrder(menus);
            PortalPreferences.getInstance().setMenus(this.menus);
            menusAdapter.setMenus(this.menus);
            menuRecycler.setAdapter(menusAdapter);
            SimpleItemTouchHelper touchHelper = new SimpleItemTouchHelper(menusAdapter);
            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(touchHelper);
            itemTouchHelper.attachToRecyclerView(menuRecycler);
            // A tap switches the page and closes the drawer; the adapter moves the row highlight
            // itself.
            menusAdapter.setOnItemClickListener(new MainMenusAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    selectMenu(position);
                    drawerLayout.closeDrawer(Gravity.START);
                }
            });
            menusAdapter.setOnDragFinishListener(new MainMenusAdapter.OnDragFinishListener() {
                @Override
                public void onDragFinished() {
                    // Called when a dragged row is released; getMenus returns the live list the
                    // drag has already reordered.
                    presenter.saveMenuOrder(menusAdapter.getMenus());
                }
            });
            // Pages are rebuilt in the new order, which also resets the shown module to the first
            // menu.
            setupFragments();
        }
    }

    public void setMainPresenter(MainContract.MainPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sys_setting_layout) {
            startActivity(new Intent(this, SettingActivity.class));
        } else if (id == R.id.image_manager_layout) {
            // A null entry, when no module supplies the interface, makes the tap do nothing.
            IMediaFilePadEntry mediaPadEntry = HiModuleManager.getInstance().
                    getNewObjectWithInterface(IMediaFilePadEntry.class);
            if(mediaPadEntry != null){
                mediaPadEntry.enterModule(this);
            }
        } else if (id == R.id.portal_main_title_left_image) {
            KeyboardUtils.hideSoftInput(this);
            // An open overlay fragment is hidden first, and the drawer then stays closed.
            if (dismissTopFragment()) {
                return;
            }
            drawerLayout.openDrawer(Gravity.START);
        } else if (id == R.id.user_info_layout) {
            startActivity(new Intent(this, UserAccountActivity.class));
        }
    }

    /**
     * Puts menus whose keys appear in the saved order first, in that order, then the rest in their
     * incoming order; saved keys the user no longer has are dropped. Example: saved [B, A] and
     * menus [A, B, C] give moveMenus {B, A} and supMenus {A, C, B}, and putAll keeps B and A in
     * place and appends C, giving [B, A, C]. The given list is cleared, refilled and returned.
     */
    private List<HiMenu> sortMenusBySavedOrder(List<HiMenu> menus) {
        List<HiMenu> savedMenus = presenter.getSavedMenuOrder();
        if (savedMenus == null || savedMenus.size() == 0) {
            return menus;
        }
        LinkedHashMap<String, HiMenu> moveMenus = new LinkedHashMap<>();
        LinkedHashMap<String, HiMenu> supMenus = new LinkedHashMap<>();
        for (int i = 0; i < savedMenus.size(); i++) {
            String key = savedMenus.get(i).getKey();
            for (HiMenu menu : menus) {
                if (TextUtils.equals(menu.getKey(), key)) {
                    moveMenus.put(key, menu);
                } else {
                    supMenus.put(menu.getKey(), menu);
                }
            }
        }
        // When no saved key matches any menu, the incoming order is kept unchanged.
        if (moveMenus.isEmpty()) {
            supMenus.clear();
            moveMenus.clear();
            return menus;
        }
        moveMenus.putAll(supMenus);
        menus.clear();
        menus.addAll(moveMenus.values());
        supMenus.clear();
        moveMenus.clear();
        return menus;
    }

    private void selectMenu(int position) {
        // A position past the end, or any position before showMenus has stored menus, is ignored.
        if (menus == null || position > menus.size() - 1) {
            return;
        }
        String module = menus.get(position).getKey();
        // Selecting the shown menu again only closes the drawer.
        if (TextUtils.equals(currentModuleKey, module)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }
        currentModuleKey = module;
        updateModuleHeader(module);
        int index = 0;
        // fragmentKeys follows menu order, so for menus [A, B, C] selecting B finds page 1; before
        // setupFragments the index stays 0.
        if (fragmentKeys != null) {
            index = fragmentKeys.indexOfValue(module);
        }
        contentPager.setCurrentItem(index, false);
        GLog.d(TAG, "choose to show fragment " + module);
    }

    private void setupFragments() {
        if (menus == null || menus.size() <= 0) {
            return;
        }
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentKeys = new SparseArray<>();
        for (int i = 0; i < menus.size(); i++) {
            String module = menus.get(i).getKey();
            Fragment fragment = HiMenuManager.getInstance().getMenuFragment(module);
            // A module with no fragment gets an empty one, so page i still matches menu i and
            // fragmentKeys stays aligned.
            if (fragment != null) {
                fragmentList.add(fragment);
            } else {
                GLog.e(TAG, "the module " + module + " should not return a null fragment");
                fragmentList.add(new Fragment());
            }
            fragmentKeys.append(i, module);
        }
        MainFragmentAdapter mainFragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), fragmentList);
        contentPager.setAdapter(mainFragmentAdapter);
        // The limit equals the page count, so no module's page is dropped while another one is
        // shown.
        contentPager.setOffscreenPageLimit(fragmentList.size());
        // The first menu is shown by default, matching the adapter, which marks index 0 selected
        // in setMenus.
        String defaultModuleKey = menus.get(0).getKey();
        currentModuleKey = defaultModuleKey;
        updateModuleHeader(defaultModuleKey);
        GLog.d(TAG, "default show fragment is " + defaultModuleKey);
    }

    private void updateModuleHeader(String menuKey) {
        // The previous extra view is always removed before the new module's view, if any, is
        // added.
        View extraView = HiMenuManager.getInstance().getMenuExtraView(this, menuKey);
        extraViewContainer.removeAllViews();
        if (extraView != null) {
            extraViewContainer.setVisibility(View.VISIBLE);
            extraViewContainer.addView(extraView);
        }
        // The title is the string resource named by the menu key; with no such resource the title
        // is blank.
        int stringId = ResourceUtil.getStringId(this, menuKey);
        if (stringId > 0) {
            titleText.setText(stringId);
        } else {
            titleText.setText("");
        }
        // Each module switch, and the default one at setup, is logged as a statistics event named
        // by the key.
        HiDataStatistics.getInstance().logEvent(this, menuKey);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleWindowEvent(WindowEvent event) {
        // Only event id 4096 is handled. It shows the trash image with the named drawable and
        // background color, or hides it.
        switch (event.getEventId()) {
            case 4096:
                if (event.isVisibility()) {
                    trashImage.setVisibility(View.VISIBLE);
                    int id = ResourceUtil.getImageResourceId(this, event.getImageName());
                    trashImage.setImageResource(id);
                    int colorId = ResourceUtil.getColorId(this, event.getColorName());
                    trashImage.setBackgroundResource(colorId);
                } else {
                    trashImage.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNotificationDotEvent(NotificationDotEvent event) {
        // Only event id 4100 is handled. It sets the title's notice dot and the rows' message dots
        // together, then redraws every row.
        switch (event.getEventId()) {
            case 4100:
                boolean isShowDot = event.isShowDot();
                noticeView.setVisibility(isShowDot ? View.VISIBLE : View.INVISIBLE);
                menusAdapter.setShowMessageDot(isShowDot);
                menusAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in this order: close the drawer, else hide an overlay fragment, else the
        // two-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
                return true;
            } else if (dismissTopFragment()) {
                return true;
            }
            long currentTime = System.currentTimeMillis();
            // Presses more than 2000 ms apart only show the hint. After a hint at time t, a press
            // at t+1500 exits, while one at t+2500 hints again and restarts the window.
            if (currentTime - lastBackPressTime > 2 * 1000L) {
                ToastUtils.showShort(R.string.isms_portal_click_more_to_exit);
                lastBackPressTime = currentTime;
            } else {
                // Activities are closed and the login flag is cleared before the process is
                // killed, so the stored flag reads false on the next start.
                HiFrameworkApplication.getInstance().killAllActivity();
                PortalPreferences.getInstance().setLoginSuccess(false);
                // 杀死该应用进程
                Process.killProcess(Process.myPid());
                GLog.d(TAG, "press back twice and exit app");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks preview, then playback, and hides the first one visible, returning true. Picture
     * query and its resource search are hidden if visible without returning. The result then rests
     * on the picture query resource fragment alone, which is hidden and gives true only when it is
     * visible.
     */
    private boolean dismissTopFragment() {
        Fragment previewFragment = (Fragment) getSupportFragmentManager().findFragmentByTag("fragment_preview");
        if (previewFragment != null && previewFragment.isVisible()) {
            FragmentUtils.hideFragment(getSupportFragmentManager(), "fragment_preview");
            return true;
        }
        Fragment playbackFragment = (Fragment) getSupportFragmentManager().findFragmentByTag("fragment_playback");
        if (playbackFragment != null && playbackFragment.isVisible()) {
            FragmentUtils.hideFragment(getSupportFragmentManager(), "fragment_playback");
            return true;
        }
        Fragment pictureQueryFragment = (Fragment) getSupportFragmentManager().findFragmentByTag("fragment_picture_query");
        if (pictureQueryFragment != null && pictureQueryFragment.isVisible()) {
            FragmentUtils.hideFragment(getSupportFragmentManager(), "fragment_picture_query");
        }
        Fragment pictureQueryResourceSearchFragment = (Fragment) getSupportFragmentManager().findFragmentByTag("fragment_picture_query_resource_search");
        if (pictureQueryResourceSearchFragment != null && pictureQueryResourceSearchFragment.isVisible()) {
            FragmentUtils.hideFragment(getSupportFragmentManager(), "fragment_picture_query_resource_search");
        }
        Fragment pictureQueryResourceFragment = (Fragment) getSupportFragmentManager().findFragmentByTag("fragment_picture_query_resource");
        if (pictureQueryResourceFragment == null || !pictureQueryResourceFragment.isVisible()) {
            return false;
        }
        FragmentUtils.hideFragment(getSupportFragmentManager(), "fragment_picture_query_resource");
        return true;
    }
}
