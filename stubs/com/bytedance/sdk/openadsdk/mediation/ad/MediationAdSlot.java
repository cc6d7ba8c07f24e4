/* Stand-in for the CSJ ad SDK com.bytedance.sdk.openadsdk (not served): only the members this app calls. */
package com.bytedance.sdk.openadsdk.mediation.ad;

/** The mediation part of an ad request: sound, buttons, reward, splash source. */
public class MediationAdSlot {
    /**
     * Apart from the reward name and amount, which a rewarded show reads back, the values set here
     * are only stored; the SDK applies them to the ad.
     */
    private boolean muted;
    private float volume = 1f;
    private boolean splashShakeButton = true;
    private boolean allowShowCloseBtn;
    private float shakeViewWidth;
    private float shakeViewHeight;
    private boolean splashPreLoad;
    private boolean bidNotify;
    private String rewardName;
    private int rewardAmount;
    private MediationSplashRequestInfo splashRequestInfo;

    public String getRewardName() { return rewardName; }
    public int getRewardAmount() { return rewardAmount; }

    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        public Builder setMuted(boolean muted) { slot.muted = muted; return this; }
        public Builder setVolume(float volume) { slot.volume = volume; return this; }
        public Builder setSplashShakeButton(boolean show) { slot.splashShakeButton = show; return this; }
        public Builder setAllowShowCloseBtn(boolean allow) { slot.allowShowCloseBtn = allow; return this; }
        public Builder setShakeViewSize(float width, float height) { slot.shakeViewWidth = width; slot.shakeViewHeight = height; return this; }
        public Builder setSplashPreLoad(boolean preLoad) { slot.splashPreLoad = preLoad; return this; }
        public Builder setMediationSplashRequestInfo(MediationSplashRequestInfo info) { slot.splashRequestInfo = info; return this; }
        public Builder setBidNotify(boolean notify) { slot.bidNotify = notify; return this; }
        public Builder setRewardName(String name) { slot.rewardName = name; return this; }
        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }

        public MediationAdSlot build() { return slot; }
    }
}
