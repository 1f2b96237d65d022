/*
 * Same single CTGT field as KeepAliveRequest, kept as separate type.
 */
package hik.common.hi.core.server.client.main.entity.request;

public class LogoutRequest {
    public String CTGT;
}
