/*
 * Base for ad wrappers that report back to JavaScript; the constructor runs two overridable setup
 * hooks, and subclasses send ad events through sentEventToJS.
 */
package com.elnoto;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public abstract class ElnoToBaseAd {

  private static String ELNOTO_EVENT_NAME = "elnoto-ad-event";

  protected boolean mLoadSuccess;
  protected ReactApplicationContext reactApplicationContext;

  public ElnoToBaseAd(ReactApplicationContext reactApplicationContext) {
    this.reactApplicationContext = reactApplicationContext;
    // These hooks run before any subclass field initializers, so an override must not rely on
    // subclass fields set outside the hooks themselves.
    this.initListener();
    this.initAdLoader();
  }

  protected void initListener() {}

  protected void initAdLoader() {}

  protected void showAd() {}

  public void loadAndShow(String adUnitId) {}

  /**
   * Every event goes out under the one shared event name, with its kind in eventType, so JS
   * listeners tell events apart by that field.
   */
  protected void sentEventToJS(String type) {
    WritableMap event = new WritableNativeMap();
    event.putString("eventType", type);

    reactApplicationContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(ELNOTO_EVENT_NAME, event);
  }
}
