/*
 * Data holds a list of HiServiceMenu entries and a separate int total.
 */
package hik.common.hi.core.server.client.main.entity.response;

import hik.common.hi.core.server.client.main.entity.HiServiceMenu;

import java.util.List;

public class QueryMenuResponse extends BaseResponse<QueryMenuResponse.ResponseData> {

    public static class ResponseData {
        public List<HiServiceMenu> list;
        public int total;
    }
}
