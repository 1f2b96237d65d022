package host.shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Stands in on the host for the device's hardware compositor, which Robolectric lacks: once a
 * TextureView is in a window it has a SurfaceTexture for a player to render into (nothing shows),
 * and, as on the first frame of a device, its listener is told that the surface is available.
 */
@Implements(TextureView.class)
public class ShadowDeviceTextureView extends ShadowTextureView {
    @RealObject
    private TextureView view;
    private SurfaceTexture surface;

    /**
     * On a device this gives null until the first hardware draw, but here any attached view gets a
     * surface.
     */
    @Implementation
    protected SurfaceTexture getSurfaceTexture() {
        if (surface == null && view.isAttachedToWindow()) {
            surface = new SurfaceTexture(false);
        }
        return surface;
    }

    @Implementation
    protected void onAttachedToWindow() {
        reflector(TextureViewReflector.class, view).onAttachedToWindow();
        // The listener is called from a post after attach, not from the first draw as on a device.
        view.post(() -> {
            TextureView.SurfaceTextureListener listener = view.getSurfaceTextureListener();
            if (listener != null && view.isAttachedToWindow()) {
                listener.onSurfaceTextureAvailable(getSurfaceTexture(), view.getWidth(), view.getHeight());
            }
        });
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();
    }
}
