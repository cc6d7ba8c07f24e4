/*
 * Lets React Native JavaScript show, schedule and cancel local notifications.
 * sendLocalNotification shows one at once, or hands the map to scheduleLocalNotification when it
 * has fireTimestamp. That method sets an exact alarm, and ATAlarmReceiver later turns the alarm's
 * broadcast into the notification. Both paths parse the map with ATLocalNotificationModel and key
 * their PendingIntents by requestCode, which defaults to 1. Scheduling and
 * cancelSpecifiedNotification call getCurrentActivity(), so both need an Activity in front.
 */
package com.pelritia.localnotification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.pelritia.zhuan.LandingActivity;

public class ATRNLocalNotification extends ReactContextBaseJavaModule {
    /**
     * Id source for immediate notifications without alertId. It lives only in this module
     * instance, so ids restart at 1 after a reload.
     */
    private int NOTIFICATION_ID = 1;

    /**
     * Used on Android O and later when the map gives no channelId or channelName.
     */
    private final String DEFAULT_CHANNEL_ID = "local channel id";
    private final String DEFAULT_CHANNEL_NAME = "local channel name";

    @Override
    public String getName() {
        return "ATRNLocalNotification";
    }

    public ATRNLocalNotification(ReactApplicationContext reactContext) {
        super(reactContext);

    }

    @ReactMethod
    public void cancelSpecifiedNotification(ReadableMap map) {
        // requestCode, default 1, picks the alarm to cancel, and alertId picks the shown
        // notification to remove. Without alertId nothing is done.
        if (map.hasKey("alertId")) {
            AlarmManager alarmManager = (AlarmManager) getCurrentActivity().getSystemService(Context.ALARM_SERVICE);
            int requestCode = 1;
            if (map.hasKey("requestCode")) {
                requestCode = map.getInt("requestCode");
            }
            // AlarmManager.cancel matches on request code and intent equality, which ignores
            // extras, so the scheduling extras need not be repeated here; the component must match.
            Intent intent = new Intent(getCurrentActivity(), ATAlarmReceiver.class);
            // The component is set exactly as when scheduling, so this intent compares equal to
            // the scheduled one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setComponent(new ComponentName(getReactApplicationContext().getPackageName(),
                        "com.pelritia.localnotification.ATAlarmReceiver"));
            }
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getCurrentActivity(),
                    requestCode,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            alarmManager.cancel(pendingIntent);
            // A notification already shown under this alertId is removed as well.
            ((NotificationManager) getReactApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(map.getInt("alertId"));
        }
    }

    @ReactMethod
    public void cancelAllLocalNotifications() {
        ((NotificationManager) getReactApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * The alarm carries id, title, content, requestCode and optional dpData as extras for
     * ATAlarmReceiver. The check on fireTimestamp repeats the one in the caller.
     */
    private void scheduleLocalNotification(ReadableMap map) {
        if (!map.hasKey("fireTimestamp")) {
            return;
        }
        ATLocalNotificationModel model = ATLocalNotificationModel.modelWithReadableMap(map);
        // Without alertId the id is 0, not a counter value. All scheduled notifications that lack
        // alertId therefore share id 0, and each replaces the last.
        int notifyId = 0;
        if (map.hasKey("alertId")) {
            notifyId = map.getInt("alertId");
        }

        int requestCode = 1;
        if (map.hasKey("requestCode")) {
            requestCode = map.getInt("requestCode");
        }
        Intent intent = new Intent(getCurrentActivity(), ATAlarmReceiver.class);
        intent.putExtra("id", notifyId);
        // A missing title or content is sent as a single space.
        intent.putExtra("title", model.title != null ? model.title : " ");
        intent.putExtra("content", model.content != null ? model.content : " ");
        intent.putExtra("requestCode", requestCode);
        if (model.deepLinkingData != null) {
            intent.putExtra("dpData", model.deepLinkingData);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setComponent(new ComponentName(getReactApplicationContext().getPackageName(),
                    "com.pelritia.localnotification.ATAlarmReceiver"));
        }

        // With FLAG_UPDATE_CURRENT, a repeated requestCode reuses this PendingIntent with fresh
        // extras. setExact on that PendingIntent replaces the earlier alarm, so only one alarm per
        // requestCode is pending.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getCurrentActivity(),
                requestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Multiplying by 1000L widens the value to long first: 1700000000 seconds becomes
        // 1700000000000 ms, which an int could not hold.
        AlarmManager alarmManager = (AlarmManager) getCurrentActivity().getSystemService(Context.ALARM_SERVICE);
        // fireTimestamp is in seconds; AlarmManager expects milliseconds
        alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                map.getInt("fireTimestamp") * 1000L,
                pendingIntent);
    }

    @ReactMethod
    public void sendLocalNotification(ReadableMap map) {
        if (map.hasKey("fireTimestamp")) {
            scheduleLocalNotification(map);
            return;
        }
        ATLocalNotificationModel model = ATLocalNotificationModel.modelWithReadableMap(map);


        int requestCode = 1;
        if (map.hasKey("requestCode")) {
            requestCode = map.getInt("requestCode");
        }

        int notifyId = 0;
        if (map.hasKey("alertId")) {
            notifyId = map.getInt("alertId");

        }else {
            // The first call without alertId uses 1, the next uses 2, and so on.
            notifyId = NOTIFICATION_ID++;
        }
        NotificationManager notificationManager = (NotificationManager) getReactApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        ReactApplicationContext context = getReactApplicationContext();

        Notification.Builder builder = new Notification.Builder(context);
        builder.setContentTitle(model.title != null ? model.title : context.getApplicationInfo().name);
        builder.setContentText(model.content != null ? model.content : context.getApplicationInfo().name);
        builder.setSmallIcon(context.getApplicationInfo().icon);
        builder.setAutoCancel(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = model.channelId != null ? model.channelId : DEFAULT_CHANNEL_ID;
            String channelName = model.channelName != null ? model.channelName : DEFAULT_CHANNEL_NAME;
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(channelId);
        }

        // Unlike ATAlarmReceiver, no CLEAR_TOP flag is set here, and dpData is added only when it
        // is given.
        Intent intent = new Intent(context, LandingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (model.deepLinkingData != null) {
            intent.putExtra("dpData", model.deepLinkingData);
        }

        // This PendingIntent is keyed by requestCode as well, so immediate notifications that
        // share a requestCode share one tap intent carrying the latest dpData.
        builder.setContentIntent(PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // A notification already shown with this id is replaced.
        notificationManager.notify(notifyId, builder.build());
    }
}
