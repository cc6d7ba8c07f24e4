/*
 * Exposes ad display to JavaScript as a native module named RNElnoToAd. Each show method takes an
 * ad unit id. For video and both interstitial kinds, it builds a new ad object for that one call
 * and hands it the id. The splash ad is instead opened as its own activity, with the id in an
 * intent extra.
 */
package com.elnoto;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.elnoto.interstitial.InterstitialAdView;
import com.elnoto.interstitialFull.InterstitialFullAdView;
import com.elnoto.splash.SplashActivity;
import com.elnoto.video.VideoAdView;

public class RNElnoToAd extends ReactContextBaseJavaModule {

  public RNElnoToAd(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return "RNElnoToAd";
  }

  @ReactMethod
  public void showVideoAd(String adUnitId) {
    // A fresh object per call, so no ad state carries over between calls.
    new VideoAdView(getReactApplicationContext()).loadAndShow(adUnitId);
  }

  @ReactMethod
  public void showInterstitialFullAd(String adUnitId) {
    new InterstitialFullAdView(getReactApplicationContext()).loadAndShow(adUnitId);
  }

  @ReactMethod
  public void showInterstitialAd(String adUnitId) {
    new InterstitialAdView(getReactApplicationContext()).loadAndShow(adUnitId);
  }

  @ReactMethod
  public void showSplashAd(String adUnitId) {
    Intent intent = new Intent(getReactApplicationContext(), SplashActivity.class);
    intent.putExtra("ad_unit_id", adUnitId);
    // Started from the current activity rather than the application context; with none current
    // (the app is in the background) no splash is shown.
    Activity activity = getReactApplicationContext().getCurrentActivity();
    if (activity == null) {
      return;
    }
    activity.startActivity(intent);
  }
}
