/*
 * Exposes file hashing to JavaScript as the RNFileMD5 native module. Each method turns the given
 * URI into a file through FileUtil and reports its outcome through the React promise. getFileMD5
 * hashes the file as it is. updateFileMD5 appends a timestamp line, so the content and therefore
 * the hash change. saveFile rewrites a file with its own text.
 */
package com.md5;

import android.net.Uri;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;
import java.util.List;

public class RNFileMD5 extends ReactContextBaseJavaModule {
    public RNFileMD5(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @ReactMethod
    public void getFileMD5(String uri, Promise promise) {
        // The URI is resolved against the current activity into a path, MD5Util hashes the file at
        // that path, and the promise resolves with the result.
        File file = new File(FileUtil.convertUriToFilePath(getCurrentActivity(), Uri.parse(uri)));
        String fileMD5 = MD5Util.getFileMD5(file);
        promise.resolve(fileMD5);
    }


    @ReactMethod
    public void updateFileMD5(String uri, Promise promise) {
        // Without all-files access it requests permission and the call fails at once. JS must
        // call again once access is granted.
        if (!XXPermissions.isGranted(getCurrentActivity(), Permission.MANAGE_EXTERNAL_STORAGE)) {
            XXPermissions.with(getCurrentActivity()).permission(Permission.MANAGE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {

                @Override

                public void onGranted(List<String> permissions, boolean all) {

                    // A toast appears only when every requested permission was granted.
                    if (all) {

                        Toast.makeText(getCurrentActivity(), "获取权限成功", Toast.LENGTH_SHORT).show();

                    }

                }

                @Override

                public void onDenied(List<String> permissions, boolean never) {

                    if (never) {

                        // After a permanent denial, the user is sent to the settings page for the
                        // permission, since the prompt would no longer appear.
                        XXPermissions.startPermissionActivity(getCurrentActivity(), permissions);

                    } else {

                        Toast.makeText(getCurrentActivity(), "获取权限失败", Toast.LENGTH_SHORT).show();

                    }

                }
            });
            promise.reject("", "error");
            return;
        }

        File file = new File(FileUtil.convertUriToFilePath(getCurrentActivity(), Uri.parse(uri)));
        // 写入时间戳
        String timestamp = String.valueOf(new Date());
        BufferedWriter bw = null;

        try {
            // The file is opened in append mode, so its existing content is kept and a newline
            // plus the Date text is added at the end, which changes the file's hash.
            bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            bw.newLine();
            bw.write(timestamp);

        } catch (Exception e) {
            e.printStackTrace();
            promise.reject("", "error");
            return;
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // This runs only after the writer is closed, so the hash covers the appended timestamp.
        String fileMD5 = MD5Util.getFileMD5(file);
        promise.resolve(fileMD5);
    }

    @ReactMethod
    public void saveFile(String fileUri, Promise promise) {
        String fileStr = FileUtil.readFile(fileUri);
        if (fileStr == null) {
            promise.resolve(false);
            return;
        }
        // The content is read fully into memory before the delete, and the promise resolves with
        // whatever writeFile returns; a null read resolves false without touching the file.
        FileUtil.deleteFile(fileUri);
        promise.resolve(FileUtil.writeFile(fileUri, fileStr));

    }


    @Override
    public String getName() {
        return "RNFileMD5";
    }
}
