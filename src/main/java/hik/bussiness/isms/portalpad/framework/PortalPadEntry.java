package hik.bussiness.isms.portalpad.framework;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import hik.business.hi.portal.entry.IHiPortalEntry;
import hik.business.hi.portal.entry.IHiPortalLoginEventDelegate;
import hik.business.hi.portal.entry.IHiPortalSwitchMenuDelegate;
import hik.bussiness.isms.portalpad.PortalPreferences;
import hik.bussiness.isms.portalpad.main.MainActivity;
import hik.common.hi.framework.manager.HiFrameworkApplication;
import hik.common.isms.basic.event.NotificationDotEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Portal entry that turns message badge calls into a single on/off red-dot event (the counts and
 * menu ids are not used) and switches the main screen to a menu.
 */
public class PortalPadEntry implements IHiPortalEntry {
    /**
     * 清除消息红点提示
     *
     * @param menuId 菜单id
     */
    @Override
    public void clearMessageBadageNum(String menuId) {
        // Any clear hides the dot no matter which menu asked for it.
        NotificationDotEvent event = new NotificationDotEvent();
        event.setShowDot(false);
        // Both badge methods use the same event id 4100, so show and hide reach the same
        // subscribers.
        event.setEventId(4100);
        EventBus.getDefault().post(event);

    }

    /**
     * 增加消息红点提示
     *
     * @param menuId 菜单id
     * @param i      数值
     */
    @Override
    public void increaseMessageBadgeNum(String menuId, int i) {
        // When message push is turned off in preferences the dot is never shown.
        if (!PortalPreferences.getInstance().isMessagePushOpen()) {
            return;
        }
        NotificationDotEvent event = new NotificationDotEvent();
        event.setShowDot(true);
        event.setEventId(4100);
        EventBus.getDefault().post(event);
    }

    /**
     * 减少消息红点提示
     *
     * @param menuId 菜单id
     * @param i      数值
     */
    @Override
    public void decreaseMessageBadgeNum(String menuId, int i) {

    }

    /**
     * 在Portal登录状态事件发生后，注册对应的监听器
     */
    @Override
    public void registerPortalEventDelegate(IHiPortalLoginEventDelegate iHiPortalLoginEventDelegate) {

    }

    /**
     * 在Portal登出事件发生后，注销对应的监听器
     */
    @Override
    public void unregisterPortalEventDelegate(IHiPortalLoginEventDelegate iHiPortalLoginEventDelegate) {

    }

    /**
     * 设置Protal跳转到对应菜单
     * The main screen, when it is the screen on top, shows the menu on the main thread; the
     * delegate is told once it does.
     */
    @Override
    public void switchToMenu(final String menuId, final IHiPortalSwitchMenuDelegate iHiPortalSwitchMenuDelegate) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Activity current = HiFrameworkApplication.getInstance().getCurrentActivity();
                if (current instanceof MainActivity && ((MainActivity) current).switchToMenu(menuId)
                        && iHiPortalSwitchMenuDelegate != null) {
                    iHiPortalSwitchMenuDelegate.completion();
                }
            }
        });
    }
}
