/*
 * Registers the app's native modules with React Native. createNativeModules builds one instance of
 * each module class, and every instance gets the same ReactApplicationContext. createViewManagers
 * adds no native views.
 */
package com.dalralia;

import com.dalralia.screenrecord.RNScreenRecordToText;
import com.dalralia.utils.alipay.RNAlipayPay;
import com.dalralia.utils.device.RNDevice;
import com.dalralia.utils.mob.RNMobPush;
import com.dalralia.utils.mob.RNMobShare;
import com.dalralia.utils.permission.RNPermission;
import com.dalralia.utils.umeng.ATRNUmeng;
import com.dalralia.utils.wechat.RNWechatPay;
import com.dalralia.prompt.RNPrompt;
import com.dalralia.quickfloat.RNQuickFloat;
import com.dalralia.utils.download.aria.RNAria;
import com.dalralia.utils.download.okdownload.RNOkDownload;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.pelritia.localnotification.ATRNLocalNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own native modules and view managers under com.dalralia.
 */
public class DalraliaPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Every call builds new instances, so no module object is shared between calls, and each
        // constructor gets the same reactContext.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new RNScreenRecordToText(reactContext));
        modules.add(new RNAlipayPay(reactContext));
        modules.add(new RNWechatPay(reactContext));
        modules.add(new RNMobShare(reactContext));
        modules.add(new RNMobPush(reactContext));
        modules.add(new ATRNUmeng(reactContext));
        modules.add(new RNDevice(reactContext));
        modules.add(new RNPermission(reactContext));
        modules.add(new RNQuickFloat(reactContext));
        modules.add(new RNOkDownload(reactContext));
        modules.add(new RNAria(reactContext));
        // ATRNLocalNotification is in com.pelritia, not com.dalralia, but this package still
        // registers it.
        modules.add(new ATRNLocalNotification(reactContext));
        modules.add(new RNPrompt(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Returns a new empty list because this package adds no view managers.
        return new ArrayList<>();
    }
}
