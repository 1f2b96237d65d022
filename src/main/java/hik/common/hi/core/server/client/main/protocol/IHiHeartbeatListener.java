package hik.common.hi.core.server.client.main.protocol;

/**
 * 心跳监听
 */
public interface IHiHeartbeatListener extends IHiCoreServerClientEventListener {
    /**
     * 心跳失败回调
     */
    void heartbeatFailed();
}
