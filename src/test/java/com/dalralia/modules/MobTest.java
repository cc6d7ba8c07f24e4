/*
 * Exercises the share and push native modules and the notification landing screen under
 * Robolectric. Module calls go through Answer instances built as anonymous subclasses whose
 * initializer makes the call, so the next expression reads how that call settled. Share results
 * are read from the chooser intent recorded on the activity; push results come from
 * ReactContext.emittedEvents and from getPushDataAfterLaunch. The web image case runs a one-shot
 * local HTTP server on a background thread and pumps the main looper until Picasso's load settles
 * the answer.
 */
package com.dalralia.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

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
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the next started activity, checks that it is a chooser and returns the intent wrapped
     * inside it, which is the one the share built.
     */
    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** WeChat login answers as on a phone without WeChat; consent; both share calls open the chooser, also for a web image. */
    @Test
    public void loginConsentAndSystemShare() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactApplicationContext react = activity.getReactApplicationContext();
        RNMobShare share = react.getNativeModule(RNMobShare.class);
        // Reading a field straight after construction only works for calls that settle before
        // returning; times of 1 means init settled exactly once.
        assertEquals(1, new Answer() {{ share.init(this); }}.times);
        assertEquals(false, new Answer() {{ share.isWechatInstalled(this); }}.value);
        // With isWechatInstalled answering false, WeChat login rejects with code "-2".
        assertEquals("-2", new Answer() {{ share.loginWithPlatform("wechat", this); }}.code);

        ATRNMobShare atShare = react.getNativeModule(ATRNMobShare.class);
        // Passing false still settles the promise once and leaves MobSDK's policy flag false.
        assertEquals(1, new Answer() {{ atShare.submitPrivacyGrantResult(false, this); }}.times);
        assertEquals(false, MobSDK.getPolicyGranted());
        assertEquals("-2", new Answer() {{ atShare.loginWithPlatform("wechat", this); }}.code);

        // Share calls are awaited because they may settle later; the text then rides in EXTRA_TEXT
        // of an ACTION_SEND intent.
        new Answer() {{ atShare.systemShareWithParams(JavaOnlyMap.from(Map.of("content", "看这个", "url", "https://a.example/v")), this); }}.await();
        Intent text = chosen(activity);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("看这个", text.getStringExtra(Intent.EXTRA_TEXT));

        // An 8 by 8 PNG written to the cache directory gives callSystemShare a real local file to
        // share.
        File image = new File(app.getCacheDir(), "cover.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new Answer() {{ atShare.callSystemShare(JavaOnlyMap.from(Map.of("content", "配图", "imagePath", image.getPath())), this); }}.await();
        Intent both = chosen(activity);
        assertEquals("配图", both.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = both.getParcelableExtra(Intent.EXTRA_STREAM);
        // The local file is shared through a content URI rather than its file path.
        assertEquals("content", stream.getScheme());

        // An image by web address is loaded by Picasso, whose manifest provider gives it the context.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.dalralia.android.douyina.com.squareup.picasso");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, a web address's path decodes to no file
        byte[] png = Files.readAllBytes(image.toPath());
        // Port 0 picks any free port, the loopback address keeps the server local, and only one
        // connection is accepted.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
                    // Reads request header lines up to the blank line that ends them, then writes
                    // a fixed 200 response with the PNG body and Connection: close.
                    while (!in.readLine().isEmpty()) { }
                    s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.length
                            + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    s.getOutputStream().write(png);
                } catch (IOException ignored) {
                    // the test ends the server
                }
            }).start();
            // The answer is not awaited here, because the loop below must keep idling the main
            // looper for the load to deliver.
            Answer web = new Answer() {{ atShare.systemShareWithParams(JavaOnlyMap.from(Map.of("imagePath", "http://127.0.0.1:" + server.getLocalPort() + "/cover.png")), this); }};
            System.gc(); // Picasso holds its target weakly: a collection while the image loads must not lose the answer
            // At most 500 rounds of 20 ms give about ten seconds of both real and looper time, and
            // the loop stops as soon as the latch opens.
            for (int i = 0; i < 500 && web.settled.getCount() > 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the clock Picasso's batching waits on
            }
            // Settled once and not rejected, so the image was fetched and the share went ahead.
            assertEquals(1, web.times);
            assertNull(web.code);
        }
        Intent fromWeb = chosen(activity);
        // The web image is shared as image/jpeg through a content URI, although the server sent
        // PNG data.
        assertEquals("image/jpeg", fromWeb.getType());
        assertEquals("content", fromWeb.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getScheme());
    }

    /** Registration ids, an opened notification as NotificationEvent, push data of the main screen's launch or new intent given once. */
    @Test
    public void pushIdsEventsAndLaunchData() throws Exception {
        // The RNMobPush and ATRNMobPush modules must report the same registration id.
        ReactApplicationContext react = Robolectric.buildActivity(MainActivity.class).setup().get().getReactApplicationContext();
        String id = (String) new Answer() {{ react.getNativeModule(RNMobPush.class).getRegistrationId(this); }}.await().value;
        assertNotNull(id);
        ATRNMobPush push = react.getNativeModule(ATRNMobPush.class);
        assertEquals(id, new Answer() {{ push.getRegistrationId(this); }}.await().value);

        Answer listening = new Answer();
        // The listener's promise settles once at setup; later notifications reach JS as events
        // instead.
        push.setupPushListener(listening);
        assertEquals(1, listening.times);
        HashMap<String, String> extras = new HashMap<>();
        extras.put("pushData", "{\"page\":\"vip\"}");
        // Opening a notification emits NotificationEvent carrying the raw pushData string, found
        // as the last emitted event.
        MobPush.openNotification(app, new MobPushNotifyMessage(extras));
        Object[] event = ReactContext.emittedEvents.get(ReactContext.emittedEvents.size() - 1);
        assertArrayEquals(new Object[]{"NotificationEvent", "{\"page\":\"vip\"}"}, event);

        // Launch data is handed out once: the first getPushDataAfterLaunch returns "a" and the
        // next returns null.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("pushData", "a")).setup();
        assertEquals("a", new Answer() {{ push.getPushDataAfterLaunch(this); }}.value);
        assertNull(new Answer() {{ push.getPushDataAfterLaunch(this); }}.value);
        // A new intent with a MobPushNotifyMessage under msg supplies that message's pushData as
        // the next launch data.
        main.newIntent(new Intent(app, MainActivity.class).putExtra("msg", new MobPushNotifyMessage(extras)));
        assertEquals("{\"page\":\"vip\"}", new Answer() {{ push.getPushDataAfterLaunch(this); }}.value);
    }

    /** LandingActivity keeps the notification's dpData and opens the app. */
    @Test
    public void landingStoresDpDataAndOpensTheApp() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class,
                new Intent(app, LandingActivity.class).putExtra("dpData", "page=task")).setup().get();
        // dpData is kept under the same key in the LOCAL_NOTIFICATION_DATA preferences, and then
        // MainActivity is started.
        assertEquals("page=task", app.getSharedPreferences("LOCAL_NOTIFICATION_DATA", 0).getString("dpData", null));
        assertEquals(com.dalralia.main.MainActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }
}
