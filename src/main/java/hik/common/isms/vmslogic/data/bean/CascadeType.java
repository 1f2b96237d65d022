/*
 * Cascade filter choices, each exposing a fixed int code through its public type field.
 */
package hik.common.isms.vmslogic.data.bean;

import androidx.annotation.Keep;

@Keep
public enum CascadeType {

    ALL(0),
    NOT_CASCADE(1),
    CASCADE(2);

    public final int type;

    CascadeType(int type) {
        this.type = type;
    }
}
