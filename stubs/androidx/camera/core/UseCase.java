/* Stand-in for CameraX (androidx.camera, not served here): the base of what is bound to a camera. */
package androidx.camera.core;

public abstract class UseCase {
    private CameraSelector boundCamera;

    /** Set by the camera provider while this use case is bound to a camera; null otherwise. */
    public CameraSelector getBoundCamera() {
        return boundCamera;
    }

    public void setBoundCamera(CameraSelector camera) {
        boundCamera = camera;
    }
}
