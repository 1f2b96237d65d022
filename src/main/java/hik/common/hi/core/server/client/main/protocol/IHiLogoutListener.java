package hik.common.hi.core.server.client.main.protocol;

/**
 * 注销监听，登出
 */
public interface IHiLogoutListener extends IHiCoreServerClientEventListener {
    /**
     * 登出前
     */
    void beforeLogout();

    /**
     * 登出完成后
     */
    void logoutFinished();
}
