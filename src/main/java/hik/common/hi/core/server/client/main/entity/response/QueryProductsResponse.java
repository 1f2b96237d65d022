/*
 * Same list-plus-total shape for HiProductInfo; its nested payload class is named Response, not
 * ResponseData.
 */
package hik.common.hi.core.server.client.main.entity.response;

import hik.common.hi.core.server.client.main.entity.HiProductInfo;

import java.util.List;

public class QueryProductsResponse extends BaseResponse<QueryProductsResponse.Response>{

    public static final class Response{
        public List<HiProductInfo> list;
        public int total;
    }

}
