/*
 * Exposes the download helper and a few media utilities to JavaScript as the native module
 * "RNDownload". The download-control methods pass a URL to the one DownloadHelper made in the
 * constructor, so every JS call shares its task list and listener, and progress comes back as
 * events rather than as promise results. start first checks the storage permission, then turns the
 * JS array into entities and starts them. On failure, the promise-based media methods resolve with
 * null instead of rejecting.
 */
package com.utils.download;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.utils.common.MediaUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RNDownload extends ReactContextBaseJavaModule {
    /**
     * One helper lives as long as the module; stop, resume, retry and remove all search its task
     * list.
     */
    private DownloadHelper lmDownloadHelper;

    public RNDownload(ReactApplicationContext context) {
        super(context);
        lmDownloadHelper = new DownloadHelper(context);
    }

    @Override
    public String getName() {
        // JS reaches this module under this name.
        return "RNDownload";
    }

    @ReactMethod
    public void stop(String url) {
        lmDownloadHelper.stop(url);
    }

    @ReactMethod
    public void retry(String url) {
        lmDownloadHelper.retry(url);
    }

    @ReactMethod
    public void resume(String url) {
        lmDownloadHelper.resume(url);
    }

    @ReactMethod
    public void remove(String url) {
        lmDownloadHelper.remove(url);
    }

    @ReactMethod
    public void start(ReadableArray tasks, Promise promise) {

        // When the permission is missing, the request is launched and the promise is rejected
        // straight away, without waiting for the answer, so JS has to call start again once the
        // user grants it.
        if (!XXPermissions.isGranted(getCurrentActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            // 申请单个权限
            XXPermissions.with(getCurrentActivity())
                    .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                    .request(
                            new OnPermissionCallback() {

                                @Override
                                public void onGranted(List<String> permissions, boolean allGranted) {
                                    // A partial grant returns without any message to the user.
                                    if (!allGranted) {
                                        // 部分权限未正常授予
                                        return;
                                    }
                                    Toast.makeText(getCurrentActivity(), "获取权限成功", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                    // Permanently denied permissions can't be asked for again, so
                                    // the app's system settings page is opened instead.
                                    if (doNotAskAgain) {
                                        // 被永久拒绝授权，请手动授予权限
                                        // 如果是被永久拒绝就跳转到应用权限系统设置页面
                                        XXPermissions.startPermissionActivity(
                                                getCurrentActivity(), permissions);
                                    } else {
                                        Toast.makeText(getCurrentActivity(), "获取权限失败", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
            // Rejects with an empty code and the message "error"; no download is started on this
            // call.
            promise.reject("", "error");
            return;
        }

        ArrayList<DownloadEntity> taskArray = new ArrayList<DownloadEntity>();


        // Each array item must be a map with "url" and "fileName" strings; those two values are
        // all the entity receives.
        for (int i = 0; i < tasks.size(); i++) {
            ReadableMap task = tasks.getMap(i);
            taskArray.add(
                    new DownloadEntity(task.getString("url"), task.getString("fileName")));
        }


        lmDownloadHelper.start(taskArray);
        // Resolves as soon as the tasks are queued; completion and errors arrive later as
        // lm_download_event events.
        promise.resolve(null);
    }

    /**
     * 推测文件格式
     */
    @ReactMethod
    public void guessContentTypeFormUrl(String url, Promise promise) {
        String formatName = null;
        try {
            // Makes a real network request on whatever thread runs this method, just to read the
            // response headers.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.connect();
            Map<String, List<String>> map = conn.getHeaderFields();
            // The headers are already held in the map, so disconnecting here doesn't lose them.
            conn.disconnect();

            String mimeType = null;

            if (map != null && map.containsKey("Content-Type")) {
                // The map value is a List, so toString wraps it in brackets, for example
                // "[Video/MP4]".
                mimeType = map.get("Content-Type").toString();

                mimeType = mimeType.toLowerCase();

                // Strips the brackets: "[video/mp4]" becomes "video/mp4", and the split gives
                // formatName "mp4"; "text/html; charset=utf-8" would give "html; charset=utf-8".
                mimeType = mimeType.substring(1, mimeType.length() - 1);

                String[] strings = mimeType.split("/");
                if (strings.length > 1) {
                    formatName = strings[1];
                }
            }
            if (formatName != null) {
                WritableMap params = Arguments.createMap();
                params.putString("formatName", formatName);
                promise.resolve(params);
            } else {
                promise.resolve(null);
            }
        } catch (Exception e) {
            // A malformed URL, a network failure or any other exception resolves null, just as a
            // missing Content-Type does.
            promise.resolve(null);
        }
    }

    /**
     * 从视频源或本地视频中获取视频帧
     */
    @ReactMethod
    public void retrieveVideoFrameFromVideo(String url, Promise promise) {
        MediaMetadataRetriever retriever = null;
        Bitmap bitmap = null;
        try {
            retriever = new MediaMetadataRetriever();
            // The overload with a header map is the one that takes a remote URL; the map sends no
            // extra headers.
            retriever.setDataSource(url, new HashMap<String, String>());

            // 获取全片某一时间上的帧
            bitmap = retriever.getFrameAtTime();
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve(null);
            return;
        } finally {
            // Runs on both the success and failure paths, so the retriever is released before the
            // early return.
            if (retriever != null) {
                // release() throws IOException since API 29.
                try { retriever.release(); } catch (IOException ignored) { }
            }
        }

        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100; Base64.DEFAULT
            // puts line breaks into the encoded string.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            String source =
                    Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            // 在内存中压缩同一png。
            WritableMap params = Arguments.createMap();
            params.putString("source", source);
            promise.resolve(params);
        } else {
            promise.resolve(null);
        }
    }

    /**
     * 获取本地视频时长
     */
    @ReactMethod
    public void getLocalVideoDuration(String mediaPath, Promise promise) {
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mediaPath);// mediaPath为视频下载到本地的地址
            // 获得时长，毫秒
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Integer division truncates, so a duration of 12999 ms becomes 12 seconds; a missing
            // value makes parseInt throw, which resolves null.
            int videoLength = Integer.parseInt(duration) / 1000;
            // 获得分辨率高
            String height =
                    retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // 获得分辨率宽
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            // JS receives a whole number of seconds; the height and width read above are not part
            // of the result.
            promise.resolve(videoLength);
        } catch (Exception e) {
            e.printStackTrace();
            promise.resolve(null);
        } finally {
            if (retriever != null) {
                try { retriever.release(); } catch (IOException ignored) { }
            }
        }
    }

    @ReactMethod
    public void extractAudioFromVideo(String mediaPath, Promise promise) {
        // The path from MediaUtil is passed to JS unchanged, including a null result.
        String audioPath = MediaUtil.extractAudioFromVideo(mediaPath);
        promise.resolve(audioPath);
    }

    /**
     * 从相册获取图片/视频
     *
     * @param mediaType "image" 或 "video"
     */
    @ReactMethod
    public void redirectToSystemGallery(String mediaType) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
        intent.setType(mediaType + "/*");
        // Request code 1 sends the picked item to the current activity's onActivityResult; no
        // promise or event returns it to JS here.
        getCurrentActivity().startActivityForResult(intent, 1);
    }
}
