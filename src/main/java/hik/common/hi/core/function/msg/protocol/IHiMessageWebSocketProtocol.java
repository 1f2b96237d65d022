package hik.common.hi.core.function.msg.protocol;

import hik.common.hi.core.function.msg.callback.OnHiWebSocketCallback;

/**
 * Connection failures and incoming messages arrive only through the callback, so it should be set
 * before calling connect.
 */
public interface IHiMessageWebSocketProtocol {
    /**
     * 连接WebSocket
     *
     * @param ip：服务器url：http://ip:port
     * @return 连接结果
     */
    boolean connect(String ip);

    /**
     * 关闭WebSocket连接
     */
    void close();

    /**
     * 设值监听回调
     *
     * @param webSocketCallback ：连接失败、消息都在回调接口返回 {@link OnHiWebSocketCallback}
     */
    void setHiWebSocketCallback(OnHiWebSocketCallback webSocketCallback);
}
