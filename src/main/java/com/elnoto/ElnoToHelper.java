/*
 * Sets up the mediation ad SDK once per process. init hands the SDK a config built by
 * buildV2Config, which uses a bundled JSON asset read through getJson as its local config and
 * getAndroidId as the publisher device id. Read and parse failures are printed and replaced by
 * empty or null values rather than thrown.
 */
package com.elnoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.v2.GMAdConfig;
import com.bytedance.msdk.api.v2.GMAdConstant;
import com.bytedance.msdk.api.v2.GMGdtOption;
import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.GMPangleOption;
import com.bytedance.msdk.api.v2.GMPrivacyConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ElnoToHelper {

  /**
   * Static, so the once-only guard covers every caller in the process.
   */
  private static boolean sInit;

  /**
   * 初始化聚合 SDK，只执行一次
   */
  public static void init(Context context) {
    if (!sInit) {
      GMMediationAdSdk.initialize(context, buildV2Config(context));
      // Set only after initialize returns, so if it throws the flag stays false and a later init
      // tries again.
      sInit = true;
    }
  }

  /**
   * 构建聚合 SDK 初始化配置
   */
  public static GMAdConfig buildV2Config(Context context) {
    // 读取json
    JSONObject customLocalConfig = null;
    try {
      // A missing asset or text that is not a JSON object makes this throw; customLocalConfig then
      // stays null, and null is passed to the builder.
      customLocalConfig = new JSONObject(ElnoToHelper.getJson("site_config_5334251.json", context));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    // Passed to the builder empty; nothing is added to it.
    Map<String, Object> localExtra = new HashMap<>();
    GMAdConfig.Builder configBuilder = new GMAdConfig.Builder()
      .setAppId("YOUR_APP_ID")
      .setAppName("龙猫水印大师")
      .setDebug(false)// 测试阶段打开，可以通过日志排查问题
      .setPublisherDid(ElnoToHelper.getAndroidId(context))
      .setPangleOption(new GMPangleOption.Builder()
        .build())
      .setGdtOption(new GMGdtOption.Builder()
        .setWxInstalled(false)
        .setOpensdkVer(null)  //微信sdk版本号
        .setSupportH265(false) //GDT开屏下载视频 true是支持h.265
        .setSupportSplashZoomout(false) //是否支持开屏广告半屏实验
        .build())
      .setPrivacyConfig(new GMPrivacyConfig() {

        // Declares the user an adult, gives an empty MAC address and allows phone-state use.
        @NonNull
        @Override
        public GMAdConstant.ADULT_STATE getAgeGroup() {
          return GMAdConstant.ADULT_STATE.AGE_ADULT;
        }

        @Override
        public String getMacAddress() {
          return "";
        }

        @Override
        public boolean isCanUsePhoneState() {
          return true;
        }
      })
      .setLocalExtra(localExtra)
      .setCustomLocalConfig(customLocalConfig);

    return configBuilder.build();
  }

  @SuppressLint("HardwareIds")
  public static String getAndroidId(Context context) {
    // Stays null, and null is returned, if the lookup throws.
    String androidId = null;
    try {
      androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return androidId;
  }

  //获取json数据
  public static String getJson(String name, Context context) {
    StringBuilder stringBuilder = new StringBuilder();
    AssetManager assetManager = context.getAssets();
    // The reader, and with it the asset stream, is closed however the read ends.
    try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(name)))) {
      String line;
      // Lines are appended without separators, which JSON still parses, because a line break there
      // can only be whitespace between tokens.
      while ((line = bf.readLine()) != null) {
        stringBuilder.append(line);
      }
    } catch (IOException e) {
      // An open or read failure returns whatever was read so far, which is empty if the open
      // failed.
      e.printStackTrace();
    }
    return stringBuilder.toString();
  }
}
