/*
 * One-field holder kept intact under code shrinking; cn stays null until setCn is called.
 */
package hik.bussiness.isms.elspad.data.bean;

import androidx.annotation.Keep;

/**
 * The resource that took a face picture; cn is its (camera) name.
 */
@Keep
public class FaceResInfoBean {
    private String cn;

    public String getCn() {
        return cn;
    }

    public void setCn(String cn) {
        this.cn = cn;
    }
}
