/*
 * Void data, so only code and msg carry any information.
 */
package hik.common.hi.core.server.client.main.entity.response;

public class LogoutResponse extends BaseResponse<Void> {
}
