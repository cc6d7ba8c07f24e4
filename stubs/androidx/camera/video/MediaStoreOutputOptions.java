/* Stand-in for CameraX (androidx.camera, not served here): a recording's target, a new MediaStore entry. */
package androidx.camera.video;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

public final class MediaStoreOutputOptions {
    private final ContentResolver contentResolver;
    private final Uri collectionUri;
    private final ContentValues contentValues;

    private MediaStoreOutputOptions(Builder builder) {
        contentResolver = builder.contentResolver;
        collectionUri = builder.collectionUri;
        contentValues = builder.contentValues;
    }

    public ContentResolver getContentResolver() {
        return contentResolver;
    }

    public Uri getCollectionUri() {
        return collectionUri;
    }

    public ContentValues getContentValues() {
        return contentValues;
    }

    public static final class Builder {
        private final ContentResolver contentResolver;
        private final Uri collectionUri;
        private ContentValues contentValues = new ContentValues();

        /**
         * Neither argument is checked for null here, while CameraX's builder rejects a null
         * content resolver or collection Uri.
         */
        public Builder(ContentResolver contentResolver, Uri collectionUri) {
            this.contentResolver = contentResolver;
            this.collectionUri = collectionUri;
        }

        public Builder setContentValues(ContentValues contentValues) {
            this.contentValues = contentValues;
            return this;
        }

        public MediaStoreOutputOptions build() {
            return new MediaStoreOutputOptions(this);
        }
    }
}
