/* Stand-in for CameraX (androidx.camera, not served here): the events a recording reports. */
package androidx.camera.video;

public abstract class VideoRecordEvent {
    VideoRecordEvent() {
    }

    public static final class Start extends VideoRecordEvent {
        Start() {
        }
    }

    public static final class Pause extends VideoRecordEvent {
        Pause() {
        }
    }

    public static final class Resume extends VideoRecordEvent {
        Resume() {
        }
    }

    public static final class Finalize extends VideoRecordEvent {
        public static final int ERROR_NONE = 0;
        public static final int ERROR_UNKNOWN = 1;
        public static final int ERROR_SOURCE_INACTIVE = 4;
        public static final int ERROR_INVALID_OUTPUT_OPTIONS = 5;

        private final OutputResults outputResults;
        private final int error;
        private final Throwable cause;

        Finalize(OutputResults outputResults, int error, Throwable cause) {
            this.outputResults = outputResults;
            this.error = error;
            this.cause = cause;
        }

        public OutputResults getOutputResults() {
            return outputResults;
        }

        /**
         * CameraX's Finalize also has getError() returning the code; this stub has none, so
         * callers only learn whether an error occurred.
         */
        public boolean hasError() {
            return error != ERROR_NONE;
        }

        public Throwable getCause() {
            return cause;
        }
    }
}
