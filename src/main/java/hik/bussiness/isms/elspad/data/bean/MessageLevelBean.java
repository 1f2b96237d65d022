/*
 * Holder for one level entry, marked @Keep so code shrinking leaves it as written.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

/**
 * One event level: its key (1 low, 2 middle, 3 high), its colour ("#RRGGBB") and its label.
 */
@Keep
public class MessageLevelBean {
    /**
     * A boxed Integer, so a missing key stays null, and comparing it with an int unboxes it and
     * throws on null.
     */
    private Integer key;
    private String color;
    private String value;

    public Integer getKey() {
        return key;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
