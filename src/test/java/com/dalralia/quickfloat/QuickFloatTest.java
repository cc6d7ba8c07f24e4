/*
 * Robolectric tests for the floating ball, driven through the native module of a real
 * MainActivity's React context. The module only starts or stops QuickFloatService, so the tests
 * build that service by hand from the intent it started. deliver then passes it each later
 * settings intent, and the tests check the ball view the service holds. Every promise answer goes
 * into the shared slot r[0], and the next call overwrites it. enableBall must run before deliver,
 * because deliver needs the service it creates. The download tests also start a local share site
 * and the parse server, and tearDown stops both.
 */
package com.dalralia.quickfloat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;

import com.dalralia.main.MainActivity;
import com.dalralia.quickfloat.api.ApiConstants;
import com.dalralia.quickfloat.config.QuickFloatConfig;
import com.dalralia.quickfloat.service.QuickFloatService;
import com.dalralia.quickfloat.stub.SourceParseServer;
import com.dalralia.quickfloat.view.QuickFloatIconView;
import com.dalralia.quickfloat.view.QuickFloatIconView.QuickFloatAction;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class QuickFloatTest {
    /**
     * The post page served at /page: one video with a poster and two images, one src in double
     * quotes and one in single. The title becomes the base of the saved names, and the poster
     * /c.jpg is not among the three downloads the gallery test expects.
     */
    private static final String PAGE = "<html><head><title>小猫跳舞</title></head><body>"
            + "<video src=\"/v.mp4\" poster=\"/c.jpg\"></video><img src=\"/1.jpg\"><img src='/2.jpg'></body></html>";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * resolve stores the value and every reject stores only the code, so one assert can check
     * either. checkDeviceSupport passes its assertNull whether it resolves null or does not answer
     * at all.
     */
    private final Object[] r = new Object[1];
    private final Promise promise = new Promise() {
        public void resolve(Object value) { r[0] = value; }
        public void reject(String code, String message) { r[0] = code; }
        public void reject(String code, Throwable throwable) { r[0] = code; }
        public void reject(String code, String message, Throwable throwable) { r[0] = code; }
    };
    private ActivityController<MainActivity> main;
    private RNQuickFloat module;
    private ServiceController<QuickFloatService> service;
    private HttpServer site;
    private SourceParseServer parser;
    private String siteUrl;

    @Before
    public void setUp() {
        // The list is static and lives across tests, so without this line
        // hideAndCloseEmitStateChanged would also see events from earlier tests.
        ReactContext.emittedEvents.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        module = main.get().getReactApplicationContext().getNativeModule(RNQuickFloat.class);
    }

    @After
    public void tearDown() throws Exception {
        // QuickFloatConfig keeps the preferences of the first app that starts: let the next test's app set its own.
        Field prefs = QuickFloatConfig.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        if (parser != null) parser.stop();
        if (site != null) site.stop(0);
    }

    /** The calls answer from the running app; enable starts the ball; settings reach the service. */
    @Test
    public void settingsCallsReachTheRunningBall() {
        // No overlay permission is set yet, so checkPermission answers false and enable rejects
        // with PERMISSION_DENIED. requestPermission opens the system overlay settings screen.
        module.checkDeviceSupport(promise);
        assertNull(r[0]);
        module.checkPermission(promise);
        assertEquals(false, r[0]);
        module.enable(promise);
        assertEquals("PERMISSION_DENIED", r[0]);
        module.requestPermission();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        QuickFloatIconView view = enableBall();
        assertTrue(view.isShowing());
        module.isEnabled(promise);
        assertEquals(true, r[0]);
        // Four seconds of main-looper time let the ball dock on its own while autoDock is still at
        // its default.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(view.isDocked());

        module.setDownloadTypeConfig(JavaOnlyMap.from(Map.of("video", false, "cover", true)), promise);
        module.getDownloadTypeConfig(promise);
        // Setting part of the map merges into the stored config: video and cover come from the
        // call, while images stays true and audio stays false.
        assertEquals(Map.of("video", false, "images", true, "cover", true, "audio", false), ((ReadableMap) r[0]).toHashMap());
        module.setEntriesConfig(JavaOnlyArray.from(List.of(Map.of("id", "download", "enabled", false))), promise);
        module.getEntriesConfig(promise);
        assertEquals(List.of(Map.of("id", "download", "enabled", false)), ((JavaOnlyArray) r[0]).toArrayList());
        module.setBehaviorConfig(JavaOnlyMap.from(Map.of("autoDock", false)), promise);
        module.getBehaviorConfig(promise);
        assertEquals(false, ((ReadableMap) r[0]).getBoolean("autoDock"));
        // Settings reach the service only as start intents. After they are delivered, autoDock off
        // undocks the ball and the disabled download entry leaves no entries, so a tap opens the
        // menu.
        deliver();
        assertFalse(view.isDocked());
        assertEquals(List.of(), view.getEntries());
        view.getBall().performClick();
        assertNotNull(view.getMenu());

        module.setTempHidden(true, promise);
        deliver();
        assertFalse(view.isShowing());
        module.isTempHidden(promise);
        assertEquals(true, r[0]);
        module.setTempHidden(false, promise);
        deliver();
        assertTrue(view.isShowing());

        module.disable(promise);
        module.isEnabled(promise);
        assertEquals(false, r[0]);
        // disable stops the service with stopService, which Robolectric records as a stopped
        // service.
        assertEquals(QuickFloatService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    /** A tap parses the copied share link on the stand-in server and saves what it found to the gallery. */
    @Test
    public void tapDownloadsTheSharedPostIntoTheGallery() throws Exception {
        startServers();
        module.syncAuthToken("token-1");
        QuickFloatIconView view = enableBall();
        copy("小猫跳舞 " + siteUrl + "/share复制此链接，打开抖音。"); // the link glued to the text after it
        view.getBall().performClick();
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        // The parse runs off the main thread, so the test polls until the video and the two images
        // have been requested.
        waitFor(() -> downloads.getRequestCount() == 3);

        // The Uris the shadow content resolver gives the app's three gallery inserts, in insert
        // order: video first, then the two images.
        Uri[] gallery = {Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "1"),
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "2"),
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "3")};
        List<String> served = new ArrayList<>();
        List<ByteArrayOutputStream> saved = new ArrayList<>();
        // The loop does the download service's work for request ids 0 to 2, in order.
        for (int id = 0; id < 3; id++) {
            // What the system download service does: fetch, write the destination, mark done, announce.
            DownloadManager.Request request = downloads.getRequest(id);
            File file = new File(shadowOf(request).getDestination().getPath());
            try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                Files.write(file.toPath(), in.readAllBytes());
            }
            // The regex drops one "_digits." before the extension, so a destination named
            // 小猫跳舞_1_42.jpg compares as 小猫跳舞_1.jpg.
            served.add(shadowOf(request).getUri().getPath() + " " + file.getName().replaceAll("_\\d+\\.", "."));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The output stream is registered before the broadcast, so the app's copy into the
            // gallery entry lands in out.
            shadowOf(app.getContentResolver()).registerOutputStream(gallery[id], out);
            saved.add(out);
            shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
            app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) id));
            // Idling the looper runs the app's completion receiver, which copies the file and
            // deletes it, as the next assert checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(file.exists());
        }
        assertEquals(List.of("/v.mp4 小猫跳舞.mp4", "/1.jpg 小猫跳舞_1.jpg", "/2.jpg 小猫跳舞_2.jpg"), served);
        // The site answers "media <path>" for every path except /page, so each entry's bytes show
        // which URL it was copied from.
        assertEquals(List.of("media /v.mp4", "media /1.jpg", "media /2.jpg"),
                saved.stream().map(o -> o.toString(StandardCharsets.UTF_8)).toList());
        // Insert 1 is the first image, so its values show where images go and with what MIME type.
        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(1);
        assertEquals("DCIM/Camera", insert.getContentValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/jpeg", insert.getContentValues().getAsString(MediaStore.MediaColumns.MIME_TYPE));
        // Each of the three saved files counts as one trial success.
        assertEquals(3, QuickFloatConfig.INSTANCE.getTrialSuccessCount());
    }

    /** Without a token the login bubble opens the app's login screen; a page with no media gives the server's PARSE_FAILED message. */
    @Test
    public void loginBubbleAndParseFailure() throws Exception {
        startServers();
        QuickFloatIconView view = enableBall();
        // No token has been synced yet, so the tap shows the login bubble instead of parsing.
        copy(siteUrl + "/share");
        view.getBall().performClick();
        assertEquals("请先登录", view.getBubble().getText().toString());
        view.getBubble().performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Delivering the intent to the running activity is what lets getPendingNavigation answer
        // "login".
        main.newIntent(open);
        module.getPendingNavigation(promise);
        assertEquals("login", r[0]);

        module.syncAuthToken("token-1");
        copy(siteUrl + "/empty");
        view.getBall().performClick();
        // /empty has no media, so the parse server fails. The bubble text is that failure's
        // message, which arrives asynchronously, so the test polls for it.
        waitFor(() -> view.getBubble() != null && view.getBubble().getText().toString().equals("未在链接页面中找到视频或图片"));
    }

    /** Temporary hide and close from the ball's menu emit quickfloat_state_changed. */
    @Test
    public void hideAndCloseEmitStateChanged() {
        QuickFloatIconView view = enableBall();
        // A long press opens the menu, and the menu items are found by their QuickFloatAction
        // tags.
        view.getBall().performLongClick();
        view.getMenu().findViewWithTag(QuickFloatAction.TEMP_HIDE).performClick();
        assertFalse(view.isShowing());
        // The ball is shown again through the module so that the menu can be used for CLOSE. This
        // path emits no event, so exactly two events are expected.
        module.setTempHidden(false, promise);
        deliver();
        view.getBall().performLongClick();
        view.getMenu().findViewWithTag(QuickFloatAction.CLOSE).performClick();
        module.isEnabled(promise);
        assertEquals(false, r[0]);
        List<String> events = new ArrayList<>();
        for (Object[] e : ReactContext.emittedEvents) {
            ReadableMap payload = (ReadableMap) e[1];
            events.add(e[0] + " " + payload.getBoolean("enabled") + " " + payload.getBoolean("tempHidden"));
        }
        assertEquals(List.of("quickfloat_state_changed true true", "quickfloat_state_changed false false"), events);
    }

    /** The show schedule hides the ball outside its hours and brings it back inside them. */
    @Test
    public void scheduleHidesTheBallOutsideItsHours() {
        QuickFloatIconView view = enableBall();
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // All seven weekdays are listed, so only the hours decide. A window two to three hours
        // ahead leaves out the current hour, and % 24 wraps it, for example hour 22 gives 0 to 1.
        setShowHours((hour + 2) % 24, (hour + 3) % 24);
        assertFalse(view.isShowing());
        setShowHours(hour, (hour + 1) % 24);
        assertTrue(view.isShowing());
    }

    /** BOOT_COMPLETED restores the service only when the ball was on. */
    @Test
    public void bootRestoresTheServiceWhenItWasOn() {
        // Overlay permission alone is not enough: the ball was never enabled, so boot starts
        // nothing.
        ShadowSettings.setCanDrawOverlays(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        module.enable(promise);
        // Clearing the start from enable leaves only the one that boot makes.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(QuickFloatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    /** The user enables the ball with overlay permission; the system creates the started service. */
    private QuickFloatIconView enableBall() {
        ShadowSettings.setCanDrawOverlays(true);
        module.enable(promise);
        assertEquals(true, r[0]);
        // The service is built from the intent the module started, as the system would, with flags
        // 0 and start id 1.
        service = Robolectric.buildService(QuickFloatService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        return service.get().getFloatIconView();
    }

    /** Hands the intents the app sent to the running service. */
    private void deliver() {
        // The loop drains every queued service start, each delivered with start id 2.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.withIntent(intent).startCommand(0, 2);
        }
    }

    private void setShowHours(int start, int end) {
        module.setBehaviorConfig(JavaOnlyMap.from(Map.of("dndEnabled", true, "dndStartHour", start, "dndEndHour", end,
                "dndWeekdays", List.of(1, 2, 3, 4, 5, 6, 7))), promise);
        deliver();
    }

    private void copy(String text) {
        app.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("share", text));
    }

    /** A share site on this machine (/share redirects to the post page) and the stand-in parse server. */
    private void startServers() throws Exception {
        // Port 0 lets the operating system choose a free port, which siteUrl reads back.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/share")) exchange.getResponseHeaders().add("Location", "/page");
            byte[] body = (path.equals("/page") ? PAGE : "media " + path).getBytes(StandardCharsets.UTF_8);
            // /share answers 302 with Location /page, and every other path answers 200 with its
            // body.
            exchange.sendResponseHeaders(path.equals("/share") ? 302 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        site.start();
        siteUrl = "http://127.0.0.1:" + site.getAddress().getPort();
        parser = new SourceParseServer();
        // parser.start gives the address the app's API calls are pointed at.
        ApiConstants.setBaseUrl(parser.start());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop allows up to 500 rounds of 10 ms, about five seconds of real time. Idling the
        // main looper each round runs the callbacks that background work posted. If time runs out,
        // the final assert fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
