/*
 * Public-field request holder; type starts at 0, the rest null.
 */
package hik.common.hi.core.server.client.main.entity.request;

public class ApplyCTRequest {
    public int type = 0;
    public String userCode;
    public String CTGT;
    public String content;
}
