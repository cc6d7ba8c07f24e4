/*
 * Wraps rewarded video ads for React Native, turning each ad event into a named event sent to JS
 * through sentEventToJS. loadAndShow clears the load flag and starts a load through VideoAdHelper.
 * The load callback sets mLoadSuccess, and the cache-complete callback calls showAd, so one call
 * loads and then plays. showAd attaches the two interaction listeners, shows the ad only when it
 * is loaded and ready, and then clears the flag because a loaded ad may be shown only once.
 * mLoadSuccess is shared by the load callbacks, loadAndShow and showAd.
 */
package com.elnoto.video;

import android.util.Log;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.elnoto.ElnoToBaseAd;

public class VideoAdView extends ElnoToBaseAd {

    private VideoAdHelper mAdRewardManager;

    private GMRewardedAdListener mGMRewardedAdListener;
    private GMRewardedAdListener mGMRewardedPlayAgainListener;



    public VideoAdView(ReactApplicationContext context) {
        super(context);

    }

    //广告加载完成后触发 onRewardVideoCached
    @Override
    public void loadAndShow(String adUnitId){
        super.loadAndShow(adUnitId);
        // Clearing the flag first keeps showAd from playing a previously loaded ad before this new
        // load reports back.
        mLoadSuccess = false;
        mAdRewardManager.loadAdWithCallback(adUnitId,2);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mGMRewardedAdListener = new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() { //广告展示回调
                sentEventToJS("onRewardedAdShow");
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {//广告展示失败
                sentEventToJS("onRewardedAdShowFail");
            }

            @Override
            public void onRewardClick() { // 广告点击
                sentEventToJS("onRewardClick");
            }

            @Override
            public void onRewardedAdClosed() { //广告关闭回调
                sentEventToJS("onRewardedAdClosed");
            }

            @Override
            public void onVideoComplete() { //播放完成回调
                sentEventToJS("onVideoComplete");
            }

            @Override
            public void onVideoError() {   //播放失败
                sentEventToJS("onVideoError");
            }

            /**
             * 在播放广告过程中，有激励视频广告对应的第三方触发激励
             */
            @Override
            public void onRewardVerify(RewardItem gmRewardItem) {
                // The reward item is dropped; JS receives only the event name, not the reward
                // details.
                sentEventToJS("onRewardVerify");
            }

            @Override
            public void onSkippedVideo() { //跳过视频
                sentEventToJS("onSkippedVideo");
            }
        };

        // Replays use the same event names as the first play, so JS cannot tell the two apart.
        mGMRewardedPlayAgainListener = new GMRewardedAdListener() {
            @Override
            public void onRewardedAdShow() { //广告展示回调
                sentEventToJS("onRewardedAdShow");
            }

            @Override
            public void onRewardedAdShowFail(AdError adError) {//广告展示失败
                sentEventToJS("onRewardedAdShowFail");
            }

            @Override
            public void onRewardClick() { // 广告点击
                sentEventToJS("onRewardClick");
            }

            @Override
            public void onRewardedAdClosed() { //广告关闭回调
                sentEventToJS("onRewardedAdClosed");
            }

            @Override
            public void onVideoComplete() { //播放完成回调
                sentEventToJS("onVideoComplete");
            }

            @Override
            public void onVideoError() {   //播放失败
                sentEventToJS("onVideoError");
            }

            /**
             * 在播放广告过程中，有激励视频广告对应的第三方触发激励
             */
            @Override
            public void onRewardVerify(RewardItem gmRewardItem) {
                sentEventToJS("onRewardVerify");
            }

            @Override
            public void onSkippedVideo() { //跳过视频
                sentEventToJS("onSkippedVideo");
            }
        };
    }

    @Override
    protected void initAdLoader() {
        super.initAdLoader();
        // The helper is bound to whichever activity is current when the loader is built, while the
        // ad is shown on the activity that is current at show time.
        mAdRewardManager = new VideoAdHelper(reactApplicationContext.getCurrentActivity(),new GMRewardedAdLoadCallback(){
            @Override
            public void onRewardVideoAdLoad() {
                //视频广告加载成功
                mLoadSuccess = true;
                sentEventToJS("onRewardVideoAdLoad");
            }

            @Override
            public void onRewardVideoLoadFail(AdError adError) {
                mLoadSuccess = false;
                sentEventToJS("onRewardVideoLoadFail");
            }

            // Showing waits for the video to be cached, not just loaded; onRewardVideoAdLoad only
            // raises the flag that showAd checks.
            @Override
            public void onRewardVideoCached() {
                //视频资源缓存完成后展示广告
                sentEventToJS("onRewardVideoCached");
                showAd();
            }
        });

    }



    @Override
    protected void showAd(){
        super.showAd();
        // Both the flag and the ad's own readiness must hold; a null ad or one that is not ready
        // falls to the log branch below.
        if (mLoadSuccess && mAdRewardManager!=null){
            if (mAdRewardManager.getGMRewardAd() != null && mAdRewardManager.getGMRewardAd().isReady()) {
                //设置广告交互监听回调
                mAdRewardManager.getGMRewardAd().setRewardAdListener(mGMRewardedAdListener);
                //设置重复播放广告交互监听回调
                mAdRewardManager.getGMRewardAd().setRewardPlayAgainListener(mGMRewardedPlayAgainListener);

                mAdRewardManager.getGMRewardAd().showRewardAd(reactApplicationContext.getCurrentActivity());

                //一条视频素材，不允许重复show，show过一次后，需要调用load再次load广告，否则无法显示。
                mLoadSuccess = false;
            } else {
                // In this branch mLoadSuccess stays true, so a later showAd call can try again
                // once the ad becomes ready.
                Log.d("elnoro", "当前广告不满足show的条件");
            }
        }else {
            Log.d("elnoro", "请先加载广告");
        }


    }

    protected void destroy() {
        // Only the helper is released; the listeners stay assigned in their fields.
        if (mAdRewardManager!=null){
            mAdRewardManager.destroy();
        }
    }
}
