/*
 * Carries the notification fields parsed from a JavaScript map. Every field starts null and stays
 * null unless its key is present, so callers supply their own defaults.
 */
package com.pelritia.localnotification;

import com.facebook.react.bridge.ReadableMap;

public class ATLocalNotificationModel {
    public String title = null;
    public String content = null;
    public String action = null;
    public String channelId = null;
    public String channelName = null;
    public String deepLinkingData = null;


    /**
     * Sets only title, content and action; the channel and deep-link fields stay null.
     */
    public ATLocalNotificationModel(String t, String c, String a) {
        this.title = t;
        this.content = c;
        this.action = a;
    }

    public ATLocalNotificationModel() {

    }

    /**
     * Maps alertTitle to title, alertBody to content, alertAction to action and dpData to
     * deepLinkingData; channelId and channelName keep their names.
     */
    static ATLocalNotificationModel modelWithReadableMap(ReadableMap map) {
        ATLocalNotificationModel model = new ATLocalNotificationModel();
        if (map.hasKey("alertTitle")) {
            model.title = map.getString("alertTitle");
        }
        if (map.hasKey("alertBody")) {
            model.content = map.getString("alertBody");
        }
        if (map.hasKey("alertAction")) {
            model.action = map.getString("alertAction");
        }
        if (map.hasKey("channelId")) {
            model.channelId = map.getString("channelId");
        }

        if (map.hasKey("channelName")) {
            model.channelName = map.getString("channelName");
        }
        if (map.hasKey("dpData")) {
            model.deepLinkingData = map.getString("dpData");
        }

        return model;
    }
}
