/*
 * Gathers the menu entries of every module, lets callers filter and reorder them, and routes each
 * menu request (fragment, title, extra view, activity launch) to a handler for the module that
 * owns the menu key. A key is resolved to a module name through the loaded list. An action
 * registered by that module is used first, then a delegate cached for it. Otherwise every delegate
 * instance, created once through HiModuleManager, is tried in order, and the first one that
 * answers is cached under the module name. loadMenus must run before any lookup or filter, because
 * menus stays null until then.
 */
package hik.common.hi.framework.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.hi.framework.menu.interfaces.IHiMenuAction;
import hik.common.hi.framework.menu.interfaces.IHiMenuActionV2;
import hik.common.hi.framework.menu.interfaces.IHiMenuDelegate;
import hik.common.hi.framework.menu.interfaces.IHiMenuDelegateV2;
import hik.common.hi.framework.menu.interfaces.IHiMenuExtraViewAction;
import hik.common.hi.framework.menu.interfaces.IHiMenuExtraViewDelegate;
import hik.common.hi.framework.module.entity.HiModuleInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 菜单管理器
 * <p>
 * 负责整理各业务模块及第三方业务模块的菜单数据，并加载用户最终需要进入的菜单界面
 */

public class HiMenuManager {

    /**
     * Both action maps are keyed by the module name of the class that registered the action, not
     * by menu key.
     */
    private Map<String, IHiMenuAction> menuActionsByKey = new HashMap<>();
    private Map<String, IHiMenuExtraViewAction> extraViewActionsByKey = new HashMap<>();
    /**
     * Filled only when a delegate first gives a non-null result or intercepts. menuDelegatesByKey
     * is shared by getMenuFragment, getMenuTitle and startMenuActivity, so a delegate cached by
     * one of them is reused by the others.
     */
    private Map<String, IHiMenuDelegate> menuDelegatesByKey = new HashMap<>();
    private Map<String, IHiMenuExtraViewDelegate> extraViewDelegatesByKey = new HashMap<>();
    /**
     * 当前应用存在的菜单列表
     */
    private ArrayList<HiMenu> menus;

    /**
     * Created on first use by any of the three menu methods and then shared by all of them.
     */
    private List<IHiMenuDelegate> menuDelegates;

    private List<IHiMenuExtraViewDelegate> extraViewDelegates;

    private HiMenuManager() {
    }

    /**
     * The holder class is initialised on first access, so the single instance is created lazily,
     * and JVM class initialisation makes that creation thread-safe.
     */
    public static HiMenuManager getInstance() {
        return HiMenuManager.InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final HiMenuManager INSTANCE = new HiMenuManager();
    }

    /**
     * Returns the module of the first menu whose key matches, or null for an empty or unknown key.
     * A null result is still used as a HashMap key by callers, which HashMap allows.
     */
    private String findModuleName(String menuKey) {
        if (TextUtils.isEmpty(menuKey)) {
            return null;
        }
        for (HiMenu menu : this.menus) {
            if (menuKey.equals(menu.getKey())) {
                return menu.getModuleName();
            }
        }
        return null;
    }

    public void addMenuAction(IHiMenuAction action) {
        StackTraceElement[] callerStackTrace = new Throwable().getStackTrace();
        // Index 0 is this method's own frame, so index 1 is the caller; the module is identified
        // from the calling class rather than from an argument.
        StackTraceElement targetStackTrace = callerStackTrace[1];
        String callerModuleName = HiModuleManager.getInstance().getModuleNameByStackTrace(targetStackTrace);
        // Only the first registration per module is kept; later calls from the same module are
        // ignored.
        if (this.menuActionsByKey.containsKey(callerModuleName)) {
            return;
        }
        this.menuActionsByKey.put(callerModuleName, action);
    }

    public void addMenuExtraViewAction(IHiMenuExtraViewAction action) {
        StackTraceElement[] callerStackTrace = new Throwable().getStackTrace();
        StackTraceElement targetStackTrace = callerStackTrace[1];
        String callerModuleName = HiModuleManager.getInstance().getModuleNameByStackTrace(targetStackTrace);
        if (this.extraViewActionsByKey.containsKey(callerModuleName)) {
            return;
        }
        this.extraViewActionsByKey.put(callerModuleName, action);
    }

    /**
     * 过滤并按照给定的菜单key值重排列菜单
     *
     * @param orderedMenuKeys 有序的菜单key列表
     */
    public void filterMenusWithOrderedMenuKeys(List<String> orderedMenuKeys) {
        // Example: with menus [A, B, C] and keys [C, A, X], the result is [C, A]; X matches
        // nothing and is dropped, as are menus whose keys are not listed. The break keeps only one
        // menu per listed key.
        List<HiMenu> targetMenus = new ArrayList<>();
        for (String menuKey : orderedMenuKeys) {
            for (HiMenu menu : this.menus) {
                if (!menuKey.equals(menu.getKey())) {
                    continue;
                }
                if (targetMenus.contains(menu)) {
                    continue;
                }
                targetMenus.add(menu);
                break;
            }
        }
        // The list is refilled in place, so the menus object itself is kept.
        this.menus.clear();
        this.menus.addAll(targetMenus);
    }

    /**
     * 按照给定的业务模块模块名过滤并按照给定的顺序重排列菜单
     *
     * @param orderedModuleNames 有序的业务模块名
     */
    public void filterMenusWithOrderedModuleNames(String... orderedModuleNames) {
        // Unlike the key filter there is no break, so every menu of a listed module is kept in its
        // loaded order. Example: names [m2, m1] give all m2 menus followed by all m1 menus, and
        // modules that are not listed are dropped.
        List<HiMenu> targetMenus = new ArrayList<>();
        for (String orderedModuleName : orderedModuleNames) {
            for (HiMenu menu : this.menus) {
                if (!orderedModuleName.equals(menu.getModuleName())) {
                    continue;
                }
                if (targetMenus.contains(menu)) {
                    continue;
                }
                targetMenus.add(menu);
            }
        }
        this.menus.clear();
        this.menus.addAll(targetMenus);
    }

    /**
     * 返回当前应用存在的菜单列表
     *
     * @return 菜单列表的副本
     */
    public List<HiMenu> getMenuArray() {
        // ArrayList.clone is shallow: callers get their own list but share the HiMenu objects.
        return (ArrayList<HiMenu>) this.menus.clone();
    }

    /**
     * 根据菜单key值获取菜单的扩展视图<br>
     * 由Action <code>IHiMenuExtraViewAction</code>或Delegate <code>IHiMenuExtraViewDelegate</code>提供
     *
     * @param context 上下文
     * @param menuKey 菜单唯一标识
     * @return 扩展视图
     */
    public View getMenuExtraView(Context context, String menuKey) {
        View extraView = null;
        String moduleName = this.findModuleName(menuKey);

        // A registered action takes precedence over any delegate.
        IHiMenuExtraViewAction action = this.extraViewActionsByKey.get(moduleName);
        if (action != null) {
            return action.getMenuExtraView(context, menuKey);
        }

        // 原先获取过的实例delegate是特定的，继续用原先的实例
        IHiMenuExtraViewDelegate delegate = this.extraViewDelegatesByKey.get(moduleName);
        if (delegate != null) {
            return delegate.getMenuExtraView(context, menuKey);
        }

        // A non-null list, even an empty one, is kept and never fetched again; only a null result
        // is retried on the next call.
        if (this.extraViewDelegates == null) {
            // 获取所有delegate的实例
            this.extraViewDelegates = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiMenuExtraViewDelegate.class);
        }

        if (this.extraViewDelegates == null
                || this.extraViewDelegates.size() == 0) {
            return extraView;
        }

        // 返回第一个非null的view
        Iterator<IHiMenuExtraViewDelegate> iterator = this.extraViewDelegates.iterator();
        while (iterator.hasNext()) {
            IHiMenuExtraViewDelegate iHiMenuExtraViewDelegate = iterator.next();
            extraView = iHiMenuExtraViewDelegate.getMenuExtraView(context, menuKey);
            if (extraView != null) {
                // 找到不为空的，记录并跳出迭代器
                this.extraViewDelegatesByKey.put(moduleName, iHiMenuExtraViewDelegate);
                break;
            }
        }
        return extraView;
    }

    /**
     * 返回菜单的fragment
     *
     * @param menuKey 菜单唯一标识
     * @return 菜单的fragment
     */
    public Fragment getMenuFragment(String menuKey) {
        Fragment fragment = null;
        String moduleName = this.findModuleName(menuKey);
        // Same precedence as the extra-view lookup: registered action, then cached delegate, then
        // a search over all delegates.
        IHiMenuAction action = this.menuActionsByKey.get(moduleName);
        if (action != null) {
            return action.getMenuFragment(menuKey);
        }

        // 原先获取过的实例delegate是特定的，继续用原先的实例
        IHiMenuDelegate delegate = this.menuDelegatesByKey.get(moduleName);
        if (delegate != null) {
            return delegate.getMenuFragment(menuKey);
        }

        if (this.menuDelegates == null) {
            // 获取所有delegate的实例
            this.menuDelegates = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiMenuDelegate.class);
        }

        if (this.menuDelegates == null
                || this.menuDelegates.size() == 0) {
            return fragment;
        }

        // 返回第一个非null的fragment
        Iterator<IHiMenuDelegate> iterator = this.menuDelegates.iterator();
        while (iterator.hasNext()) {
            IHiMenuDelegate menuDelegate = iterator.next();
            fragment = menuDelegate.getMenuFragment(menuKey);
            if (fragment != null) {
                // 找到不为空的，记录并跳出迭代器
                this.menuDelegatesByKey.put(moduleName, menuDelegate);
                break;
            }
        }
        return fragment;
    }

    /**
     * 返回菜单的标题
     *
     * @param context 上下文
     * @param menuKey 菜单唯一标识
     * @return 标题view
     */
    public View getMenuTitle(Context context, String menuKey) {
        View title = null;
        String moduleName = this.findModuleName(menuKey);
        IHiMenuAction action = this.menuActionsByKey.get(moduleName);
        // Only V2 actions can supply a title. A plain action does not end the lookup here, which
        // falls through to the delegates.
        if (action != null && action instanceof IHiMenuActionV2) {
            return ((IHiMenuActionV2) action).getMenuTitle(context, menuKey);
        }

        // 原先获取过的实例delegate是特定的，继续用原先的实例
        IHiMenuDelegate delegate = this.menuDelegatesByKey.get(moduleName);
        // A cached delegate that is not V2 is skipped in favour of the full search below.
        if (delegate != null && delegate instanceof IHiMenuDelegateV2) {
            return ((IHiMenuDelegateV2) delegate).getMenuTitle(context, menuKey);
        }

        if (this.menuDelegates == null) {
            // 获取所有delegate的实例
            this.menuDelegates = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiMenuDelegate.class);
        }

        if (this.menuDelegates == null
                || this.menuDelegates.size() == 0) {
            return title;
        }

        // 返回第一个非null的标题
        Iterator<IHiMenuDelegate> iterator = this.menuDelegates.iterator();
        while (iterator.hasNext()) {
            IHiMenuDelegate menuDelegate = iterator.next();
            // Delegates that are not V2 leave title null and so are passed over.
            if (menuDelegate instanceof IHiMenuDelegateV2) {
                title = ((IHiMenuDelegateV2) menuDelegate).getMenuTitle(context, menuKey);
            }
            if (title != null) {
                // 找到不为空的，记录并跳出迭代器
                this.menuDelegatesByKey.put(moduleName, menuDelegate);
                break;
            }
        }
        return title;
    }

    public void loadMenus() {
        // The list is rebuilt from scratch, so any earlier filtering is discarded. Its order
        // follows the module info list, then each module's own menu list.
        this.menus = new ArrayList<>();
        List<HiModuleInfo> moduleInfoArray = HiModuleManager.getInstance().buildModuleInfoList();
        for (HiModuleInfo moduleInfo : moduleInfoArray) {
            this.menus.addAll(moduleInfo.getHiMenuList());
        }
    }

    /**
     * 启动菜单对应的界面
     *
     * @param context 上下文
     * @param menuKey 菜单唯一标识
     * @return true 拦截后续Action调用；false 继续调用后续Action
     */
    public boolean startMenuActivity(Context context, String menuKey) {
        // Stays false when no delegate exists or none intercepts.
        boolean result = false;
        String moduleName = this.findModuleName(menuKey);
        IHiMenuAction action = this.menuActionsByKey.get(moduleName);
        if (action != null) {
            return action.startMenuActivity(context, menuKey);
        }

        // 原先获取过的实例delegate是特定的，继续用原先的实例
        IHiMenuDelegate delegate = this.menuDelegatesByKey.get(moduleName);
        if (delegate != null) {
            return delegate.startMenuActivity(context, menuKey);
        }

        if (this.menuDelegates == null) {
            // 获取所有delegate的实例
            this.menuDelegates = HiModuleManager.getInstance().getNewObjectsWithInterface(IHiMenuDelegate.class);
        }

        if (this.menuDelegates == null
                || this.menuDelegates.size() == 0) {
            return result;
        }

        // 交给第一个拦截的delegate处理
        Iterator<IHiMenuDelegate> iterator = this.menuDelegates.iterator();
        while (iterator.hasNext()) {
            IHiMenuDelegate menuDelegate = iterator.next();
            // Each delegate is called in turn until one returns true, meaning it took over the
            // launch.
            boolean isIntercept = menuDelegate.startMenuActivity(context, menuKey);
            if (isIntercept) {
                // 找到拦截的，记录并跳出迭代器
                this.menuDelegatesByKey.put(moduleName, menuDelegate);
                result = isIntercept;
                break;
            }
        }
        return result;
    }
}
