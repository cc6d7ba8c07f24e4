/*
 * Loads an interstitial ad for a given unit id and shows it as soon as loading succeeds, reporting
 * each step to JavaScript through sentEventToJS. loadAndShow clears the shared mLoadSuccess flag
 * and asks the helper to load; the load callback created in initAdLoader sets the flag and calls
 * show(). show() attaches the display listener built in initListener and shows the ad in the
 * current activity, and that listener forwards display events under the callback's own name.
 */
package com.elnoto.interstitial;

import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdListener;
import com.bytedance.msdk.api.v2.ad.interstitial.GMInterstitialAdLoadCallback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.elnoto.ElnoToBaseAd;

public class InterstitialAdView extends ElnoToBaseAd {
    private static String TAG = "Elnoro";

    //插屏广告相关
    private InterstitialAdHelper mAdInterstitialManager;
    private GMInterstitialAdListener interstitialListener;

    public InterstitialAdView(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public void loadAndShow(String adUnitId) {
        mLoadSuccess = false;
        // The helper is only created in initAdLoader, so that must run before this call or the
        // dereference fails.
        mAdInterstitialManager.loadAdWithCallback(adUnitId);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Each callback forwards an event named exactly after itself; only show and show-fail
        // touch mLoadSuccess.
        interstitialListener = new GMInterstitialAdListener() {
            @Override
            public void onInterstitialShow() {
                // Clearing the flag once the ad has been displayed makes a later show() refuse the
                // same ad until a new load succeeds.
                mLoadSuccess = false;
                Log.d(TAG, "onInterstitialShow");
                sentEventToJS("onInterstitialShow");
            }

            @Override
            public void onInterstitialShowFail(AdError adError) {
                mLoadSuccess = false;
                Log.d(TAG, "onInterstitialShowFail");
                sentEventToJS("onInterstitialShowFail");
            }

            @Override
            public void onInterstitialAdClick() {
                Log.d(TAG, "onInterstitialAdClick");
                sentEventToJS("onInterstitialAdClick");
            }

            @Override
            public void onInterstitialClosed() {
                Log.d(TAG, "onInterstitialClosed");
                sentEventToJS("onInterstitialClosed");
            }

            @Override
            public void onAdOpened() {
                Log.d(TAG, "onAdOpened");
                sentEventToJS("onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "onAdLeftApplication");
                sentEventToJS("onAdLeftApplication");
            }
        };
    }

    @Override
    protected void initAdLoader() {
        super.initAdLoader();
        // The helper keeps whichever activity is current when initAdLoader runs, not when a later
        // load is requested.
        mAdInterstitialManager = new InterstitialAdHelper(reactApplicationContext.getCurrentActivity(), new GMInterstitialAdLoadCallback() {
            @Override
            public void onInterstitialLoadFail(AdError adError) {
                mLoadSuccess = false;
                Log.e(TAG, "load interaction ad error : " + adError.code + ", " + adError.message);
                sentEventToJS("onInterstitialLoadFail");
            }

            @Override
            public void onInterstitialLoad() {
                // Success is logged at error level and tagged like the failure log above.
                Log.e(TAG, "load interaction ad success ! ");
                mLoadSuccess = true;
                sentEventToJS("onInterstitialLoad");
                // Displays immediately, so a successful load needs no separate show request from
                // JavaScript.
                show();
            }
        });
    }

    private void show() {
        // Guards against being reached before any successful load or before initAdLoader has
        // created the helper.
        if (!mLoadSuccess || mAdInterstitialManager == null) {
            Log.d(TAG, "请先加载广告");
            return;
        }

        // The ad must exist and report ready; otherwise the request is only logged and no event is
        // sent to JavaScript.
        if (mAdInterstitialManager.getInterstitialAd() != null && mAdInterstitialManager.getInterstitialAd().isReady()) {
            mAdInterstitialManager.getInterstitialAd().setAdInterstitialListener(interstitialListener);
            mAdInterstitialManager.getInterstitialAd().showAd(reactApplicationContext.getCurrentActivity());
        } else {
            Log.d(TAG, "当前广告不满足show的条件");
        }
    }

    /**
     * Releases the helper's resources if one was created; does nothing when initAdLoader never
     * ran.
     */
    protected void destroy() {
        if(mAdInterstitialManager!=null){
            mAdInterstitialManager.destroy();
        }
    }
}
