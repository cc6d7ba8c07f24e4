/*
 * Registers BannerAdView with React Native under the name RNBannerAdView. Each JS element gets its
 * own view, its info prop is forwarded to setAdInfo, and dropping the element destroys the view's
 * banner.
 */
package com.elnoto.banner;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

@ReactModule(name = RNBannerAdView.REACT_CLASS)
public class RNBannerAdView extends SimpleViewManager {

  protected static final String REACT_CLASS = "RNBannerAdView";

  private ReactApplicationContext mCallerContext;

  public RNBannerAdView(ReactApplicationContext reactContext) {
    mCallerContext = reactContext;
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @Override
  protected View createViewInstance(@NonNull ThemedReactContext reactContext) {
    // A new view, with its own helper, per element, so banners share no state.
    return new BannerAdView(reactContext);
  }

  /** Destroys the view's banner and unregisters its config callback when the view is dropped. */
  @Override
  public void onDropViewInstance(@NonNull View view) {
    super.onDropViewInstance(view);
    ((BannerAdView) view).destroy();
  }

  @ReactProp(name = "info")
  public void setInfo(BannerAdView adView, @Nullable ReadableMap info) {
    Log.v("Elnoro", "sisiisisisi" + info);
    // A null info is ignored. Every non-null value, including a changed one, starts a new load
    // that replaces the current banner.
    if (info != null) {
      adView.setAdInfo(info);
    }
  }

}
