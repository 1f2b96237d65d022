package hik.business.hi.portal.entry;

/**
 * Portal登录事件回调
 */
public interface IHiPortalLoginEventDelegate {
    /**
     * Portal登录前调用。
     */
    void portalBeforeLogin();

    /**
     * Portal登录成功时调用。
     */
    void portalLoginSuccess();

    /**
     * Portal登录失败时调用。
     */
    void portalLoginFailed();
}
