/*
 * Payload of HiServiceList entries plus total; fields the JSON omits stay null or 0.
 */
package hik.common.hi.core.server.client.main.entity.response;

import hik.common.hi.core.server.client.main.entity.HiServiceList;

import java.util.List;

public class QueryServiceNewResponse extends BaseResponse<QueryServiceNewResponse.ResponseData> {

    public static class ResponseData {
        public List<HiServiceList> list;
        public int total;
    }

}
