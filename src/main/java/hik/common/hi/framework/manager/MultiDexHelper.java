/*
 * Builds the list of classes under given package prefixes by gathering class names from two
 * sources and then loading each one. The class path scan walks the folders and jar files reachable
 * through the class loader's resources, and the dex scan reads the names stored in the installed
 * APK. Both add to one ordered set, so a name found twice is loaded once.
 */
package hik.common.hi.framework.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import dalvik.system.DexFile;

import hik.common.hi.framework.module.utils.HiFrameworkLog;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Lists the classes of the module packages, from the app's dex files on a device or from the
 * class path on a JVM host, so that HiModuleManager can find the implementations of an interface.
 */
class MultiDexHelper {
    private static final String TAG = "c-hi-framework";

    private MultiDexHelper() {
    }

    static boolean isDebuggable(Context context) {
        // Bit test on the application flags; true for builds marked debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * All classes whose name starts with one of the packages (sub-packages included); classes that
     * can't be loaded are skipped.
     */
    static List<Class> loadModuleClasses(Context context, List<String> packages) {
        Set<String> names = new LinkedHashSet<>();
        ClassLoader loader = MultiDexHelper.class.getClassLoader();
        for (String pkg : packages) {
            try {
                collectFromClassPath(loader, pkg, names);
            } catch (Exception e) {
                HiFrameworkLog.e(TAG, "class path scan failed for " + pkg + ", " + e);
            }
        }
        // Runs once for all packages, after the per-package class path scans, adding to the same
        // set.
        collectFromDex(context, packages, names);
        List<Class> classes = new ArrayList<>();
        for (String name : names) {
            try {
                // With initialize set to false, the class is loaded without running its static
                // initializers. Throwable is caught because a missing dependency surfaces as an
                // Error such as NoClassDefFoundError.
                classes.add(Class.forName(name, false, loader));
            } catch (Throwable e) {
                HiFrameworkLog.d(TAG, "skip class " + name + ", " + e);
            }
        }
        return classes;
    }

    private static void collectFromDex(Context context, List<String> packages, Set<String> names) {
        String apk = context.getApplicationInfo().sourceDir;
        // With no readable APK path, only the class path results are used.
        if (apk == null || !new File(apk).isFile()) {
            return;
        }
        try {
            DexFile dexFile = new DexFile(apk);
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement();
                // Only names inside one of the listed packages are kept.
                if (inPackages(name, packages)) {
                    names.add(name);
                }
            }
        } catch (Exception e) {
            HiFrameworkLog.e(TAG, "dex scan failed, " + e);
        }
    }

    private static boolean inPackages(String className, List<String> packages) {
        for (String pkg : packages) {
            // The trailing dot stops a prefix from matching a longer package name: com.a matches
            // com.a.B and com.a.b.C but not com.ab.C.
            if (className.startsWith(pkg + ".")) {
                return true;
            }
        }
        return false;
    }

    private static void collectFromClassPath(ClassLoader loader, String pkg, Set<String> names)
            throws Exception {
        // Resource paths use slashes, so com.a.b becomes com/a/b.
        String path = pkg.replace('.', '/');
        Enumeration<URL> urls = loader.getResources(path);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                // URL paths escape characters such as spaces as %20, and decoding gives the real
                // folder path.
                collectFromDirectory(new File(URLDecoder.decode(url.getPath(), "UTF-8")), pkg, names);
            } else if ("jar".equals(url.getProtocol())) {
                // try-with-resources closes the jar after its entries are listed.
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        String entry = entries.nextElement().getName();
                        // The path plus a slash keeps entries in this package and its
                        // sub-packages. For example, com/a/b/C.class becomes com.a.b.C after the
                        // 6-character .class suffix is cut.
                        if (entry.startsWith(path + "/") && entry.endsWith(".class")) {
                            names.add(entry.substring(0, entry.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
    }

    private static void collectFromDirectory(File dir, String pkg, Set<String> names) {
        File[] files = dir.listFiles();
        // listFiles returns null for a path that can't be read or isn't a folder.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                // Each sub-folder extends the package name, so classes in nested folders get their
                // full dotted name.
                collectFromDirectory(file, pkg + "." + name, names);
            } else if (name.endsWith(".class")) {
                names.add(pkg + "." + name.substring(0, name.length() - 6));
            }
        }
    }
}
