/*
 * AnchorPopWindow calls onShow once visible and onDismiss once hidden.
 */
package hik.bussiness.isms.vmspad.widget.pop;

/**
 * Told when a pop-up shows and when it goes.
 */
public interface PopViewCallback {

    void onShow(PopView popView);

    void onDismiss(PopView popView);
}
