package hik.common.hi.core.function.version;

import android.content.Context;

import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;

/**
 * Supplies remote version data and carries out the upgrade for HiVersion.
 */
public interface IHiVersionDelegate {
    /**
     * 获取最新版本信息，主要用于获取最新版本号
     *
     * @return {@link DistributionXmlAppInfo}
     */
    DistributionXmlAppInfo getLatestVersionInfo();

    /**
     * 升级
     *
     * @param context 上下文对象
     */
    void upgrade(Context context);

    /**
     * 获取最新版本号(需要开发者实现)
     *
     * @return 返回最新版本号，版本号显示为字符串格式
     */
    String getLatestVersion();
}
