/*
 * Hosts the React Native UI and prepares the app's React host before the activity's React delegate
 * starts. onCreate first installs a host with the full native package list on the application,
 * then lets the superclass load the JavaScript component named by getMainComponentName. Each
 * launch or new intent passes through handleLaunchExtras. It stores a navigate_to target for
 * JavaScript, asks for microphone access when the permission extra is "audio", and forwards the
 * intent to the push handler in another MainActivity class.
 */
package com.dalralia.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.dalralia.DalraliaPackage;
import com.elnoto.RNElnoToAdPackage;
import com.facebook.react.PackageList;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.swmansion.reanimated.ReanimatedPackage;
import com.theweflex.react.WechatPackage;
import com.utils.bugly.ATRNBuglyPackage;
import com.utils.device.ATRNDevicePackage;
import com.utils.liteApp.ATRNMiniProgramPackage;
import com.utils.mob.ATRNMobPackage;
import com.utils.umeng.ATRNUMPackage;
import com.md5.RNFileMD5Package;
import com.utils.download.RNDownloadPackage;
import com.utils.update.ATRNUpdateHelperPackage;
import com.webSniffer.RNWebViewSnifferPackage;

import java.util.List;

public class MainActivity extends ReactActivity {
    private static final int REQUEST_RECORD_AUDIO = 1001;

    /** A screen that JavaScript opens on its next check, from the navigate_to extra. */
    public String pendingNavigateTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, because the superclass reads the host from the
        // application while it starts React; installing it later would leave the empty placeholder
        // host in use.
        setReactHost();

        // Set before the window is built, so the soft keyboard pans the content rather than
        // resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        super.onCreate(savedInstanceState);
        handleLaunchExtras(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this one rather than the
        // launch intent.
        setIntent(intent);
        handleLaunchExtras(intent);
    }

    private void handleLaunchExtras(Intent intent) {
        String navigateTo = intent.getStringExtra("navigate_to");
        // An intent without the extra leaves any earlier target in place instead of clearing it.
        if (navigateTo != null) pendingNavigateTo = navigateTo;
        if ("audio".equals(intent.getStringExtra("permission"))) {
            // The request goes out under REQUEST_RECORD_AUDIO, so its answer can be told apart
            // from other permission requests.
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
        com.pelritia.zhuan.MainActivity.dealPushResponse(intent);
    }

    /// 设置ReactNativeHost
    private void setReactHost() {
        // This overwrites the placeholder host on MainApplication with one holding the full package
        // list. A recreated MainActivity keeps the host whose React instance is already running.
        MainApplication application = (MainApplication) getApplication();
        if (application.mReactNativeHost.hasInstance()) return;

        application.mReactNativeHost = new ReactNativeHost(getApplication()) {
            @Override
            public boolean getUseDeveloperSupport() {
                // With developer support off, the host runs the JavaScript bundle packed into the
                // app instead of fetching one from a development server.
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                @SuppressWarnings("UnnecessaryLocalVariable")
                List<ReactPackage> packages = new PackageList(this).getPackages();
                // Packages that cannot be autolinked are added manually here
                packages.add(new ATRNUMPackage());
                packages.add(new ATRNDevicePackage());
                packages.add(new ATRNBuglyPackage());
                packages.add(new ATRNMobPackage());
                packages.add(new ReanimatedPackage());
                packages.add(new ATRNUpdateHelperPackage());
                packages.add(new RNDownloadPackage());
                packages.add(new RNWebViewSnifferPackage());
                packages.add(new RNElnoToAdPackage());
                packages.add(new RNFileMD5Package());
                packages.add(new ATRNMiniProgramPackage());
                packages.add(new WechatPackage());
                packages.add(new DalraliaPackage());
                return packages;
            }

            @Override
            protected String getJSMainModuleName() {
                return "index";
            }
        };
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passed to the superclass so the React delegate can hand activity results on to native
        // modules.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Returns the name of the main component registered from JavaScript. This is
     * used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // Must equal the name the JavaScript side registers, or there is no root component to
        // render.
        return "RNElnoroApp";
    }
}
