/*
 * Hosts the React Native component "PictureMaster" and, on creation, reads a push payload from the
 * launch intent into the static ATRNMobPush.pushDataString. It looks first for a top-level
 * "pushData" extra and then in the extras map of a MobPushNotifyMessage stored under "msg".
 * Activity results are passed on to the X5 web view interface when one is registered, and resumes
 * are reported through ATUmengHelper.
 */
package com.pelritia.zhuan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.mirivia.mob.ATRNMobPush;
import com.dalralia.utils.umeng.ATUmengHelper;
import com.facebook.react.ReactActivity;
import com.pelritia.web.X5Singleton;
import com.mob.pushsdk.MobPushNotifyMessage;

import java.util.HashMap;
import java.util.Set;

public class MainActivity extends ReactActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        dealPushResponse(this.getIntent());
    }

    /**
     * 处理点击通知跳转的逻辑.
     */
    public static void dealPushResponse(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        Set<String> bundleKeys = bundle.keySet();
        // This assignment runs on every call, so an intent without "pushData" sets the shared
        // value to null unless the "msg" fallback below finds one.
        ATRNMobPush.pushDataString = (String) bundle.get("pushData");
        if (ATRNMobPush.pushDataString == null) {
            for (String key : bundleKeys) {
                if (key.equals("msg")) {
                    // The value stored under "msg" must be a MobPushNotifyMessage, or this cast
                    // fails.
                    HashMap<String, String> data = (((MobPushNotifyMessage) bundle.get(key)).getExtrasMap());
                    Log.v("DEALPUSH---->", "3333" + data +"");
                    if (data == null) {
                        continue;
                    }
                    // If no extras map carries "pushData", pushDataString stays null.
                    if (data.containsKey("pushData")) {
                        ATRNMobPush.pushDataString = data.get("pushData");
                    }
                }
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        ATUmengHelper.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no web view interface registered, the result goes only to the React activity.
        if (X5Singleton.getInstance().getX5WebViewInterface() != null) {
            X5Singleton.getInstance().getX5WebViewInterface().onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        return "PictureMaster";
    }
}
