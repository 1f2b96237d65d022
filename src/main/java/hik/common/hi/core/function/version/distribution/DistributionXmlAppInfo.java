/*
 * Simple XML mapping for one AppInfo element. Every field is optional, so an absent element leaves
 * strings at "" and ints at 0.
 */
package hik.common.hi.core.function.version.distribution;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the parser skip unknown elements. The delegate returns versionName as the
 * latest version and keeps address as the download link for upgrade. Element names match tags
 * case-sensitively, including the lowercase minVersionCode.
 */
@Root(name = "AppInfo", strict = false)
public class DistributionXmlAppInfo {

    /**
     * 包名
     */
    @Element(name = "PackageName", required = false)
    public String packageName = "";
    /**
     * 应用名称
     */
    @Element(name = "DisplayName", required = false)
    public String displayName = "";
    /**
     * ID
     */
    @Element(name = "ID", required = false)
    public int id;
    /**
     * 图标url
     */
    @Element(name = "Icon", required = false)
    public String icon = "";
    /**
     * 版本号(显示)
     */
    @Element(name = "VersionName", required = false)
    public String versionName = "";
    /**
     * 版本编码
     */
    @Element(name = "VersionCode", required = false)
    public int versionCode;
    /**
     * 下载地址
     */
    @Element(name = "Address", required = false)
    public String address = "";
    /**
     * 安装包文件MD5
     */
    @Element(name = "PlugfileMD5", required = false)
    public String plugfileMD5 = "";
    /**
     * 更新信息(下载详情)
     */
    @Element(name = "UpdateInfo", required = false)
    public String updateInfo = "";
    /**
     * 最小的版本编号
     */
    @Element(name = "minVersionCode", required = false)
    public String minVersionCode = "";
    /**
     * 应用描述
     */
    @Element(name = "Desc", required = false)
    public String desc = "";

}
