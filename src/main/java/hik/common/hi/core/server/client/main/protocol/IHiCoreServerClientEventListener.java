package hik.common.hi.core.server.client.main.protocol;

/**
 * 平台交互事件监听的公共父接口
 */
public interface IHiCoreServerClientEventListener {
}
