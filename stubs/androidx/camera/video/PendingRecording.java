/* Stand-in for CameraX (androidx.camera, not served here): a recording set up but not started. */
package androidx.camera.video;

import androidx.core.util.Consumer;

import java.util.concurrent.Executor;

public final class PendingRecording {
    private final Recorder recorder;
    private final MediaStoreOutputOptions options;

    PendingRecording(Recorder recorder, MediaStoreOutputOptions options) {
        this.recorder = recorder;
        this.options = options;
    }

    /** Asks for sound too; the stand-in camera has no microphone, so no sound track is written. */
    public PendingRecording withAudioEnabled() {
        return this;
    }

    /** Starts recording; every event goes to the listener through the executor. */
    public Recording start(Executor executor, Consumer<VideoRecordEvent> listener) {
        // Unlike CameraX, which throws IllegalStateException, this starts a second recording while
        // one still runs.
        Recording recording = new Recording(options, executor, listener);
        recording.begin(recorder.isSourceActive());
        return recording;
    }
}
