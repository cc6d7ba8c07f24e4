/* Stand-in for MobPush (not served): a pass-through (custom) message. */
package com.mob.pushsdk;

import java.io.Serializable;

/**
 * Empty in this stub, unlike MobPush's class, which carries the message's content.
 */
public class MobPushCustomMessage implements Serializable {
}
