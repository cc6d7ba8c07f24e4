/*
 * Checks that the SDK bridge modules pass their calls through to the SDK classes and answer
 * JavaScript as expected. These cover the mini program, the two analytics modules, crash
 * reporting, device constants and permissions. Every test takes its modules from a freshly set-up
 * MainActivity's React context and reads answers through Answer instances passed as promises. The
 * SDK classes keep what they received in static state (MobclickAgent.recorded,
 * UMConfigure.policyGranted and channel, the CrashReport getters), so assertions read that state
 * after each call, and the newest write wins. Robolectric shadows supply the package meta-data,
 * permission grants and recorded activity starts.
 */
package com.dalralia.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalralia.android.douyina.R;
import com.dalralia.main.MainActivity;
import com.dalralia.utils.device.RNDevice;
import com.dalralia.utils.permission.RNPermission;
import com.dalralia.utils.umeng.ATRNUmeng;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.mirivia.bugly.ATRNBugly;
import com.mirivia.device.ATRNDeviceManager;
import com.mirivia.device.ATRNScreenHelper;
import com.mirivia.umeng.ATRNUMAnalytics;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.utils.liteApp.ATRNMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkModulesTest {
    /**
     * The Robolectric application, the same one the activity built by react() runs in, so
     * permission grants and started-activity records on it are what the modules see.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private ReactApplicationContext react() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().getReactApplicationContext();
    }

    /**
     * Each recorded analytics call is an argument array; the tests read index 2 as the event name
     * and index 3 as the attribute map.
     */
    private static Object[] lastRecorded() {
        return MobclickAgent.recorded.get(MobclickAgent.recorded.size() - 1);
    }

    /** A mini program open answers as a phone without WeChat does. */
    @Test
    public void miniProgramWithoutWechat() {
        ATRNMiniProgram mini = react().getNativeModule(ATRNMiniProgram.class);
        mini.registerWechatSDK(JavaOnlyMap.from(Map.of("app_wechatid", "wx0123456789abcdef")));
        ReadableMap answer = (ReadableMap) new Answer() {{
            mini.openMiniProgramWithPara(JavaOnlyMap.from(Map.of("id", "gh_0123", "path", "pages/index", "type", 0)), this);
        }}.value;
        // errcode comes back as the string "-1", not a number, which is the answer on a phone
        // without WeChat.
        assertEquals("-1", answer.getString("errcode"));
    }

    /** Both analytics modules hand set-up and events to the SDK; the OAID call resolves. */
    @Test
    public void analyticsReachesTheSdk() {
        ReactApplicationContext react = react();
        ATRNUmeng umeng = react.getNativeModule(ATRNUmeng.class);
        umeng.register();
        // register() alone grants the policy flag and sets the channel to "official", the same
        // channel the device constants report.
        assertEquals(true, UMConfigure.policyGranted);
        assertEquals("official", UMConfigure.channel);
        umeng.onEventWithMap("pay", JavaOnlyMap.from(Map.of("price", 3.0)));
        // The double 3.0 arrives as the string "3.0", so attribute values are handed to the SDK as
        // strings.
        assertEquals(Map.of("price", "3.0"), lastRecorded()[3]);
        ATRNUMAnalytics analytics = react.getNativeModule(ATRNUMAnalytics.class);
        analytics.register("key1", "secret", "store");
        // The second module's register replaces the channel, so the last registration wins on the
        // shared UMConfigure state.
        assertEquals("store", UMConfigure.channel);
        analytics.onEvent("open");
        assertEquals("open", lastRecorded()[2]);
        JavaOnlyMap share = JavaOnlyMap.from(Map.of("to", "wechat"));
        share.putNull("from");
        analytics.onEventWithMap("share", share);
        // A null attribute is passed on as an empty string rather than dropped, so both keys reach
        // the SDK.
        assertEquals(Map.of("to", "wechat", "from", ""), lastRecorded()[3]);
        // times counts how often the promise was settled; exactly one shows getOAID answers once.
        assertEquals(1, new Answer() {{ umeng.getOAID(this); }}.times);
    }

    /** The strategy setters reach the crash report set-up. */
    @Test
    public void buglyStartsWithItsStrategy() {
        ATRNBugly bugly = react().getNativeModule(ATRNBugly.class);
        bugly.setDebugEnabled(true);
        bugly.setDeviceIdentifier("device-1");
        bugly.setChannel("store");
        bugly.setVersion("6.0.1");
        // Called after every setter, so the app id, channel and version it hands to CrashReport
        // include each strategy value set above.
        bugly.startBugly("app-1");
        assertEquals("app-1", CrashReport.getAppID());
        assertEquals("store", CrashReport.getAppChannel());
        assertEquals("6.0.1", CrashReport.getAppVer());
    }

    /** Device constants from the running app; hot reload flag; navigation bar check. */
    @Test
    public void deviceFacts() {
        ReactApplicationContext react = react();
        Map<String, Object> device = react.getNativeModule(RNDevice.class).getConstants();
        ATRNDeviceManager manager = react.getNativeModule(ATRNDeviceManager.class);
        // Both modules are held to the same expected values, so a change to one set of constants
        // must be made in the other too.
        for (Map<String, Object> c : Arrays.asList(device, manager.getConstants())) {
            assertEquals(app.getPackageName(), c.get("bundleId"));
            assertEquals(app.getString(R.string.app_name), c.get("appName"));
            assertEquals("6.0.0", c.get("appVersion"));
            assertEquals(6000, c.get("appVersionCode"));
            assertEquals("official", c.get("channel"));
            assertEquals(Build.VERSION.RELEASE, c.get("systemVersion"));
            assertEquals(Build.MODEL, c.get("deviceCode"));
        }
        // A manifest with no meta-data, and a device id that Android 10 refuses though the phone state is granted.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        // With the meta-data gone, the channel is null rather than a default. The refused device
        // id leaves openUDID unset instead of making getConstants fail.
        Map<String, Object> bare = manager.getConstants();
        assertNull(bare.get("channel"));
        assertNull(bare.get("openUDID"));
        // hotReload answers false on the first call and true on the second, so the module keeps
        // the flag between calls.
        assertEquals(false, new Answer() {{ manager.hotReload(this); }}.value);
        assertEquals(true, new Answer() {{ manager.hotReload(this); }}.value);
        ReadableMap bar = (ReadableMap) new Answer() {{ react.getNativeModule(ATRNScreenHelper.class).isVirtualBarHidden(this); }}.value;
        assertFalse(bar.getBoolean("isHidden"));
    }

    /** Granted and denied permissions; the overlay and app settings pages open. */
    @Test
    public void permissionsAndSettingsPages() {
        RNPermission permission = react().getNativeModule(RNPermission.class);
        // Only CAMERA is granted, so the pair with RECORD_AUDIO covers the mixed case: the
        // all-granted check answers false and the denied list holds just RECORD_AUDIO.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ReadableArray camera = JavaOnlyArray.from(List.of(Manifest.permission.CAMERA));
        ReadableArray both = JavaOnlyArray.from(List.of(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        assertEquals(true, new Answer() {{ permission.checkPermissions(camera, this); }}.value);
        assertEquals(false, new Answer() {{ permission.isPermissionsGranted(both, this); }}.value);
        ReadableArray denied = (ReadableArray) new Answer() {{ permission.getDeniedPermissions(both, this); }}.value;
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO), denied.toArrayList());
        assertEquals(Build.VERSION.SDK_INT, new Answer() {{ permission.getAndroidVersion(this); }}.value);

        // The float window request answers false while it sends the user to the overlay settings
        // page, addressed to this package by a package: URI.
        assertEquals(false, new Answer() {{ permission.requestFloatWindowPermission(this); }}.value);
        Intent overlay = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:" + app.getPackageName(), overlay.getDataString());
        // openAppSettings takes no promise; its only visible effect is the recorded
        // details-settings intent.
        permission.openAppSettings();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
