/*
 * Immutable rectangle given by its top-left corner plus width and height, not by right and bottom
 * edges. ISMSTextureView builds these in view pixels to describe the view and the enlarged picture
 * for digital zoom.
 */
package hik.common.isms.player.bean;

import androidx.annotation.Keep;

/**
 * 矩形区域（视图坐标）
 */
@Keep
public class CustomRect {
    private final float left;
    private final float top;
    private final float width;
    private final float height;

    public CustomRect(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
