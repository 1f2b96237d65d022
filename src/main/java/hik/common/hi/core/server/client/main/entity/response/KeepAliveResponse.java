/*
 * Response whose data payload carries a CTGT string back.
 */
package hik.common.hi.core.server.client.main.entity.response;

public class KeepAliveResponse extends BaseResponse<KeepAliveResponse.ResponseData> {

    public static class ResponseData {
        public String CTGT;
    }

}
