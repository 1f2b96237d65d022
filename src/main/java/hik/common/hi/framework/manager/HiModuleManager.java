/*
 * Discovers the app's modules from ".Hi" files in the assets root, loads each module's generated
 * info and application-delegate proxies, and then serves lookups across modules. loadModules fills
 * moduleNames, moduleInfoProxies and the DelegateDispatcher. getNewObjectsWithInterface builds
 * classCache from moduleNames on first use and instantiates matching classes, and callComponentAPI
 * uses it to find a FuncN object by key. The caller-based helpers walk the stack to find which
 * module called them, then derive per-module directories and preferences from that name. One
 * shared instance is reached through getInstance.
 */
package hik.common.hi.framework.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import hik.common.hi.framework.componentapi.Func0;
import hik.common.hi.framework.componentapi.Func1;
import hik.common.hi.framework.componentapi.Func2;
import hik.common.hi.framework.componentapi.Func3;
import hik.common.hi.framework.componentapi.Func4;
import hik.common.hi.framework.componentapi.Func5;
import hik.common.hi.framework.componentapi.FuncN;
import hik.common.hi.framework.componentapi.Function;
import hik.common.hi.framework.menu.entity.HiMenu;
import hik.common.hi.framework.module.entity.HiModuleInfo;
import hik.common.hi.framework.module.interfaces.IHiApplicationDelegate;
import hik.common.hi.framework.module.interfaces.IHiModuleMsgDelegate;
import hik.common.hi.framework.module.utils.HiFrameworkLog;
import hik.common.hi.framework.module.utils.SdCardUtils;
import hik.common.hi.framework.modulecompiler.info.MenuProxyInfo;
import hik.common.hi.framework.modulecompiler.proxy.IHiApplicationDelegateProxy;
import hik.common.hi.framework.modulecompiler.proxy.IHiModuleInfoProxy;

import java.io.File;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 加载和管理各个模块
 */

public class HiModuleManager {
    // 为false时,找不到匹配的实现类会抛出AssertionError;为true时返回null
    boolean throwOnMissing = false;

    /**
     * Holds one generated info proxy per module whose proxy class loaded, in asset listing order,
     * with the host package last.
     */
    private List<IHiModuleInfoProxy> moduleInfoProxies;

    /**
     * Null until loadModules runs; each name is a package prefix, used both to load proxy classes
     * and to match class names.
     */
    private List<String> moduleNames;

    /**
     * Canonical class names reported by the delegate proxies, which are instantiated later in the
     * same loadModules call.
     */
    private List<String> appDelegateClassNames;

    private DelegateDispatcher delegateDispatcher;

    /**
     * Built once on first lookup and never refreshed, so a later loadModules call does not change
     * which classes are scanned.
     */
    private List<Class> classCache;

    /**
     * Listeners are kept in the order they were added, with no duplicates by equals.
     */
    private List<IHiModuleMsgDelegate> msgListeners;

    private HiModuleManager() {
        moduleInfoProxies = null;
        moduleNames = null;
        appDelegateClassNames = null;
        delegateDispatcher = null;
        classCache = null;
        msgListeners = new ArrayList();
        // Starting with an empty list lets buildModuleInfoList and findModuleNameForPackage run
        // before loadModules, returning nothing.
        moduleInfoProxies = new ArrayList<>();
    }

    /**
     * Instantiates every implementation of cls and returns the first whose getKey equals key, in
     * classCache order. In a debuggable build, a missing implementation or key throws
     * AssertionError unless throwOnMissing is true, in which case null is returned. In other
     * builds both cases fall through and return null.
     */
    private <V extends Function> V findFunction(String key, Class cls) {

        List<Function> objects = getNewObjectsWithInterface(cls);
        if (objects.size() == 0) {
            HiFrameworkLog.e("c-hi-framework", "callMethodInner :: must implementation FuncXX interface.");

            if (MultiDexHelper.isDebuggable(getApplicationContext())) {
                if (!throwOnMissing) {
                    throw new AssertionError("应用中没有找到任何实现了" + cls + "的类");
                } else {
                    return null;
                }
            }
        }
        Function target = null;
        for (Function obj : objects) {
            if (obj != null && key.equals(obj.getKey())) {
                target = obj;
                break;
            }
        }

        if (target == null) {
            HiFrameworkLog.e("c-hi-framework", "callMethodInner :: No matching key was found.");

            if (MultiDexHelper.isDebuggable(getApplicationContext())) {
                if (!throwOnMissing) {
                    throw new AssertionError("没有找到和指定key匹配的" + cls.getSimpleName() + "类对象,请确认key是否正确.");
                } else {
                    return null;
                }
            }
        }
        return (V) target;
    }

    private boolean isValidKey(String key) {
        // The whole key must be two non-empty segments, each after a slash: "/map/open" passes,
        // while "map/open", "/map/" and "/map/open/x" fail.
        String pattern = "^/[^/]+/[^/]+";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(key);
        return m.matches();
    }

    private String findModuleNameForClassName(String name) {
        if (name == null) {
            return "";
        }
        // The comparator orders by length only, so last() is the longest match. Two module names
        // of equal length count as one, and the first one added is kept.
        TreeSet<String> moduleTreeSet = new TreeSet<String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                if (obj1.length() > obj2.length()) {
                    return 1;
                } else if (obj1.length() < obj2.length()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        // Needs moduleNames set by loadModules. The test is contains, not a prefix check: for
        // "com.a.b.Foo", both "com.a" and "com.a.b" match, and "com.a.b" is returned.
        for (String moduleName : moduleNames) {
            if (name.contains(withTrailingDot(moduleName))) {
                moduleTreeSet.add(moduleName);
            }
        }
        if (moduleTreeSet.isEmpty()) {
            return "";
        }
        return moduleTreeSet.last();
    }

    private String findModuleNameForPackage(String name) {
        if (name == null) {
            return "";
        }
        // Keys are packages compared by length only, so a later proxy whose package has the same
        // length replaces the earlier module name, and lastEntry gives the module of the longest
        // matching package.
        TreeMap<String, String> treeMap = new TreeMap<String, String>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                if (obj1.length() > obj2.length()) {
                    return 1;
                } else if (obj1.length() < obj2.length()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        for (IHiModuleInfoProxy proxy : moduleInfoProxies) {
            if (name.contains(withTrailingDot(proxy.getModulePackage()))) {
                treeMap.put(proxy.getModulePackage(), proxy.getModuleName());
            }
        }
        if (treeMap.isEmpty()) {
            return "";
        }
        return treeMap.lastEntry().getValue();
    }

    private String getCallerModuleName() {
        StackTraceElement callerStackTrace = null;
        // 当前方法堆栈
        StackTraceElement[] targetStacks = new Throwable().getStackTrace();

        if (targetStacks.length > 1) {
            // Index 0 is this method and index 1 is the public helper that called it, so index 2
            // is that helper's caller; the helpers must call this directly or the wrong frame is
            // picked.
            callerStackTrace = targetStacks[2];
            return findModuleNameForClassName(callerStackTrace.getClassName());
        }
        return "";
    }

    /**
     * The dot stops "com.a" from matching a class in "com.ab", since "com.ab.Foo" does not contain
     * "com.a."; null stays null.
     */
    private String withTrailingDot( String pkg) {
        if (pkg == null) {
            return null;
        }
        return pkg + '.';
    }

    /**
     * The holder class makes the JVM create the single instance once, on the first getInstance
     * call.
     */
    private static class InstanceHolder {
        private final static HiModuleManager instance = new HiModuleManager();
    }

    public static HiModuleManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 根据堆栈元素的类名查找所属模块的模块名
     */
    protected String getModuleNameByStackTrace(StackTraceElement stackTraceElement) {
        String className = stackTraceElement.getClassName();
        HiFrameworkLog.d("c-hi-framework", "getCurrentModuleNameByStackTrace className = " + className);
        // Unlike getCallerModuleName, this matches against the packages reported by the info
        // proxies rather than the raw module names.
        return findModuleNameForPackage(className);
    }

    /**
     * 加载各个模块
     */
    protected void loadModules() {
        HiFrameworkLog.d("c-hi-framework", "loadModules");
        Context context = getApplicationContext();
        List<IHiApplicationDelegate> appDelegates = new ArrayList();
        // Each call starts from empty lists, so modules are found again from scratch; classCache
        // is not reset here.
        moduleNames = new ArrayList();
        appDelegateClassNames = new ArrayList();
        moduleInfoProxies = new ArrayList<>();
        String[] files = null;
        try {
            files = context.getResources().getAssets().list("");
        } catch (Exception e) {
            HiFrameworkLog.d("c-hi-framework", "load module appDelegete failed, " + e);
            e.printStackTrace();
        }

        // A failed asset listing leaves files null, which counts as no files, so only the host
        // package is loaded.
        int length = (null != files ? files.length : 0);

        for (int i = 0; i < length; i++) {

            String item = files[i];

            //扫描以.Hi结尾的文件，是模块文件或者是宿主app文件
            if (item.endsWith(".Hi")) {
                //如果是模块文件，则扫描出的是包名，如果是宿主App，则扫描的为项目包名
                String moduleName = item.substring(0, item.lastIndexOf(".Hi"));
                // For example, an asset "com.x.map.Hi" yields module "com.x.map"; empty names and
                // repeats are skipped.
                if ((!TextUtils.isEmpty(moduleName)) && (!moduleNames.contains(moduleName))) {
                    moduleNames.add(moduleName);
                    //加载模块的moduleInfoProxy,如果加载失败也不影响用户使用
                    try {
                        // Looks up the generated class "<module>.HiModuleInfo$$HiProxy"; a module
                        // without it stays in moduleNames but contributes no info or menus.
                        Object proxy = Class.forName(withTrailingDot(moduleName) + "HiModuleInfo$$HiProxy").newInstance();
                        moduleInfoProxies.add((IHiModuleInfoProxy) proxy);
                    } catch (Exception e) {
                        HiFrameworkLog.d("c-hi-framework", "load module info proxy failed, " + e);
                        e.printStackTrace();
                    }
                    //加载模块的delegete
                    try {
                        Object proxy = Class.forName(withTrailingDot(moduleName) + "HiApplicationDelegate$$HiProxy").newInstance();
                        // Only the class name is stored here; delegates are instantiated after the
                        // host package is handled, so the host delegate comes last.
                        appDelegateClassNames.add(((IHiApplicationDelegateProxy) proxy).getCanonicalName());
                    } catch (Exception e) {
                        HiFrameworkLog.d("c-hi-framework", "load module appDelegete proxy failed, " + e);
                        e.printStackTrace();
                    }
                }
            }
        }
        String pkgName = context.getPackageName();
        // The host package is added only when no asset already named it, so its proxies load at
        // most once.
        if (!moduleNames.contains(pkgName)) {
            moduleNames.add(pkgName);
            //加载主模块的moduleInfoProxy
            try {
                Object proxy = Class.forName(withTrailingDot(pkgName) + "HiModuleInfo$$HiProxy").newInstance();
                moduleInfoProxies.add((IHiModuleInfoProxy) proxy);
            } catch (Exception e) {
                HiFrameworkLog.d("c-hi-framework", "load host module info proxy failed, " + e);
                e.printStackTrace();
            }
            //加载主模块的delegete
            try {
                Object proxy =
                        Class.forName(withTrailingDot(pkgName) + "HiApplicationDelegate$$HiProxy").newInstance();
                appDelegateClassNames.add(((IHiApplicationDelegateProxy) proxy).getCanonicalName());
            } catch (Exception e) {
                HiFrameworkLog.d("c-hi-framework", "load host appDelegete proxy failed, " + e);
                e.printStackTrace();
            }
        }

        // A delegate class that fails to load or instantiate is logged and left out; the others
        // still receive events.
        for (String className : appDelegateClassNames) {
            try {
                IHiApplicationDelegate delegate =
                        (IHiApplicationDelegate) Class.forName(className).newInstance();
                appDelegates.add(delegate);
            } catch (Exception e) {
                HiFrameworkLog.d("c-hi-framework", "load module appDelegete failed, " + e);
                e.printStackTrace();
            }
        }

        // The dispatcher and menu loading come last, after every proxy is known.
        delegateDispatcher = new DelegateDispatcher(appDelegates);
        //loadmenus
        HiMenuManager.getInstance().loadMenus();
    }

    public void addMsgListener(IHiModuleMsgDelegate delegate) {
        if (!msgListeners.contains(delegate)) {
            msgListeners.add(delegate);
        }
    }

    /**
     * Creates one HiModuleInfo per loaded info proxy, holding only its menu list. Each menu gets
     * its index in the proxy's list and the proxy's module name, so three MenuProxyInfo entries
     * get indexes 0, 1 and 2.
     */
    protected List<HiModuleInfo> buildModuleInfoList() {
        List<HiModuleInfo> moduleInfos = new ArrayList<>();
        for (IHiModuleInfoProxy proxy : moduleInfoProxies) {

            HiModuleInfo info = new HiModuleInfo();
            List<HiMenu> hiMenus = new ArrayList<>();
            List<MenuProxyInfo> menuProxyInfoList = proxy.getMenuProxyInfoList();
            if (null != menuProxyInfoList) {
                int size = menuProxyInfoList.size();
                for (int i=0;i< size;i++){
                    MenuProxyInfo base = menuProxyInfoList.get(i);
                    HiMenu hiMenu = new HiMenu(base.menuNameKey, base.menuImageKey,  base.menuTabImageKey,i,proxy.getModuleName());
                    hiMenus.add(hiMenu);

                }
            }
            info.setHiMenuList(hiMenus);
            moduleInfos.add(info);
        }
        return moduleInfos;
    }

    protected DelegateDispatcher getDelegateDispatcher() {
        return delegateDispatcher;
    }

    /**
     * The argument count picks the interface: zero to five arguments use Func0 to Func5, and more
     * go to FuncN with the whole array. For example, callComponentAPI("/map/open", a, b)
     * instantiates all Func2 classes and calls call(a, b) on the one whose key is "/map/open". The
     * result is cast to T unchecked, so a wrong type shows up only as a ClassCastException where
     * the caller uses it.
     */
    public <T> T callComponentAPI(String key, Object... params) {
        // assert
        if (key == null) {
            HiFrameworkLog.e("c-hi-framework", "callMethod :: key is null.");
            return null;
        }
        // Passing a bare null as the varargs gives a null array rather than one null argument, and
        // it ends here.
        if (params == null) {
            HiFrameworkLog.e("c-hi-framework", "callMethod :: args is null.");
            return null;
        }
        if (!isValidKey(key)) {
            HiFrameworkLog.e("c-hi-framework", "callMethod :: key must matches format /**/**.");
            return null;
        }
        // call function
        switch (params.length) {
            case 0: {
                Func0 f0 = findFunction(key, Func0.class);
                return (null != f0 ? (T) f0.call() : null);
            }

            case 1: {
                Func1 f1 = findFunction(key, Func1.class);
                return (null != f1 ? (T) f1.call(params[0]) : null);
            }

            case 2: {
                Func2 f2 = findFunction(key, Func2.class);
                return (null != f2 ? (T) f2.call(params[0], params[1]) : null);
            }

            case 3: {
                Func3 f3 = findFunction(key, Func3.class);
                return (null != f3 ? (T) f3.call(params[0], params[1], params[2]) : null);
            }

            case 4: {
                Func4 f4 = findFunction(key, Func4.class);
                return (null != f4 ? (T) f4.call(params[0], params[1], params[2], params[3]) : null);
            }

            case 5: {
                Func5 f5 = findFunction(key, Func5.class);
                return (null != f5 ? (T) f5.call(params[0], params[1], params[2], params[3], params[4]) : null);
            }

            default: {
                FuncN fN = findFunction(key, FuncN.class);
                return (null != fN ? (T) fN.call(params) : null);
            }
        }
    }

    /**
     * Listeners are called synchronously, in the order they were added.
     */
    public void dispathMsgToModules(String txt) {
        for (IHiModuleMsgDelegate listener : msgListeners) {
            listener.dispathMsgToModules(txt);
        }
    }

    public Context getApplicationContext() {
        return HiFrameworkApplication.getInstance().getApplicationContext();
    }

    /**
     * Builds filesDir/<module> for the calling module, such as ".../files/com.x.map", and creates
     * it with its parents. If a regular file already sits at that path, the error is recorded with
     * HiErrorManager and null is returned. An unknown caller gives an empty name, so the path is
     * filesDir followed by a separator.
     */
    public String getCurrentModuleDirectory(Context context) {
        String moduleName = getCallerModuleName();
        String moduleFileDirName = context.getFilesDir().getAbsolutePath() + File.separator + moduleName;
        File file = new File(moduleFileDirName);
        if (!file.exists() || !file.isFile()) {
            file.mkdirs();
            return moduleFileDirName;
        }
        HiErrorManager.setLastError("frame", 100, "has same file name");
        return null;
    }

    /**
     * Works like getCurrentModuleDirectory, but under the private external directory from
     * SdCardUtils.
     */
    public String getCurrentModuleExternalPrivateDirectory(Context context) {
        String moduleName = getCallerModuleName();
        String moduleFileDirName = SdCardUtils.getSdCardPrivateDirPath(context) + File.separator + moduleName;
        File file = new File(moduleFileDirName);
        if (!file.exists() || !file.isFile()) {
            file.mkdirs();
            return moduleFileDirName;
        }
        HiErrorManager.setLastError("frame", 100, "has same file name");
        return null;
    }

    public String getCurrentModuleExternalPublicDirectory(Context context) {
        String moduleName = getCallerModuleName();
        // The public storage path is the base directory, then the app package, then the module
        // name.
        String moduleFileDirName = SdCardUtils.getSDCardBaseDir()
                + File.separator + context.getPackageName() + File.separator
                + moduleName;
        File file = new File(moduleFileDirName);
        if (!file.exists() || !file.isFile()) {
            file.mkdirs();
            return moduleFileDirName;
        }
        HiErrorManager.setLastError("frame", 100, "has same file name");
        return null;
    }

    public SharedPreferences getCurrentModuleSharePreference(Context context) {
        String moduleName = getCallerModuleName();

        // Callers outside any known module share the preferences file named after the app package.
        if (null == moduleName || 0 == moduleName.length()) {
            return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }

        return context.getSharedPreferences(moduleName, Context.MODE_PRIVATE);
    }

    /**
     * Returns the first implementation in classCache order; every implementation is still
     * instantiated to get it.
     */
    public <T> T getNewObjectWithInterface(Class<T> interf) {
        List<T> objects = getNewObjectsWithInterface(interf);
        if (null == objects || 0 == objects.size()) {
            return null;
        }
        return objects.get(0);
    }

    /**
     * Every call creates new instances; classes without a public no-arg constructor are logged and
     * skipped, and the scan continues with the remaining classes.
     */
    public <T> List<T> getNewObjectsWithInterface(Class<T> interf) {
        HiFrameworkLog.d("c-hi-framework", "getNewObjectsWithInterface: " + interf.getSimpleName());
        Context context = HiFrameworkApplication.getInstance().getApplicationContext();
        List<T> objects = new ArrayList();
        try {
            //classCache用来缓存各模块的类
            if (null == classCache) {
                // The first call loads classes for moduleNames, so loadModules should run first; a
                // null result leaves the cache unset, and the next call tries again.
                classCache = MultiDexHelper.loadModuleClasses(context, moduleNames);
                if (null == classCache) {
                    return objects;
                }
            }

            for (int i = 0; i < classCache.size(); i++) {
                Class<?> cls = classCache.get(i);
                // Keeps concrete classes assignable to interf, leaving out interf itself, other
                // interfaces and abstract classes.
                if (interf.isAssignableFrom(cls) && !interf.equals(cls) && !(cls.isInterface()) && !(Modifier.isAbstract(cls.getModifiers()))) {
                HiFrameworkLog.d("c-hi-framework","find class: " + cls.getSimpleName());
                    try {
                        objects.add((T) (cls.newInstance()));
                    } catch (Exception e) {
                        HiFrameworkLog.e("c-hi-framework", "create instance failed: " + cls.getName() + ", " + e);
                        e.printStackTrace();
                    }
                }
            }

        } catch (Exception e) {
            // Any other failure during the scan is printed, and the instances created so far are
            // still returned.
            e.printStackTrace();
        }
        return objects;
    }

    public void receiveRemoteNotification(boolean isForeground, Map<String, Object> notification) {
        // Before loadModules there is no dispatcher, so notifications are dropped.
        if (delegateDispatcher == null) {
            return;
        }
        delegateDispatcher.dispatchRemoteNotification(isForeground, notification);
    }

    public void remvoeMsgListener(IHiModuleMsgDelegate delegate) {
        // Removes the listener only when present, matched by equals.
        if (msgListeners.contains(delegate)) {
            msgListeners.remove(delegate);
        }
    }
}
