/*
 * Exposes the ad classes to JavaScript as the native module RNElnoToAd. Each load or show method
 * builds a fresh RewardVideo, Chaping or Splash for the given ad unit id and calls it at once, so
 * this module keeps no state between calls. The readiness checks call the static isReady for that
 * id and return the result through the JS callback.
 */
package com.dalralia.elnoto

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * React Native module for ElnoTo ads.
 */
class RNElnoToAd(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "RNElnoToAd"

    @ReactMethod
    fun loadVideoAd(adUnitId: String) {
        val rewardVideo = com.dalralia.elnoto.video.RewardVideo(reactContext, adUnitId)
        rewardVideo.loadVideoAd()
    }

    @ReactMethod
    fun showVideoAd(adUnitId: String) {
        val rewardVideo = com.dalralia.elnoto.video.RewardVideo(reactContext, adUnitId)
        rewardVideo.showVideoAd()
    }

    @ReactMethod
    fun isVideoAdReady(adUnitId: String, callback: Callback) {
        // The callback receives a single Boolean argument, and a React Native callback can be
        // invoked only once.
        val ready = com.dalralia.elnoto.video.RewardVideo.isReady(adUnitId)
        callback.invoke(ready)
    }

    @ReactMethod
    fun loadChapingAd(adUnitId: String) {
        val chaping = com.dalralia.elnoto.chaping.Chaping(reactContext, adUnitId)
        chaping.loadChapingAd()
    }

    @ReactMethod
    fun showChapingAd(adUnitId: String) {
        val chaping = com.dalralia.elnoto.chaping.Chaping(reactContext, adUnitId)
        chaping.showChapingAd()
    }

    @ReactMethod
    fun isChapingAdReady(adUnitId: String, callback: Callback) {
        val ready = com.dalralia.elnoto.chaping.Chaping.isReady(adUnitId)
        callback.invoke(ready)
    }

    @ReactMethod
    fun showSplashAd(adUnitId: String, doudiAdName: String, doudiAdId: String) {
        // doudiAdName and doudiAdId are passed to Splash unchanged alongside the ad unit id.
        val splash = com.dalralia.elnoto.splash.Splash(reactContext, adUnitId, doudiAdName, doudiAdId)
        splash.showSplashAd()
    }
}
