package hik.common.hi.core.function.msg.protocol;

import hik.common.hi.core.function.msg.entity.HiPushAttribute;

/**
 * Registering and unregistering both take the same attribute object and report success as a
 * boolean.
 */
public interface IHiMessagePushProtocol {

    /**
     * 注册接收消息
     *
     * @param attribute：必要参数
     * @return 是否操作成功
     */
    boolean registerPush(HiPushAttribute attribute);

    /**
     * 取消接收消息
     *
     * @return 是否操作成功
     */
    boolean unRegisterPush(HiPushAttribute attribute);
}
