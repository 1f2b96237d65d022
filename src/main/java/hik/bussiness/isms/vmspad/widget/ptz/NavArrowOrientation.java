/*
 * Eight joystick directions clockwise from up; sector angles come from ordinal order.
 */
package hik.bussiness.isms.vmspad.widget.ptz;

/**
 * 摇杆的八个方向
 */
public enum NavArrowOrientation {

    UP,
    UP_RIGHT,
    RIGHT,
    RIGHT_DOWN,
    DOWN,
    DOWN_LEFT,
    LEFT,
    LEFT_UP
}
