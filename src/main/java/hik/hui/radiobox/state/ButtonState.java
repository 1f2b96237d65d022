/*
 * States a HuiRadioButton keeps for its background and for blocking touches.
 */
package hik.hui.radiobox.state;

public enum ButtonState {
    /**
     * 选中
     */
    SELECTED,
    /**
     * 普通
     */
    NOMAL,
    /**
     * 禁用
     */
    DISABLE
}
