/*
 * Process-wide singleton that decides whether an upgrade should be offered, and forwards version
 * queries and the upgrade action to a pluggable delegate. Without a delegate, queries return "" or
 * null and upgrade only logs. isNeedUpgrade weighs the latest version against the local one and
 * against a version stored in CoreSharePreference through skipVersion.
 */
package hik.common.hi.core.function.version;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.altelor.GLog;

import hik.common.hi.core.function.sharepreference.CoreSharePreference;
import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;

/**
 * 版本管理类，负责管理版本升级相关实现，版本检测，版本升级等。
 */
public class HiVersion {
    /**
     * Log tag
     */
    private static final String TAG = "HiVersion";
    /**
     * 实体类对象
     */
    private static volatile HiVersion INSTANCE;
    /**
     * 是否需要检查更新（默认true）
     */
    private boolean mIsCheck = true;
    /**
     * 版本升级代理对象，通过该对象获取版本信息以及执行升级操作
     */
    private IHiVersionDelegate mVersionDelegate = null;

    private HiVersion() {
    }

    /**
     * 比较版本号
     *
     * @param newV 新版本号
     * @param oldV 旧版本号
     * @return 1 表示新版本号大于旧版本号<br>
     * 0 表示新旧版本号相等<br>
     * -1 表示新版本号小于旧版本号
     */
    private static int compareVersion(@NonNull String newV, @NonNull String oldV) {
        // Segments are split on '.' or '_', and single-character segments are padded with '0'.
        // They are then compared by length first and lexicographically second, so digits compare
        // numerically: "1.10" vs "1.9" gives "10" vs "09", result 1. When the common segments tie,
        // the longer list wins: "1.2.1" vs "1.2" gives 1.
        int isValid = 0;
        int res = 0;
        String[] verA = newV.split("\\.|_");
        for (int i = 0; i < verA.length; i++) {
            if (verA[i].length() == 1) {
                verA[i] = "0" + verA[i];
            }
        }
        String[] verB = oldV.split("\\.|_");
        for (int i = 0; i < verB.length; i++) {
            if (verB[i].length() == 1) {
                verB[i] = "0" + verB[i];
            }
        }
        int minLen = Math.min(verA.length, verB.length);

        for (int i = 0; i < minLen; i++) {
            res = verA[i].length() - verB[i].length();
            if (res != 0) {
                break;
            }
            res = verA[i].compareTo(verB[i]);
            if (res != 0) {
                break;
            }
        }
        if ((verA.length - verB.length) != 0) {
            isValid = (verA.length - verB.length) > 0 ? 1 : -1;
        }

        // Collapses the raw difference to its sign; a segment difference outranks the
        // segment-count result.
        res = res > 0 ? 1 : (res < 0 ? -1 : res);

        return res != 0 ? res : isValid;
    }

    /**
     * 获取实体类对象
     *
     * @return {@link HiVersion}
     */
    public static HiVersion getInstance() {
        // Double-checked locking. INSTANCE is volatile, so a second thread never sees a half-built
        // object.
        if (null == INSTANCE) {
            synchronized (HiVersion.class) {
                if (null == INSTANCE) {
                    INSTANCE = new HiVersion();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 获取最新版本号，一般为服务器上的版本号，由代理对象提供
     *
     * @return 返回最新版本号，版本号显示为字符串格式
     */
    public String getLatestVersion() {
        if (mVersionDelegate == null) {
            GLog.w(TAG, "IHiVersionDelegate not set");
            return "";
        }
        return mVersionDelegate.getLatestVersion();
    }

    /**
     * 获取最新版本信息
     *
     * @return {@link DistributionXmlAppInfo}
     */
    public DistributionXmlAppInfo getLatestVersionInfo() {
        if (mVersionDelegate == null) {
            GLog.w(TAG, "IHiVersionDelegate not set");
            return null;
        }
        return mVersionDelegate.getLatestVersionInfo();
    }

    /**
     * 是否需要升级
     *
     * @param localVersion 本地版本号 =》当前使用的版本号
     * @param mLastVersion 最新版本号
     */
    public boolean isNeedUpgrade(String localVersion, String mLastVersion) {
        boolean isUpgrade = false;
        // Needs checking enabled and a delegate set, though the delegate itself is not called
        // here; otherwise the answer is false.
        if (mIsCheck && mVersionDelegate != null) {
            if (TextUtils.isEmpty(mLastVersion)) {
                return false;
            }
            // Example with latest 2.1 and local 2.0: a skipped 2.1 gives false and a skipped 2.0
            // gives true, since latest must exceed both the skipped and the local versions.
            boolean hasOldSkipVersion = compareVersion(mLastVersion, CoreSharePreference.getInstance().getSkipVersion()) <= 0;

            boolean newVersion = compareVersion(mLastVersion, localVersion) > 0;
            if (!hasOldSkipVersion && newVersion) {
                isUpgrade = true;
            }
        }
        return isUpgrade;
    }

    /**
     * 设置是否需要检查更新
     */
    public void setIsCheck(boolean isCheck) {
        mIsCheck = isCheck;
    }

    /**
     * 设置版本升级代理对象
     */
    public void setVersionDelegate(IHiVersionDelegate delegate) {
        mVersionDelegate = delegate;
    }

    /**
     * 跳过版本
     */
    public void skipVersion(String version) {
        // Overwrites the stored skip version. isNeedUpgrade then suppresses that version and
        // anything older.
        CoreSharePreference.getInstance().saveSkipVersion(version);
    }

    /**
     * 升级
     */
    public void upgrade(Context context) {
        if (context == null) {
            GLog.w(TAG, "context is null");
            return;
        }
        if (mVersionDelegate == null) {
            GLog.w(TAG, "IHiVersionDelegate not set");
            return;
        }
        mVersionDelegate.upgrade(context);
    }
}
