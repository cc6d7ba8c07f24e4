/* Stand-in for CameraX (androidx.camera, not served here): records what its VideoCapture's camera gives into a file. */
package androidx.camera.video;

import android.content.Context;

public final class Recorder {
    private VideoCapture<?> source;

    private Recorder() {
    }

    void setSource(VideoCapture<?> source) {
        this.source = source;
    }

    /** True while the VideoCapture feeding this recorder is bound to a camera. */
    boolean isSourceActive() {
        return source != null && source.getBoundCamera() != null;
    }

    public PendingRecording prepareRecording(Context context, MediaStoreOutputOptions options) {
        return new PendingRecording(this, options);
    }

    public static final class Builder {
        private QualitySelector qualitySelector;

        public Builder setQualitySelector(QualitySelector qualitySelector) {
            this.qualitySelector = qualitySelector;
            return this;
        }

        /** The stand-in camera has one size of frame, whatever quality is asked for. */
        public Recorder build() {
            return new Recorder();
        }
    }
}
