/* Stand-in for MobTech's ShareSDK (not served): gives the platform for a name. */
package cn.sharesdk.framework;

import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    /** A new platform object each time, as each login sets its own listener. Unknown names give null. */
    public static Platform getPlatform(String name) {
        return Wechat.NAME.equals(name) ? new Wechat() : null;
    }
}
