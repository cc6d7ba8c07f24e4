/* Stand-in for MobPush (not served): a notification message and its extras. */
package com.mob.pushsdk;

import java.io.Serializable;
import java.util.HashMap;

/** Serializable, as the push service puts it into the extra "msg" of the intent it opens. */
public class MobPushNotifyMessage implements Serializable {
    /**
     * Holds only the extras, while MobPush's message also carries a title and content.
     */
    private final HashMap<String, String> extrasMap;

    public MobPushNotifyMessage(HashMap<String, String> extrasMap) {
        this.extrasMap = extrasMap;
    }

    public HashMap<String, String> getExtrasMap() {
        return extrasMap;
    }
}
