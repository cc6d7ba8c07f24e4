/* Stand-in for MobPush (not served): the callback of an asynchronous push call. */
package com.mob.pushsdk;

public interface MobPushCallback<T> {
    void onCallback(T result);
}
