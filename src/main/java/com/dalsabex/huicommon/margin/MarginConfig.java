/*
 * Holds the theme margin; it starts at the default unless stored JSON supplies a value.
 */
package com.dalsabex.huicommon.margin;

import java.io.Serializable;

/**
 * 主题间距
 */

public class MarginConfig implements Serializable {
    private static final long serialVersionUID = 3L;
    private float margin = MarginDefaults.defaultMargin;//间距

    public float getMargin() {
        return margin;
    }
}
