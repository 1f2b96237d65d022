/*
 * Payload describes a single service, not a list: component id and version, service type and node
 * code as strings, plus lists of HiServiceConfig and HiServiceAddress. Keys absent from the JSON
 * leave fields null.
 */
package hik.common.hi.core.server.client.main.entity.response;

import hik.common.hi.core.server.client.main.entity.HiServiceAddress;
import hik.common.hi.core.server.client.main.entity.HiServiceConfig;

import java.util.List;

public class QueryServiceResponse extends BaseResponse<QueryServiceResponse.ResponseData> {

    public static class ResponseData {
        public String componentVersion;
        public String componentId;
        public String serviceType;
        public String serviceNodeCode;
        public List<HiServiceConfig> configs;
        public List<HiServiceAddress> address;
    }

}
