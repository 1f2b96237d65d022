/*
 * AnchorPopWindow implements it; PopViewCallback methods receive it and may call dismiss.
 */
package hik.bussiness.isms.vmspad.widget.pop;

/**
 * A pop-up that PopViewCallback reports on.
 */
public interface PopView {

    void dismiss();
}
