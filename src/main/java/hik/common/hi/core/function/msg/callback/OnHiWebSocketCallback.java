package hik.common.hi.core.function.msg.callback;

import java.util.Map;

/**
 * @description：WebSocket监听接口
 */
public interface OnHiWebSocketCallback {

    /**
     * @param message 消息体
     * @description: 接收消息回调接口
     */
    void receivedMessage(Map<String, Object> message);

    /**
     * @description: 连接失败回调接口
     */
    void connectFailed();
}
