package com.dalralia.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalralia.main.MainActivity;
import com.dalralia.utils.mob.RNMobPush;
import com.dalralia.utils.mob.RNMobShare;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.mirivia.mob.ATRNMobPush;
import com.mirivia.mob.ATRNMobShare;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.pelritia.zhuan.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** J21: WeChat login answers as on a phone without WeChat; consent; both share calls open the chooser. */
    @Test
    public void loginConsentAndSystemShare() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext react = activity.getReactApplicationContext();
        RNMobShare share = react.getNativeModule(RNMobShare.class);
        assertEquals(1, new Answer() {{ share.init(this); }}.times);
        assertEquals(false, new Answer() {{ share.isWechatInstalled(this); }}.value);
        assertEquals("-2", new Answer() {{ share.loginWithPlatform("wechat", this); }}.code);

        ATRNMobShare atShare = react.getNativeModule(ATRNMobShare.class);
        assertEquals(1, new Answer() {{ atShare.submitPrivacyGrantResult(false, this); }}.times);
        assertEquals(false, MobSDK.getPolicyGranted());
        assertEquals("-2", new Answer() {{ atShare.loginWithPlatform("wechat", this); }}.code);

        new Answer() {{ atShare.systemShareWithParams(JavaOnlyMap.from(Map.of("content", "看这个", "url", "https://a.example/v")), this); }}.await();
        Intent text = chosen(activity);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("看这个", text.getStringExtra(Intent.EXTRA_TEXT));

        File image = new File(app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new Answer() {{ atShare.callSystemShare(JavaOnlyMap.from(Map.of("content", "配图", "imagePath", image.getPath())), this); }}.await();
        Intent both = chosen(activity);
        assertEquals("配图", both.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = both.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
    }

    /** J22: registration ids, an opened notification as NotificationEvent, push data of a launch given once. */
    @Test
    public void pushIdsEventsAndLaunchData() throws Exception {
        ReactApplicationContext react = Robolectric.buildActivity(MainActivity.class).setup().get().getReactApplicationContext();
        String id = (String) new Answer() {{ react.getNativeModule(RNMobPush.class).getRegistrationId(this); }}.await().value;
        assertNotNull(id);
        ATRNMobPush push = react.getNativeModule(ATRNMobPush.class);
        assertEquals(id, new Answer() {{ push.getRegistrationId(this); }}.await().value);

        Answer listening = new Answer();
        push.setupPushListener(listening);
        assertEquals(1, listening.times);
        HashMap<String, String> extras = new HashMap<>();
        extras.put("pushData", "{\"page\":\"vip\"}");
        MobPush.openNotification(app, new MobPushNotifyMessage(extras));
        Object[] event = ReactContext.emittedEvents.get(ReactContext.emittedEvents.size() - 1);
        assertArrayEquals(new Object[]{"NotificationEvent", "{\"page\":\"vip\"}"}, event);

        Robolectric.buildActivity(com.pelritia.zhuan.MainActivity.class,
                new Intent(app, com.pelritia.zhuan.MainActivity.class).putExtra("pushData", "a")).setup();
        assertEquals("a", new Answer() {{ push.getPushDataAfterLaunch(this); }}.value);
        assertNull(new Answer() {{ push.getPushDataAfterLaunch(this); }}.value);
        Robolectric.buildActivity(com.pelritia.zhuan.MainActivity.class,
                new Intent(app, com.pelritia.zhuan.MainActivity.class).putExtra("msg", new MobPushNotifyMessage(extras))).setup();
        assertEquals("{\"page\":\"vip\"}", new Answer() {{ push.getPushDataAfterLaunch(this); }}.value);
    }

    /** J28 (tap side): LandingActivity keeps the notification's dpData and opens the app. */
    @Test
    public void landingStoresDpDataAndOpensTheApp() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class,
                new Intent(app, LandingActivity.class).putExtra("dpData", "page=task")).setup().get();
        assertEquals("page=task", app.getSharedPreferences("LOCAL_NOTIFICATION_DATA", 0).getString("dpData", null));
        assertEquals(com.dalralia.main.MainActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }
}
