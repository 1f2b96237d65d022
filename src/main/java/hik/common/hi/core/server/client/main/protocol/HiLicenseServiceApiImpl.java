/*
 * Queries license information over HTTP through a Retrofit-generated HiLicenseServiceApi and turns
 * the response into a HiLicense. The constructor builds the API object once from the given URL.
 * queryLicense then runs the call synchronously and returns null on any failure. When the server
 * answers without data, it records the server's error code and message through HiErrorManager. IO
 * failures go to dealWithConnectFailedEvent.
 */
package hik.common.hi.core.server.client.main.protocol;

import retrofit2.Call;

import com.altelor.GLog;

import hik.common.hi.core.server.client.main.entity.HiLicenceFeature;
import hik.common.hi.core.server.client.main.entity.HiLicense;
import hik.common.hi.core.server.client.main.entity.response.QueryLicenseResponse;
import hik.common.hi.core.server.client.main.utils.RetrofitUtils;
import hik.common.hi.framework.manager.HiErrorManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 许可服务管理
 */
public class HiLicenseServiceApiImpl extends HiBaseApiImpl {

    private static final String TAG = "HiLoginApiImplDefault";

    private HiLicenseServiceApi mApi = null;

    public HiLicenseServiceApiImpl(String url) {
        // mApi stays null when no Retrofit instance can be built for the URL, and queryLicense
        // then returns null without sending a request. getRetrofit is called twice here, building
        // a second client, and only the second one is used.
        if (RetrofitUtils.getRetrofit(url) != null)
            mApi = RetrofitUtils.getRetrofit(url).create(HiLicenseServiceApi.class);
    }

    /**
     * 查询许可信息
     *
     * @return 许可信息，失败时返回null
     */
    public HiLicense queryLicense(String account, String token) {
        if (mApi == null) {
            return null;
        }
        // call.execute() below runs the request synchronously on the calling thread and blocks
        // until the reply arrives.
        Call<QueryLicenseResponse> call = mApi.queryLicense(account, token);

        try {
            // 获取通信结果
            QueryLicenseResponse body = getResponseBody(call.execute());
            if (body == null) {
                GLog.d(TAG, "query license failed！");
                return null;
            }

            // 获取许可信息结果
            if (body.data == null) {
                GLog.d(TAG, "body data is null");
                // 查询许可未通过，需要获取结果码
                HiErrorManager.setLastError(getError(parseIntByCode(body.code), body.msg));
                return null;
            }

            GLog.d(TAG, "query license success ");
            HiLicense license = new HiLicense();
            license.setExpireDate(body.data.expireDate);
            license.setMaintenanceExpire(body.data.maintenanceExpire);
            license.setTrial(body.data.trial);
            // Features are copied into a new list, so the license never holds a null feature list:
            // a missing list from the server becomes an empty one.
            List<HiLicenceFeature> licenceFeatures = new ArrayList<>();
            if (body.data.features != null) {
                licenceFeatures.addAll(body.data.features);
            }
            license.setFeatures(licenceFeatures);
            return license;
        } catch (IOException e) {
            dealWithConnectFailedEvent(e);
            return null;
        }
    }
}
