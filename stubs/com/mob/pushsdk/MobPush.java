/* Stand-in for MobPush (not served): push is not rebuilt; it makes a registration id and passes opened notifications to the receivers. */
package com.mob.pushsdk;

import android.content.Context;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobPush {
    private static final List<MobPushReceiver> receivers = new CopyOnWriteArrayList<>();
    private static String registrationId;

    /** The id is made once per process, as no push server hands one out here. */
    public static void getRegistrationId(MobPushCallback<String> callback) {
        synchronized (MobPush.class) {
            if (registrationId == null) registrationId = UUID.randomUUID().toString().replace("-", "");
        }
        callback.onCallback(registrationId);
    }

    /**
     * Receivers here only ever get onNotifyMessageOpenedReceive, through openNotification, while
     * MobPush also reports arriving messages, tags and aliases.
     */
    public static void addPushReceiver(MobPushReceiver receiver) {
        receivers.add(receiver);
    }

    /** What the push service does when the user opens one of its notifications. */
    public static void openNotification(Context context, MobPushNotifyMessage message) {
        for (MobPushReceiver receiver : receivers) receiver.onNotifyMessageOpenedReceive(context, message);
    }
}
