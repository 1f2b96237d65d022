/*
 * Request holder carrying only a CTGT string, null until set.
 */
package hik.common.hi.core.server.client.main.entity.request;

public class KeepAliveRequest {
    public String CTGT;
}
