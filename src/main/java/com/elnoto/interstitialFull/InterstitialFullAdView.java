/*
 * Loads a full-screen interstitial ad by unit id and shows it once the ad is cached, forwarding
 * every load and display callback to JavaScript as an event of the same name. loadAndShow clears
 * the shared mLoadSuccess flag and starts a load through the helper built in initAdLoader. The
 * load callback sets the flag on both load and cache, but only the cache callback triggers showAd.
 * showAd attaches the display listener from initListener, shows the ad in the current activity and
 * clears the flag, so one load backs at most one successful show.
 */
package com.elnoto.interstitialFull;

import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.elnoto.ElnoToBaseAd;

public class InterstitialFullAdView extends ElnoToBaseAd {
    private static String TAG = "Elnoro";

    //全屏广告相关
    private InterstitialFullAdHelper mAdInterstitialFullManager;
    private GMInterstitialFullAdListener mGMInterstitialFullAdListener;

    public InterstitialFullAdView(ReactApplicationContext context) {
        super(context);
    }


    @Override
    public void loadAndShow(String adUnitId) {
        // The base class runs first; the flag is reset afterwards so nothing it leaves behind
        // counts as a completed load.
        super.loadAndShow(adUnitId);
        mLoadSuccess = false;
        // Fails if initAdLoader has not yet created the helper.
        mAdInterstitialFullManager.loadAdWithCallback(adUnitId);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // None of these callbacks change mLoadSuccess; the flag is cleared by showAd itself
        // instead.
        mGMInterstitialFullAdListener = new GMInterstitialFullAdListener() {
            @Override
            public void onInterstitialFullShow() {
                sentEventToJS("onInterstitialFullShow");
            }

            @Override
            public void onInterstitialFullShowFail(AdError adError) {
                sentEventToJS("onInterstitialFullShowFail");
            }

            @Override
            public void onInterstitialFullClick() {
                sentEventToJS("onInterstitialFullClick");
            }

            @Override
            public void onInterstitialFullClosed() {
                sentEventToJS("onInterstitialFullClosed");
            }

            @Override
            public void onVideoComplete() {
                sentEventToJS("onVideoComplete");
            }

            @Override
            public void onVideoError() {
                sentEventToJS("onVideoError");
            }

            @Override
            public void onSkippedVideo() {
                sentEventToJS("onSkippedVideo");
            }

            @Override
            public void onAdOpened() {
                sentEventToJS("onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                sentEventToJS("onAdLeftApplication");
            }

            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                // Only the event name reaches JavaScript; the reward item is not passed on.
                Log.d(TAG, "onRewardVerify");
                sentEventToJS("onRewardVerify");
            }
        };
    }

    @Override
    protected void initAdLoader() {
        super.initAdLoader();
        // The helper captures the activity current at setup time.
        mAdInterstitialFullManager = new InterstitialFullAdHelper(reactApplicationContext.getCurrentActivity(), new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                mLoadSuccess = false;
                Log.e(TAG, "load interaction ad error : " + adError.code + ", " + adError.message);
                sentEventToJS("onInterstitialFullLoadFail");
            }

            @Override
            public void onInterstitialFullAdLoad() {
                // The flag is set here but nothing is displayed yet; showing waits for the cached
                // callback below.
                mLoadSuccess = true;
                Log.e(TAG, "load interaction ad success ! ");
                sentEventToJS("onInterstitialFullAdLoad");
            }

            @Override
            public void onInterstitialFullCached() {
                mLoadSuccess = true;
                Log.d(TAG, "onFullVideoCached....缓存成功！");
                sentEventToJS("onInterstitialFullCached");
                // Showing from the cache callback means media is already local when display
                // starts.
                showAd();
            }
        });
    }

    @Override
    public void showAd() {
        // The base implementation runs even when the checks below then refuse to show.
        super.showAd();
        // Rejects calls before a load has completed, after a previous show has already consumed
        // the ad, or before the helper exists.
        if (!mLoadSuccess || mAdInterstitialFullManager == null) {
            Log.e(TAG, "请先加载广告! ");
            return;
        }


        if (mAdInterstitialFullManager.getGMInterstitialFullAd() != null && mAdInterstitialFullManager.getGMInterstitialFullAd().isReady()) {
            mAdInterstitialFullManager.getGMInterstitialFullAd().setAdInterstitialFullListener(mGMInterstitialFullAdListener);
            mAdInterstitialFullManager.getGMInterstitialFullAd().showAd(reactApplicationContext.getCurrentActivity());
            // Cleared after a show request so repeated showAd calls cannot display the same loaded
            // ad twice; a new loadAndShow is needed.
            mLoadSuccess = false;

        } else {
            // Not-ready ads are logged only; no event goes to JavaScript in this case.
            Log.e(TAG, "当前广告不满足show的条件! ");
        }
    }
}
