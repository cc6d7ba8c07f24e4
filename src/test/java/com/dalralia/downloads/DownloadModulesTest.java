package com.dalralia.downloads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.dalralia.main.MainActivity;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.md5.RNFileMD5;
import com.pelritia.localnotification.ATRNLocalNotification;
import com.pelritia.zhuan.LandingActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Issue 10 (J28 to J34), each driven through the running MainActivity's React context. */
@RunWith(RobolectricTestRunner.class)
public class DownloadModulesTest {
    private MainActivity activity;
    private ReactApplicationContext react;
    private HttpServer server;

    @Before
    public void setUp() throws IOException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        react = activity.getReactApplicationContext();
        synchronized (ReactContext.emittedEvents) {
            ReactContext.emittedEvents.clear();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String query = String.valueOf(ex.getRequestURI().getQuery());
            byte[] body = body(query.matches(".*size=\\d+.*") ? Integer.parseInt(query.replaceAll(".*size=(\\d+).*", "$1")) : 20000);
            int from = 0, to = body.length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.matches("bytes=\\d+-\\d*")) {
                String[] r = range.substring(6).split("-", -1);
                from = Integer.parseInt(r[0]);
                to = r[1].isEmpty() ? to : Math.min(to, Integer.parseInt(r[1]));
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            String type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".html") ? "text/html" : "application/octet-stream";
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.sendResponseHeaders(range != null ? 206 : 200, ex.getRequestMethod().equals("HEAD") ? -1 : to - from + 1);
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = from; i <= to && !ex.getRequestMethod().equals("HEAD"); i += 4096) {
                    out.write(body, i, Math.min(4096, to + 1 - i));
                    if (query.contains("slow")) sleep(40);
                }
            } catch (IOException ignored) {
                // the client went away (pause, stop, remove)
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** J28: posted now or by the alarm; tapping targets LandingActivity with dpData; cancel one, cancel all. */
    @Test
    public void localNotifications() {
        ATRNLocalNotification module = react.getNativeModule(ATRNLocalNotification.class);
        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

        module.sendLocalNotification(JavaOnlyMap.from(Map.of("alertId", 7, "alertTitle", "Now", "dpData", "dp-now")));
        assertTapOpens(notifications.getNotification(7), "dp-now");

        module.sendLocalNotification(JavaOnlyMap.from(Map.of("alertId", 8, "requestCode", 2, "alertTitle", "Later",
                "dpData", "dp-later", "fireTimestamp", 2000000000)));
        assertNull(notifications.getNotification(8));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(2000000000000L, alarm.getTriggerAtMs());
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Later", notifications.getNotification(8).extras.getString(Notification.EXTRA_TITLE));
        assertTapOpens(notifications.getNotification(8), "dp-later");

        module.sendLocalNotification(JavaOnlyMap.from(Map.of("alertId", 9, "requestCode", 3, "fireTimestamp", 2000000000)));
        module.cancelSpecifiedNotification(JavaOnlyMap.from(Map.of("alertId", 9, "requestCode", 3)));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        module.cancelSpecifiedNotification(JavaOnlyMap.from(Map.of("alertId", 8, "requestCode", 2)));
        assertNull(notifications.getNotification(8));
        assertNotNull(notifications.getNotification(7));
        module.cancelAllLocalNotifications();
        assertEquals(0, notifications.size());
    }

    private static void assertTapOpens(Notification notification, String dpData) {
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LandingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(dpData, tap.getStringExtra("dpData"));
    }

    /** J29: the MD5 of a file, of the changed file, and the file rewritten unchanged. */
    @Test
    public void fileMD5() throws Exception {
        RNFileMD5 module = react.getNativeModule(RNFileMD5.class);
        File file = new File(activity.getFilesDir(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes());
        assertEquals("5d41402abc4b2a76b9719d911017c592", call(p -> module.getFileMD5(file.getPath(), p)));

        allFilesAccess();
        Object changed = call(p -> module.updateFileMD5(file.getPath(), p));
        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text.startsWith("hello\n") && text.length() > 6);
        assertEquals(md5(file), changed);

        assertEquals(true, call(p -> module.saveFile(file.getPath(), p)));
        assertEquals(text, new String(Files.readAllBytes(file.toPath())));
    }

    // ---- helpers

    /** All-files access: Android reads it from app ops, for its first external storage dir. */
    private void allFilesAccess() {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                android.os.Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static byte[] body(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (i % 251);
        return b;
    }

    private static String md5(File file) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the call with a promise and returns what it settled with (a rejection's message). */
    private static Object call(java.util.function.Consumer<Promise> call) {
        Object[] result = {null, false};
        call.accept(new Promise() {
            public void resolve(Object value) { result[0] = value; result[1] = true; }
            public void reject(String code, String message) { result[0] = message; result[1] = true; }
            public void reject(String code, Throwable t) { reject(code, t.getMessage()); }
            public void reject(String code, String message, Throwable t) { reject(code, message); }
        });
        assertEquals("settled", true, result[1]);
        return result[0];
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** Payloads of the events emitted under this name so far. */
    private static List<Map<String, Object>> events(String name) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (ReactContext.emittedEvents) {
            for (Object[] e : ReactContext.emittedEvents) {
                if (name.equals(e[0])) list.add(((ReadableMap) e[1]).toHashMap());
            }
        }
        return list;
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
