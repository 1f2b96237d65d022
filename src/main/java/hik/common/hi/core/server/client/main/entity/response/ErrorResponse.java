/*
 * Same code and msg defaults as BaseResponse, with no data.
 */
package hik.common.hi.core.server.client.main.entity.response;

public class ErrorResponse {
    public String code = "-1";
    public String msg = "";
}
