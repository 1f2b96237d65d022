package hik.business.hi.portal.entry;

/**
 * 与portal相关的接口
 */
public interface IHiPortalEntry {

    /**
     * 切换菜单
     *
     * @param menuID     菜单ID
     * @param completion 切换完成回调
     */
    public void switchToMenu(String menuID, IHiPortalSwitchMenuDelegate completion);

    /**
     * 注册登录事件回调
     *
     * @param delegate 回调
     */
    public void registerPortalEventDelegate(IHiPortalLoginEventDelegate delegate);

    /**
     * 注销登录事件回调
     *
     * @param delegate 回调
     */
    public void unregisterPortalEventDelegate(IHiPortalLoginEventDelegate delegate);

    /**
     * 清除菜单下的消息数量
     *
     * @param routeName 菜单 ID
     */
    public void clearMessageBadageNum(String routeName);

    /**
     * 减少菜单下的消息数量
     *
     * @param routeName 菜单 ID
     * @param count     要减少的消息数量
     */
    public void decreaseMessageBadgeNum(String routeName, int count);

    /**
     * 增加菜单下的消息数量
     *
     * @param routeName 菜单 ID
     * @param count     增加的消息数
     */
    public void increaseMessageBadgeNum(String routeName, int count);
}
