/* Stand-in for CameraX (androidx.camera, not served here): the video use case feeding its output (a Recorder). */
package androidx.camera.video;

import android.view.Surface;

import androidx.camera.core.UseCase;

public final class VideoCapture<T> extends UseCase {
    private final T output;
    private int targetRotation = Surface.ROTATION_0;

    private VideoCapture(T output) {
        this.output = output;
    }

    public static <T> VideoCapture<T> withOutput(T output) {
        VideoCapture<T> capture = new VideoCapture<>(output);
        if (output instanceof Recorder) ((Recorder) output).setSource(capture);
        return capture;
    }

    public T getOutput() {
        return output;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    public void setTargetRotation(int rotation) {
        // Only stored; CameraX also applies it to the recorded video's orientation.
        targetRotation = rotation;
    }
}
