/*
 * A React Native view that shows one banner ad. setAdInfo reads the ad id and size from a props
 * map and asks a BannerAdHelper to load. On success, showBannerAd swaps the helper's banner view
 * in as the only child; on a load failure or a close, the children are cleared. Natively added
 * children are not laid out by the React layout pass, so requestLayout schedules a manual measure
 * and layout at the view's current size.
 */
package com.elnoto.banner;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;

public class BannerAdView extends RelativeLayout {

  private static String TAG = "Elnoro-banner";

  private ThemedReactContext context;

  private String mAdUnitId;
  private BannerAdHelper mAdBannerManager;
  private GMBannerAdListener mAdBannerListener;

  public BannerAdView(ThemedReactContext context) {
    super(context);
    this.context = context;

    // Listener first: initAdLoader hands mAdBannerListener to the helper, which would otherwise
    // receive null.
    initListener();
    initAdLoader();
  }

  @Override
  public void requestLayout() {
    super.requestLayout();
    // Natively added child views need an explicit measure and layout pass.
    post(measureAndLayout);
  }

  public void setAdInfo(ReadableMap info) {
    // The props map must hold adId, width and height; the size is set before the load so the new
    // slot uses it.
    String adId = info.getString("adId");
    int width = info.getInt("width");
    int height = info.getInt("height");
    mAdUnitId = adId;
    mAdBannerManager.setBannerSize(width, height);
    mAdBannerManager.loadAdWithCallback(mAdUnitId);
  }

  public void initAdLoader() {
    // The activity is taken once, when the view is built, and the helper keeps it for every later
    // load.
    mAdBannerManager = new BannerAdHelper(context.getCurrentActivity(), new GMBannerAdLoadCallback() {
      @Override
      public void onAdLoaded() {
        Log.i(TAG, "banner load success ");
        showBannerAd();
      }

      @Override
      public void onAdFailedToLoad(AdError adError) {
        Log.e(TAG, "load banner ad error : " + adError.code + ", " + adError.message);
        clearStatus();
      }
    }, mAdBannerListener);
  }

  private void clearStatus() {
    this.removeAllViews();
  }

  public void initListener() {
    mAdBannerListener = new GMBannerAdListener() {
      @Override
      public void onAdShow() {
        Log.d(TAG, "onAdShow");
      }

      @Override
      public void onAdShowFail(AdError adError) {
        Log.d(TAG, "onAdShowFail");
      }

      @Override
      public void onAdOpened() {
        Log.d(TAG, "onAdOpened");
      }

      @Override
      public void onAdLeftApplication() {
        Log.d(TAG, "onAdLeftApplication");
      }

      @Override
      public void onAdClosed() {
        Log.d(TAG, "onAdClosed");
        BannerAdView.this.removeAllViews();
        // The helper still holds this destroyed ad until the next load replaces it.
        if (mAdBannerManager != null && mAdBannerManager.getBannerAd() != null) {
          mAdBannerManager.getBannerAd().destroy();
        }
      }

      @Override
      public void onAdClicked() {
        Log.d(TAG, "onAdClicked");
      }
    };
  }

  //展示广告
  private void showBannerAd() {
    if (mAdBannerManager != null) {
      // Clears any earlier banner view first, so at most one is ever a child.
      this.removeAllViews();
      if (mAdBannerManager.getBannerAd() != null) {
        // A loaded ad that is no longer ready is not shown, and the container stays empty.
        if (!mAdBannerManager.getBannerAd().isReady()) {
          Log.d(TAG, "广告已经无效，建议重新请求");
          return;
        }
        View bannerView = mAdBannerManager.getBannerAd().getBannerView();
        if (bannerView != null) {
          //将广告view添加到容器中即可
          this.addView(bannerView);

          this.requestLayout();
        } else {
          Log.d(TAG, "请重新加载广告！");
        }
      }
    } else {
      Log.d(TAG, "请先加载广告！");
    }
  }

  protected void destroy() {
    if (mAdBannerManager != null) {
      mAdBannerManager.destroy();
    }
  }

  /**
   * Measures with EXACTLY specs at the current width and height, so children get the size React
   * already assigned to this view, then lays them out in place.
   */
  private final Runnable measureAndLayout = new Runnable() {
    @Override
    public void run() {
      measure(
        MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
      layout(getLeft(), getTop(), getRight(), getBottom());
    }
  };

}
