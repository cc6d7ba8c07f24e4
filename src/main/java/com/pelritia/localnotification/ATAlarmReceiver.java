/*
 * Turns an alarm broadcast scheduled by ATRNLocalNotification into a visible notification built
 * from the intent's title, content, id and requestCode extras. Tapping the notification opens
 * LandingActivity with the dpData extra copied over, so the deep-link data passes from the alarm
 * to the activity.
 */
package com.pelritia.localnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.pelritia.zhuan.LandingActivity;

public class ATAlarmReceiver extends BroadcastReceiver {
    /**
     * Fallback id. The post-increment runs on every broadcast, even when an "id" extra exists, and
     * the count restarts at 1 when the process restarts.
     */
    private static int NOTIFICATION_INCRESE_ID = 1;
    @Override
    public void onReceive(Context context, Intent intent) {
        String deepLinkingData = intent.getStringExtra("dpData");
        NotificationManager manager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intentnf = new Intent(context.getApplicationContext(), LandingActivity.class);
        intentnf.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int requestCode = intent.getIntExtra("requestCode", 1);
        int id = intent.getIntExtra("id", NOTIFICATION_INCRESE_ID++);
        Bundle bundleRetrieve = new Bundle();
        bundleRetrieve.putString("dpData", deepLinkingData);
        intentnf.putExtras(bundleRetrieve);
        // With FLAG_UPDATE_CURRENT, the same requestCode reuses one PendingIntent, so the latest
        // dpData replaces the dpData of an earlier notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(),
                requestCode,
                intentnf,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("content"))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // Channels exist only from Android O on. Re-creating an existing channel id does not fail,
        // so this can run on each alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("channel id", "channel name", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("channel id");


        }
        Notification notification = builder.build();
        manager.notify(id, notification);
    }

}
