/* Stand-in for MobTech's ShareSDK (not served): sign-in is not rebuilt; it answers as a phone without the platform's client. */
package cn.sharesdk.framework;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Ignored here, while in ShareSDK true turns off sign-in through the platform's client.
     */
    public void SSOSetting(boolean disabled) {
    }

    /** No account is stored here, so there is nothing to remove. */
    public void removeAccount(boolean removeCookie) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Fetching the user needs the platform's client, which no phone here has. */
    public void showUser(String account) {
        if (listener != null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(name + " client is not installed"));
        }
    }
}
