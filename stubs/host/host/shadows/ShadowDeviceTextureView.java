package host.shadows;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;

/**
 * Stands in on the host for the device's hardware compositor, which Robolectric lacks: once a
 * TextureView is in a window it has a SurfaceTexture for a player to render into (nothing shows).
 */
@Implements(TextureView.class)
public class ShadowDeviceTextureView extends ShadowTextureView {
    @RealObject
    private TextureView view;
    private SurfaceTexture surface;

    @Implementation
    protected SurfaceTexture getSurfaceTexture() {
        if (surface == null && view.isAttachedToWindow()) {
            surface = new SurfaceTexture(false);
        }
        return surface;
    }
}
