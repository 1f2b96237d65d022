/*
 * Implements the version delegate against a distribution platform over HTTP. Both queries send a
 * blocking Retrofit GET carrying this app's package name and platform 1, parse the XML Body, and
 * take the first AppInfo of the first Params. A null body, a Status other than 200, missing
 * entries or any exception yield "" or null. A successful lookup stores the entry's address, which
 * upgrade later opens with an ACTION_VIEW intent, so upgrade does nothing until a lookup has
 * succeeded.
 */
package hik.common.hi.core.function.version.distribution;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import com.altelor.GLog;

import hik.common.hi.core.function.version.IHiVersionDelegate;
import hik.common.hi.framework.manager.HiFrameworkApplication;

import java.util.List;

/**
 * 移动发布平台版本代理
 * <ul>
 * <strong>相关操作</strong>
 * <li>{@link #getLatestVersion()} 获取最新版本号及下载地址</li>
 * <li>{@link #getLatestVersionInfo()} 获取最新版本信息及下载地址</li>
 * <li>{@link #upgrade(Context)} 打开下载地址</li>
 * </ul>
 */

public class HiMobileDistributionPlatformDelegate implements IHiVersionDelegate {

    private static final String TAG = "HiMDPDelegate";

    private static final int PLATFORM_ANDROID = 1;
    /**
     * Kept from the most recent successful lookup; a failed lookup leaves the previous value.
     */
    private String mDownLoadUrl = "";
    private DistributionApi mApi;

    /**
     * Retrofit requires the base URL to end with "/"; the relative "exportApp" path then lands
     * under api/1.0/.
     */
    public HiMobileDistributionPlatformDelegate() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.distribution.example/api/1.0/")
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
        mApi = retrofit.create(DistributionApi.class);
    }

    /**
     * A custom base URL must likewise end with "/", or the builder throws.
     */
    public HiMobileDistributionPlatformDelegate(String baseUrl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
        mApi = retrofit.create(DistributionApi.class);
    }

    @Override
    public String getLatestVersion() {

        String packageName = HiFrameworkApplication.getInstance().getPackageName();
        Call<DistributionXmlBody> call = mApi.getAppInfo(packageName, PLATFORM_ANDROID);
        try {
            // execute runs the request on the calling thread and blocks until the response or a
            // failure arrives.
            Response<DistributionXmlBody> response = call.execute();
            DistributionXmlBody body = response.body();
            // Retrofit gives a null body for non-2xx HTTP responses, so those also return "" here.
            if (body == null) {
                return "";
            }
            GLog.i(TAG, "body.toString()= \n" + body.toString());
            // Status is the platform's code inside the XML, separate from the HTTP status.
            if (body.status != 200) {
                return "";
            }
            List<DistributionXmlParams> bodyParams = body.params;
            if (bodyParams != null && !bodyParams.isEmpty() && bodyParams.get(0) != null) {
                List<DistributionXmlAppInfo> xmlAppInfos = bodyParams.get(0).appInfos;
                if (xmlAppInfos != null && !xmlAppInfos.isEmpty() && xmlAppInfos.get(0) != null) {
                    DistributionXmlAppInfo xmlAppInfo = xmlAppInfos.get(0);
                    mDownLoadUrl = xmlAppInfo.address;
                    GLog.i(TAG, "mDownLoadUrl " + mDownLoadUrl);
                    GLog.i(TAG, "versionName " + xmlAppInfo.versionName);
                    return xmlAppInfo.versionName;
                }
                return "";
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public DistributionXmlAppInfo getLatestVersionInfo() {
        String packageName = HiFrameworkApplication.getInstance().getPackageName();
        Call<DistributionXmlBody> call = mApi.getAppInfo(packageName, PLATFORM_ANDROID);
        try {
            Response<DistributionXmlBody> response = call.execute();
            DistributionXmlBody body = response.body();
            if (body == null) {
                return null;
            }
            GLog.i(TAG, "body.toString()= \n" + body.toString());
            if (body.status != 200) {
                return null;
            }
            List<DistributionXmlParams> bodyParams = body.params;
            if (bodyParams != null && !bodyParams.isEmpty() && bodyParams.get(0) != null) {
                List<DistributionXmlAppInfo> xmlAppInfos = bodyParams.get(0).appInfos;
                if (xmlAppInfos != null && !xmlAppInfos.isEmpty() && xmlAppInfos.get(0) != null) {
                    DistributionXmlAppInfo xmlAppInfo = xmlAppInfos.get(0);
                    mDownLoadUrl = xmlAppInfo.address;
                    GLog.i(TAG, "mDownLoadUrl " + mDownLoadUrl);
                    return xmlAppInfo;
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void upgrade(Context context) {
        // Empty until a query has found an entry with an address.
        if (TextUtils.isEmpty(mDownLoadUrl)) {
            return;
        }
        Uri uri = Uri.parse(mDownLoadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
