/*
 * Bridges the analytics SDK into React Native so JavaScript can initialise it and report events.
 * register configures the SDK for a phone device and the normal scenario type. onEvent and
 * onEventWithMap then send either a bare event key or a key with string attributes through the
 * same agent.
 */
package com.mirivia.umeng;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class ATRNUMAnalytics extends ReactContextBaseJavaModule {
  @Override
  public String getName() {
      // JavaScript finds this module by this exact name, so changing it breaks every caller.
      return "ATRNUMAnalytics";
  }

  public ATRNUMAnalytics(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void register(String appKey, String appSecret, String channel) {
    // The trailing null is the push secret argument, so no push secret is set.
    UMConfigure.init(getReactApplicationContext(), appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    MobclickAgent.setScenarioType(getReactApplicationContext(), MobclickAgent.EScenarioType.E_DUM_NORMAL);
  }

  @ReactMethod
  public void onEvent(String key) {
    MobclickAgent.onEvent(getReactApplicationContext(),key);
  }

  @ReactMethod
  public void onEventWithMap(String key, ReadableMap map) {
    // Every value is flattened with toString() because the analytics call takes only String
    // values; a JavaScript number 3 arrives as a Double and is sent as "3.0", and null as "".
    HashMap<String, String> hashMap = new HashMap<>();
    for(Map.Entry<String, Object> entry : map.toHashMap().entrySet()){
      hashMap.put(entry.getKey(),entry.getValue() != null ? entry.getValue().toString() : "");
    }
    MobclickAgent.onEvent(getReactApplicationContext(), key,hashMap);
  }

}
