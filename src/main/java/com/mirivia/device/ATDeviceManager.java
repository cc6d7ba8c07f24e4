/*
 * Gathers device and app facts for a single shared instance reached through sharedManager: root
 * status from a which su probe, a phone identifier, package name, version name and code, OS
 * release, model, channel meta-data and app label. Each getter except getChannel and getIdfa
 * computes its value once and keeps it in a field, so later calls skip the system lookups.
 * setContext must run before any getter that uses the context, since those read this.context
 * directly. It stores the application context, not the one passed in.
 */
package com.mirivia.device;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ATDeviceManager {

    private Context context;
    private String openUDID;

    /**
     * hasCheckedWhetherRooted guards rooted, so the su probe runs at most once per process.
     */
    private boolean hasCheckedWhetherRooted;
    private boolean rooted;
    private String idfa;
    private String packageName;
    private String appVersionName;
    private int appVersionCode;
    private String systemVersion;
    private String deviceCode;
    private String channel;
    private String appName;

    public static ATDeviceManager sharedManager() {
        return SingletonHolder.sharedManager;
    }

    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Treats the device as rooted when which su prints any line; no output, a failed exec or any
     * thrown error leaves the answer false. The result is kept whether or not the probe succeeded.
     */
    public boolean isRooted() {
        if (!this.hasCheckedWhetherRooted) {
            Process process = null;
            this.rooted = false;

            try {
                // 执行 which su
                process = Runtime.getRuntime().exec(new String[] {"which", "su"});
                String suPath = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
                // 如果透传错误或者文件不存在则返回 null
                if (suPath != null) {
                    this.rooted = true;
                }
            } catch (Throwable e) {
                //ignored
            } finally {
                if (process != null) {
                    // The child process is destroyed even when reading failed, so no which process
                    // is left running.
                    process.destroy();
                }
            }
        }
        this.hasCheckedWhetherRooted = true;
        return this.rooted;
    }

    /**
     * Tries the IMEI and then the MEID on Android 8.0 and later, and the older device id below
     * that. Without READ_PHONE_STATE granted nothing is read and null is returned. A null result
     * is not cached, so the next call tries again.
     */
    public String getOpenUDID() {
        if (this.openUDID == null) {
            //判断是否有自读取手机标识的权限
            if (ActivityCompat.checkSelfPermission(this.context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
                // A null TelephonyManager, or an ID read that Android 10 and later refuse to
                // ordinary apps, fails here, and openUDID is left null.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//Android 8.0
                        //手机imei号，需要读取手机权限
                        this.openUDID = tm.getImei();
                        if (this.openUDID == null) {
                            //手机的meid，需要读取手机权限
                            this.openUDID = tm.getMeid();
                        }
                    } else {
                        this.openUDID = tm.getDeviceId();
                    }
                } catch (NullPointerException | SecurityException e) {
                    //ignored
                }
            }
        }
        return this.openUDID;
    }

    /**
     * Always returns the same fixed string; no device lookup happens.
     */
    public String getIdfa() {
        return "0000000";
    }

    public String getPackageName() {
        if (this.packageName == null) {
            this.packageName = this.context.getPackageName();
        }
        return this.packageName;
    }

    public String getAppVersionName() {
        if (this.appVersionName == null) {
            PackageManager manager = this.context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(this.context.getPackageName(), 0);
                this.appVersionName = info.versionName;   
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return this.appVersionName;
    }

    public int getAppVersionCode() {
        // Zero doubles as the not-yet-read marker, so an app whose version code really is 0 is
        // looked up again on every call.
        if (this.appVersionCode == 0) {
            PackageManager manager = this.context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(this.context.getPackageName(), 0);
                this.appVersionCode = info.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return this.appVersionCode;
    }

    public String getSystemVersion() {
        if (this.systemVersion == null) {
            this.systemVersion = Build.VERSION.RELEASE;
        }
        return this.systemVersion;
    }

    /**
     * Not cached: the manifest meta-data is read on every call. A missing UMENG_CHANNEL entry, or
     * no meta-data at all, gives null.
     */
    public String getChannel() {
        try {
            PackageManager packageManager = this.context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                this.context.getPackageName(), 
                PackageManager.GET_META_DATA
            );
            return applicationInfo.metaData != null ? applicationInfo.metaData.getString("UMENG_CHANNEL") : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getAppName() {
        if (this.appName == null) {
            PackageManager manager = this.context.getPackageManager();
            try {
                PackageInfo info = manager.getPackageInfo(this.context.getPackageName(), 0);
                // The app name is the string resource named by the manifest label's resource id,
                // read from this context's resources.
                this.appName = this.context.getResources().getString(info.applicationInfo.labelRes);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return this.appName;
    }

    public String getDeviceCode() {
        if (this.deviceCode == null) {
            this.deviceCode = Build.MODEL;
        }
        return this.deviceCode;
    }

    private ATDeviceManager() {}

    /**
     * Holder idiom: the instance is built when SingletonHolder is first loaded, on the first
     * sharedManager call, and class initialisation makes that creation happen once.
     */
    private static class SingletonHolder {    
        private static final ATDeviceManager sharedManager = new ATDeviceManager();
    }
}
