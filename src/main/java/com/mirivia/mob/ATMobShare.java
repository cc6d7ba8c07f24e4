/*
 * Singleton behind the share module that drives third-party login through ShareSDK and the Android
 * share sheet. Both share methods pick text or an image from the params map. An image path that
 * BitmapFactory can decode as a local file is used directly; otherwise Picasso loads it from the
 * same string. In both cases saveSharableImage writes the bitmap into the app cache and hands out
 * a FileProvider URI for the chooser. Each share resolves the promise once the chooser is started,
 * or rejects with -2 when Picasso fails.
 */
package com.mirivia.mob;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.facebook.react.bridge.Promise;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ATMobShare {

    /** Picasso holds a target only weakly: onPrepareLoad keeps each one here until it settles. */
    private final Set<Target> loading = new HashSet<>();

    public static ATMobShare sharedInstance() {
        return SingletonHolder.sharedInstance;
    }

    /**
     * SSO is switched off and the stored account removed first. The listener is attached before
     * showUser starts the request, so the result reaches it.
     */
    public void loginWithPlatform(String name, PlatformActionListener listener) {
        Platform platform = ShareSDK.getPlatform(name);
        platform.SSOSetting(false);   
        platform.removeAccount(true);
        platform.setPlatformActionListener(listener);
        platform.showUser(null);
    }

    /**
     * Text takes priority. When content or url is present, content (or url if content is null)
     * goes out as plain text and imagePath is ignored. For example, params with both url and
     * imagePath share only the url.
     */
    public void systemShareWithParams(final Activity activity, HashMap<String, String> params, Promise promise) {
        String url = params.get("url");
        String content = params.get("content");
        String imagePath = params.get("imagePath");

        if (content != null || url != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            content = content != null ? content : url;
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setType("text/plain");
            activity.startActivity(Intent.createChooser(intent, null));
            promise.resolve(null);
        } else if (imagePath != null) {
            Uri resImageUri = Uri.parse(imagePath);
            File file = new File(resImageUri.getPath());
            String path = file.getAbsolutePath();
            Bitmap image = BitmapFactory.decodeFile(path);

            if (image != null) {
                Uri imageUri = this.saveSharableImage(image, activity);
                // The read grant lets the receiving app open the FileProvider URI.
                activity.startActivity(
                    ShareCompat.IntentBuilder.from(activity)
                    .setType("image/jpeg")
                    .setStream(imageUri)
                    .createChooserIntent()
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                );
                promise.resolve(null);
            } else {
                Picasso.get()
                    .load(imagePath)
                    .into(new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // The target is dropped from loading before sharing, so the set does
                            // not keep settled targets.
                            loading.remove(this);
                            Uri imageUri = saveSharableImage(bitmap, activity);
                            activity.startActivity(
                                ShareCompat.IntentBuilder.from(activity)
                                .setType("image/jpeg")
                                .setStream(imageUri)
                                .createChooserIntent()
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            );
                            promise.resolve(null);
                        }
            
                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            loading.remove(this);
                            promise.reject("-2", "failed");
                        }
            
                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            loading.add(this);
                        }
                    });
            }
        }

    }

    public void callSystemShare(final Activity activity, HashMap<String, String> params, Promise promise) {
        String content = params.get("content");
        String imagePath = params.get("imagePath");

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        if (content != null && imagePath != null) {
            intent.setType("image/*");
        } else if (content != null) {
            intent.setType("text/plain");
        } else if (imagePath != null) {
            intent.setType("image/jpeg");
        }

        if (content != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content);
        }

        if (imagePath != null) {            
            Uri resImageUri = Uri.parse(imagePath);
            File file = new File(resImageUri.getPath());
            String path = file.getAbsolutePath();
            Bitmap image = BitmapFactory.decodeFile(path);
            // The read grant is set before the image is known, so both the direct path and the
            // Picasso path start an intent that already carries it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (image != null) {
                Uri imageUri = this.saveSharableImage(image, activity);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                activity.startActivity(Intent.createChooser(intent, ""));
                promise.resolve(null);
            } else {
                Picasso.get()
                .load(imagePath)
                .into(new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        loading.remove(this);
                        Uri imageUri = saveSharableImage(bitmap, activity);
                        // The same intent built above is completed here after the download, so its
                        // type, text and grant flag carry over.
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        activity.startActivity(Intent.createChooser(intent, ""));
                        promise.resolve(null);
                    }
        
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        loading.remove(this);
                        promise.reject("-2", "failed");
                    }
        
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        loading.add(this);
                    }
                });
            }
        } else {
            activity.startActivity(Intent.createChooser(intent, ""));
            promise.resolve(null);
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to sharable/tmp.jpg in the cache dir, so each share
     * overwrites the last file. It returns the file's URI under the authority package name plus
     * .provider, which has to match a FileProvider declared by the app. Any exception gives null,
     * which is then passed on as the stream.
     */
    private Uri saveSharableImage(Bitmap image, Activity activity) {
        try {
            File cacheDir = new File(activity.getCacheDir().getPath() + "/sharable"); 
            
            if (!cacheDir.exists()) { 
                cacheDir.mkdir(); 
            }

            File sharableFile = new File(cacheDir.getPath() + "/tmp.jpg");
            FileOutputStream stream = new FileOutputStream(sharableFile);
            image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();

            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", sharableFile);
        } catch (Exception e) {
            return null;
        }
    }


    private ATMobShare() {}

    private static class SingletonHolder {    
        private static final ATMobShare sharedInstance = new ATMobShare();
    }
}
