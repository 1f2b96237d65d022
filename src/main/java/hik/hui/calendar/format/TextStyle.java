/*
 * An enum of weekday label weights that holds only NORMAL.
 */
package hik.hui.calendar.format;

/**
 * Text weight of a weekday label.
 */
public enum TextStyle {
    NORMAL
}
