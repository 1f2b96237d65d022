/*
 * Response whose data payload holds just the CT string.
 */
package hik.common.hi.core.server.client.main.entity.response;

public class ApplyCTResponse extends BaseResponse<ApplyCTResponse.ResponseData> {

    public static class ResponseData {
        public String CT;
    }

}
