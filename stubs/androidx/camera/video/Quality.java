/* Stand-in for CameraX (androidx.camera, not served here): a video quality. */
package androidx.camera.video;

public final class Quality {
    public static final Quality HIGHEST = new Quality();

    private Quality() {
    }
}
