/* Stand-in for CameraX (androidx.camera, not served here): a running recording writing the camera's frames into its MediaStore entry. */
package androidx.camera.video;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Consumer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class Recording implements AutoCloseable {
    /** The stand-in camera gives a blank 16x16 NV21 frame every 100 ms. */
    private static final long FRAME_MS = 100;
    private static final int FRAME_BYTES = 16 * 16 * 3 / 2;

    private static final int IDLE = 0, RECORDING = 1, PAUSED = 2, FINALIZED = 3;

    private final MediaStoreOutputOptions options;
    private final Executor executor;
    private final Consumer<VideoRecordEvent> listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final byte[] frame = new byte[FRAME_BYTES];
    private int state = IDLE;
    private Uri uri;
    private OutputStream out;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (state == RECORDING) {
                try {
                    // The file gets these raw bytes with no encoding or container, unlike CameraX,
                    // which writes an encoded video file.
                    out.write(frame);
                } catch (IOException e) {
                    finish(VideoRecordEvent.Finalize.ERROR_UNKNOWN, e);
                    return;
                }
            }
            if (state == RECORDING || state == PAUSED) handler.postDelayed(this, FRAME_MS);
        }
    };

    Recording(MediaStoreOutputOptions options, Executor executor, Consumer<VideoRecordEvent> listener) {
        this.options = options;
        this.executor = executor;
        this.listener = listener;
    }

    /** Makes the MediaStore entry and starts writing; without a bound camera it ends at once. */
    void begin(boolean sourceActive) {
        if (!sourceActive) {
            finish(VideoRecordEvent.Finalize.ERROR_SOURCE_INACTIVE,
                    new IllegalStateException("The video capture is not bound to a camera"));
            return;
        }
        ContentResolver resolver = options.getContentResolver();
        try {
            uri = resolver.insert(options.getCollectionUri(), options.getContentValues());
            if (uri == null) throw new IOException("No MediaStore entry for " + options.getCollectionUri());
            out = resolver.openOutputStream(uri);
            if (out == null) throw new IOException("Cannot write " + uri);
        } catch (Exception e) {
            finish(VideoRecordEvent.Finalize.ERROR_INVALID_OUTPUT_OPTIONS, e);
            return;
        }
        state = RECORDING;
        dispatch(new VideoRecordEvent.Start());
        handler.postDelayed(frameTask, FRAME_MS);
    }

    public void pause() {
        // Once stopped, this and resume return silently, unlike CameraX, which throws
        // IllegalStateException for pause or resume on a stopped recording.
        if (state != RECORDING) return;
        state = PAUSED;
        dispatch(new VideoRecordEvent.Pause());
    }

    public void resume() {
        if (state != PAUSED) return;
        state = RECORDING;
        dispatch(new VideoRecordEvent.Resume());
    }

    public void stop() {
        if (state != RECORDING && state != PAUSED) return;
        finish(VideoRecordEvent.Finalize.ERROR_NONE, null);
    }

    @Override
    public void close() {
        stop();
    }

    private void finish(int error, Throwable cause) {
        state = FINALIZED;
        handler.removeCallbacks(frameTask);
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                if (error == VideoRecordEvent.Finalize.ERROR_NONE) {
                    error = VideoRecordEvent.Finalize.ERROR_UNKNOWN;
                    cause = e;
                }
            }
            out = null;
        }
        dispatch(new VideoRecordEvent.Finalize(new OutputResults(uri == null ? Uri.EMPTY : uri), error, cause));
    }

    private void dispatch(VideoRecordEvent event) {
        executor.execute(() -> listener.accept(event));
    }
}
