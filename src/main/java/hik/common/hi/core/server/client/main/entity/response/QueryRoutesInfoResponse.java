/*
 * List-plus-total payload of HiRoute entries, with the nested class again named Response.
 */
package hik.common.hi.core.server.client.main.entity.response;

import hik.common.hi.core.server.client.main.entity.HiRoute;

import java.util.List;

public class QueryRoutesInfoResponse extends BaseResponse<QueryRoutesInfoResponse.Response>{

    public static final class Response{
        public List<HiRoute> list;
        public int total;
    }

}
