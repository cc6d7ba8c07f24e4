/*
 * Loads and owns one banner ad for an activity. loadAdWithCallback defers the load until the
 * mediation SDK reports its config loaded. loadBannerAd then replaces any earlier banner and
 * builds the slot from the current size, and the caller's load callback and banner listener
 * receive the results. onResume and onPause forward to the current banner, and destroy releases
 * it, drops the held references and unregisters the config callback.
 */
package com.elnoto.banner;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.UIUtils;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMSettingConfigCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdOptionUtil;
import com.bytedance.msdk.api.v2.slot.GMAdSlotBanner;
import com.bytedance.msdk.api.v2.slot.paltform.GMAdSlotGDTOption;

/**
 * Banner广告（横幅广告）
 */
public class BannerAdHelper {

  private final static String TAG = "Elnoro";

  private Activity mActivity;
  //banner 广告默认宽高 根据场景需要自行设置
  private int bannerWidth = 300;
  /**
   * Read only when a load builds its slot, so setBannerSize must come before loadAdWithCallback to
   * take effect; with no call, the slot asks for 300 by 90.
   */
  private int bannerHeight =90;
  // 横幅广告
  private GMBannerAd mBannerViewAd;

  private GMBannerAdLoadCallback mBannerAdLoadCallback;
  private GMBannerAdListener mAdBannerListener;

  private String mAdUnitId;

  /**
   * Registered only while the config is not yet loaded; when the config arrives, this retries with
   * the latest id passed to loadAdWithCallback.
   */
  private GMSettingConfigCallback mSettingConfigCallback = new GMSettingConfigCallback() {
    @Override
    public void configLoad() {
      // 配置更新，可以再次尝试加载广告
      loadAdWithCallback(mAdUnitId);
    }
  };

  public BannerAdHelper(Activity activity, GMBannerAdLoadCallback bannerAdLoadCallback, GMBannerAdListener adBannerListener) {
    mActivity = activity;
    mBannerAdLoadCallback = bannerAdLoadCallback;
    mAdBannerListener = adBannerListener;
  }

  public GMBannerAd getBannerAd() {
    return mBannerViewAd;
  }

  public void loadAdWithCallback(final String adUnitId) {
    // Kept so the deferred retry loads the most recent id, not the one from the first call.
    mAdUnitId = adUnitId;

    if (GMMediationAdSdk.configLoadSuccess()) {
      loadBannerAd(adUnitId);
    } else {
      GMMediationAdSdk.registerConfigCallback(mSettingConfigCallback);
    }
  }

  public void setBannerSize(int width, int height) {
    this.bannerWidth = width;
    this.bannerHeight = height;
  }

  /**
   * 加载 Banner 广告
   */
  private void loadBannerAd(String adUnitId) {
    if (mBannerViewAd != null) {
      // Each load replaces the banner, so the previous one is destroyed before its reference is
      // overwritten.
      mBannerViewAd.destroy();
    }
    mBannerViewAd = new GMBannerAd(mActivity, adUnitId);
    mBannerViewAd.setAdBannerListener(mAdBannerListener);

    // Places the ad source's logo in a 40 by 13 dp box at the bottom right of the ad.
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
      UIUtils.dip2px(mActivity.getApplicationContext(), 40),
      UIUtils.dip2px(mActivity.getApplicationContext(), 13),
      Gravity.BOTTOM | Gravity.RIGHT
    );
    GMAdSlotGDTOption.Builder optionBuilder = GMAdOptionUtil.getGMAdSlotGDTOption()
      .setNativeAdLogoParams(layoutParams);

    GMAdSlotBanner bannerSlot = new GMAdSlotBanner.Builder()
      .setBannerSize(6) //banner模板类型
      .setImageAdSize(bannerWidth, bannerHeight)
      .setAllowShowCloseBtn(false)
      .setGMAdSlotGDTOption(optionBuilder.build())
      .setAdmobNativeAdOptions(GMAdOptionUtil.getAdmobNativeAdOptions())
      .setMuted(true)
      .build();
    mBannerViewAd.loadAd(bannerSlot, mBannerAdLoadCallback);
  }

  /**
   * 在 activity 的 onResume 中调用 使得 Banner 广告轮播继续
   */
  public void onResume() {
    if (mBannerViewAd != null) {
      mBannerViewAd.onResume();
    }
  }

  /**
   * 在 activity 的 onPause 中调用 使得 banner 广告刷新暂停
   */
  public void onPause() {
    if (mBannerViewAd != null) {
      mBannerViewAd.onPause();
    }
  }

  /**
   * 释放广告及回调，并注销配置回调
   */
  public void destroy() {
    if (mBannerViewAd != null) {
      mBannerViewAd.destroy();
    }

    mActivity = null;
    mBannerViewAd = null;
    mBannerAdLoadCallback = null;
    mAdBannerListener = null;

    GMMediationAdSdk.unregisterConfigCallback(mSettingConfigCallback);
  }

}
