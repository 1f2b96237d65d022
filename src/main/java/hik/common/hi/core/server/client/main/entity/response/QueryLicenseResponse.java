/*
 * Data holds a trial flag, a list of HiLicenceFeature, and both expiry dates as raw, unparsed
 * strings.
 */
package hik.common.hi.core.server.client.main.entity.response;

import hik.common.hi.core.server.client.main.entity.HiLicenceFeature;

import java.util.List;

public class QueryLicenseResponse extends BaseResponse<QueryLicenseResponse.ResponseData> {

    public static class ResponseData {
        public boolean trial;
        public List<HiLicenceFeature> features;
        public String expireDate;
        public String maintenanceExpire;
    }

}
