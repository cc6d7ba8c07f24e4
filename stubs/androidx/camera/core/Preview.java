/* Stand-in for CameraX (androidx.camera, not served here): the preview use case; the stand-in camera has no frames to show. */
package androidx.camera.core;

public final class Preview extends UseCase {
    private SurfaceProvider surfaceProvider;

    private Preview() {
    }

    /**
     * Only stores the provider, whereas CameraX would request a surface from it.
     */
    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
    }

    /** Where the preview is shown, e.g. a PreviewView. */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
