/*
 * Lets React Native JavaScript launch a WeChat mini program through the WeChat open SDK.
 * registerWechatSDK must run first: it creates the shared IWXAPI handle once.
 * openMiniProgramWithPara then uses that handle to check that WeChat is installed and send a
 * launch request. It resolves the promise with null on success, or with an errcode/msg map
 * otherwise.
 */
package com.utils.liteApp;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ATRNMiniProgram extends ReactContextBaseJavaModule {

    /**
     * Stays null until registerWechatSDK runs, then is reused by every later launch.
     */
    private IWXAPI api;

    public ATRNMiniProgram(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void registerWechatSDK(ReadableMap paras) {
        String wxId = paras.getString("app_wechatid");
        // Only the first call's app id takes effect; later calls with another id keep the existing
        // handle.
        if (null == api) {
            api = WXAPIFactory.createWXAPI(this.getReactApplicationContext(), wxId, true);
            api.registerApp(wxId);
        }
    }

    @ReactMethod
    public void openMiniProgramWithPara(ReadableMap paras, Promise promise) {

        WritableMap errorMap = Arguments.createMap();

        // Failures resolve rather than reject, so JavaScript tells them apart by errcode: "-1"
        // here, "-3" when sendReq returns false.
        if (false == api.isWXAppInstalled()) {
            errorMap.putString("errcode", "-1");
            errorMap.putString("msg", "未安装微信!");
            promise.resolve(errorMap);
            return;
        }

        String userName = paras.getString("id"); //填小程序原始id
        String path = paras.getString("path");  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
        int miniprogramType = paras.getInt("type");//可选打开 测试版
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = miniprogramType;
        boolean result = api.sendReq(req);
        if (result) {
            promise.resolve(null);
        } else {
            errorMap.putString("errcode", "-3");
            errorMap.putString("msg", "打开失败!");
            promise.resolve(errorMap);
        }
    }


    @Override
    public String getName() {
        // JavaScript finds this module under this name.
        return "ATRNMiniProgram";
    }


}
