/*
 * An immutable holder of one of the two constants, read by AnchorPopWindow.show; any value but
 * START places the content centred.
 */
package hik.bussiness.isms.vmspad.widget.pop;

/**
 * Where an AnchorPopWindow puts its content above the anchor: CENTER centres it on the anchor,
 * START lines its left edge up with the anchor's.
 */
public class PopGravity {

    public static final int CENTER = 1;
    public static final int START = 2;

    private final int gravity;

    public PopGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }
}
