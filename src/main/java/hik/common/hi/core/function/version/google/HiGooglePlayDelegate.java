/*
 * Finds and installs app updates through Google Play. getLatestVersion fetches the app's English
 * Play listing with Jsoup, with a 30 s timeout, and reads the text shown next to the "Current
 * Version" label. upgrade opens that same listing. Both use the running application's package name
 * from HiFrameworkApplication.
 */
package hik.common.hi.core.function.version.google;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import hik.common.hi.core.function.version.IHiVersionDelegate;
import hik.common.hi.core.function.version.distribution.DistributionXmlAppInfo;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * @Description : 针对Google Play版本更新的解决方案的委托类
 */
public class HiGooglePlayDelegate implements IHiVersionDelegate {

    /**
     * Each candidate label's text must equal this exactly; the version value sits in the label's
     * next sibling element.
     */
    private static final String TAG_IS_CURRENT_VERSION = "Current Version";

    /**
     * Returns the listed version string, or "" when the label or a non-empty value is missing or
     * when any exception is caught, such as a network failure, a timeout or a missing sibling.
     */
    @Override
    public String getLatestVersion() {
        try {
            //获取当前apk版本
            String packageName = HiFrameworkApplication.getInstance().getPackageName();
            String currentVersion = HiFrameworkApplication.getInstance().getPackageManager().getPackageInfo(packageName, 0).versionName;

            String latestVerName = "";
            // 获取最新的版本名称
            Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) " +
                            "Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get();
            if (document == null) {
                return "";
            }

            final List<String> tagList = new ArrayList<>();
            String updateTags = "";
            // Only elements whose class attribute is exactly "BgcNfc" are checked. The first one
            // whose text matches the label decides the result and ends the scan.
            for (Element element : document.select("[class=" + "BgcNfc" + "]")) {
                String tag = element.text();

                if (tag.equals(TAG_IS_CURRENT_VERSION)) {
                    // Takes the first non-empty "htlgb" element inside the sibling; if there is
                    // none, "" is returned without looking at later labels.
                    for (Element tagInfotag : element.nextElementSibling().getElementsByClass("htlgb")) {
                        String isCurrentVersion = tagInfotag.text() ;
                        if (!TextUtils.isEmpty(isCurrentVersion) ) {
                            // get the version number
                            latestVerName = isCurrentVersion;
                            Log.e(TAG_IS_CURRENT_VERSION ,"version == "+latestVerName);
                            return latestVerName;
                        }
                    }
                    return latestVerName;
                } else {
                    if (!TextUtils.isEmpty(tag)) {
                        tagList.add(tag);
                        updateTags += tag + "\n";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Always null; this source gives no structured version details.
     */
    @Override
    public DistributionXmlAppInfo getLatestVersionInfo() {
        return null;
    }


    /**
     * Tries the market: scheme first so the Play Store app can handle it. If no activity handles
     * it, the https listing URL is opened instead.
     */
    @Override
    public void upgrade(Context context) {
        String appPackageName = HiFrameworkApplication.getInstance().getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException anfe) {
            Uri uriWeb = Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uriWeb);
            context.startActivity(intent);
        }
    }
}
