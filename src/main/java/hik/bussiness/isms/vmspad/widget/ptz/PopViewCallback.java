/*
 * Notified by PtzPopView when its popup is shown or dismissed.
 */
package hik.bussiness.isms.vmspad.widget.ptz;

public interface PopViewCallback {
    /**
     * 显示 callback
     */
    void onShow(PtzPopView popView);


    /**
     * 隐藏 callback
     */
    void onDismiss(PtzPopView popView);

}
