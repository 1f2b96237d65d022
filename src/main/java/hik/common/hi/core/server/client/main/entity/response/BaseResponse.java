/*
 * Generic envelope: code defaults to "-1", msg to empty, data null.
 */
package hik.common.hi.core.server.client.main.entity.response;

public class BaseResponse<Data> {
    public String code = "-1";
    public String msg = "";
    public Data data;
}
