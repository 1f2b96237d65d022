package hik.common.hi.core.function.msg.callback;

import hik.common.hi.core.function.msg.entity.HiPushType;

/**
 * @description：消息接收回调接口
 */
public interface OnHiMessagePushManagerCallback {

    /**
     * @param pushType：当前开启的消息接收类型
     * @description: 开启消息接收成功
     */
    void messagePushOpen(HiPushType pushType);

    /**
     * @description：关闭消息接收
     */
    void messagePushClose();
}
