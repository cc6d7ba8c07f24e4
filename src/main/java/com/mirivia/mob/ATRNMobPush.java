/*
 * Connects MobPush to JS. It hands over push data stored in a static field, fetches the
 * registration id, and adds a receiver that forwards opened notifications to JS as
 * NotificationEvent events. The callbacks for a received but unopened message, for tags and for
 * alias are left empty.
 */
package com.mirivia.mob;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushCallback;
import com.mob.pushsdk.MobPushCustomMessage;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.mob.pushsdk.MobPushReceiver;

public class ATRNMobPush extends ReactContextBaseJavaModule {
    /**
     * Public and static, so it can be set before any module instance exists;
     * getPushDataAfterLaunch reads it once.
     */
    public static String pushDataString = null;

    public ATRNMobPush(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getPushDataAfterLaunch(Promise promise) {        
        Log.v("DEALPUSH---->", "------>" + pushDataString);
        promise.resolve(pushDataString);
        // Cleared after resolving, so the data is delivered once; a second call resolves null
        // until the field is set again.
        pushDataString = null;
    }

    @ReactMethod
    public void getRegistrationId(Promise promise) {
        // The promise settles only when MobPush invokes the callback, and it resolves with
        // whatever id is passed, null included.
        MobPush.getRegistrationId(new MobPushCallback<String>() {
            @Override
            public void onCallback(String result) {
                promise.resolve(result);
            }
        });
    }

    @ReactMethod
    public void setupPushListener(final Promise promise) {
        // Events reach JS as NotificationEvent; the promise settles once the receiver is added.
        MobPush.addPushReceiver(
        new MobPushReceiver() {
            @Override
            public void onCustomMessageReceive(Context context, MobPushCustomMessage customMessage) {
            }

            @Override
            public void onNotifyMessageReceive(Context context, MobPushNotifyMessage notifyMessage) {
            }

            @Override
            public void onNotifyMessageOpenedReceive(Context context, MobPushNotifyMessage notifyMessage) {
                // Only the pushData entry of the extras is sent, and it is null when the extras
                // lack that key.
                getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("NotificationEvent", notifyMessage.getExtrasMap().get("pushData"));
            }

            @Override
            public void onTagsCallback(Context context, String[] tags, int operation, int errorCode) {
            }

            @Override
            public void onAliasCallback(Context context, String alias, int operation, int errorCode) {
            }
        });
        promise.resolve(null);
    }

    @Override
    public String getName() {
        return "ATRNMobPush";
    }
}
