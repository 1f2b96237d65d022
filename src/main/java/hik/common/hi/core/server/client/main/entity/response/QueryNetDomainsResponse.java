/*
 * Data pairs a list of HiNetDomain with an int total; total is read from the JSON, not computed
 * from the list size.
 */
package hik.common.hi.core.server.client.main.entity.response;

import hik.common.hi.core.server.client.main.entity.HiNetDomain;

import java.util.List;

/**
 *  Description: 查询所有网络域请求返回数据体
 */
public class QueryNetDomainsResponse extends BaseResponse<QueryNetDomainsResponse.ResponseData> {

    public static class ResponseData {
        public List<HiNetDomain> list;
        public int total;
    }
}
