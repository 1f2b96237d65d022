package hik.business.hi.portal.entry;

/**
 * 切换菜单回调委托
 */
public interface IHiPortalSwitchMenuDelegate {
    /**
     * 切换完成回调
     */
    void completion();
}
