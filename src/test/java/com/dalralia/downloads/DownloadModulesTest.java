package com.dalralia.downloads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DownloadManager;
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
import com.dalralia.utils.download.okdownload.RNOkDownload;
import com.md5.RNFileMD5;
import com.utils.update.ATRNUpdateHelper;
import com.pelritia.localnotification.ATRNLocalNotification;
import com.pelritia.zhuan.LandingActivity;
import com.liulishuo.okdownload.OkDownloadProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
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
        // Android creates the manifest's providers when the process starts; Robolectric does not.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.dalralia.android.douyina.com.liulishuo.okdownload");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        react = activity.getReactApplicationContext();
        synchronized (ReactContext.emittedEvents) {
            ReactContext.emittedEvents.clear();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            String query = String.valueOf(ex.getRequestURI().getQuery());
            byte[] body = path.endsWith(".apk") ? Files.readAllBytes(Paths.get("target/resources.ap_")) : body(query.matches(".*size=\\d+.*") ? Integer.parseInt(query.replaceAll(".*size=(\\d+).*", "$1")) : 20000);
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

    /** J30: the APK downloads through DownloadManager with its events; the state queries; the installer opens. */
    @Test
    public void appUpdate() throws Exception {
        ATRNUpdateHelper module = react.getNativeModule(ATRNUpdateHelper.class);
        String url = url("/app.apk");
        String id = (String) call(p -> module.startDownloadAPK(url, p));

        // Robolectric's DownloadManager only records the request: do the system's download here.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(activity.getSystemService(DownloadManager.class))
                .getRequest(Long.parseLong(id)));
        byte[] apk;
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            apk = in.readAllBytes();
        }
        request.setTotalSize(apk.length);
        request.setBytesSoFar(apk.length / 2);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        assertEquals(true, call(p -> module.isAPKDownloading(id, p)));
        waitFor("progress", () -> events("download_event").contains(Map.of("eventType", "downloadProgress",
                "downloaded", "" + apk.length / 2, "total", "" + apk.length, "downloadId", id)));
        Files.write(Paths.get(request.getDestination().getPath()), apk);
        request.setBytesSoFar(apk.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, Long.parseLong(id)));
        waitFor("finish", () -> events("download_event").contains(Map.of("eventType", "downloadFinish", "downloadId", id)));

        assertEquals(false, call(p -> module.isAPKDownloading(id, p)));
        assertEquals(id, call(p -> module.downIdWithUrl(url, p)));
        assertEquals(true, call(p -> module.isAPKExist(url, p)));
        assertEquals(true, call(p -> module.isAPKValid("app.apk", p)));
        assertEquals(true, call(p -> module.installAPK(url, p)));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dalralia.android.douyina.provider", install.getData().getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    /** J31: two files start, one pauses and resumes, both end on disk; a removed task is cancelled for good. */
    @Test
    public void okDownload() throws Exception {
        RNOkDownload module = react.getNativeModule(RNOkDownload.class);
        File dir = new File(activity.getFilesDir(), "ok");
        module.register(dir.getPath());
        String a = taskId(call(p -> module.start(JavaOnlyMap.from(Map.of("url", url("/a.bin?size=200000&slow"), "uid", "A", "fileName", "a.bin")), p)));
        call(p -> module.start(JavaOnlyMap.from(Map.of("url", url("/b.bin?size=30000"), "uid", "B", "fileName", "b.bin")), p));
        module.pause(a);
        waitFor("A paused", () -> count("okdownload_event", "type", "taskEnd", "uid", "A", "causeName", "CANCELED") == 1);
        module.resume(a);
        waitFor("A and B", () -> count("okdownload_event", "type", "taskEnd", "causeName", "COMPLETED") == 2);
        assertArrayEquals(body(200000), Files.readAllBytes(new File(dir, "a.bin").toPath()));
        assertArrayEquals(body(30000), Files.readAllBytes(new File(dir, "b.bin").toPath()));
        assertTrue(count("okdownload_event", "type", "progress", "uid", "A") > 0);

        String c = taskId(call(p -> module.start(JavaOnlyMap.from(Map.of("url", url("/c.bin?size=400000&slow"), "uid", "C", "fileName", "c.bin")), p)));
        waitFor("C runs", () -> count("okdownload_event", "type", "progress", "uid", "C") > 0);
        module.remove(c);
        waitFor("C removed", () -> count("okdownload_event", "type", "taskEnd", "uid", "C", "causeName", "CANCELED") == 1);
        module.resume(c);
        sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("okdownload_event", "uid", "C", "type", "connectStart"));
    }

    // ---- helpers

    private static String taskId(Object startResult) {
        return ((ReadableMap) startResult).getString("taskId");
    }

    /** How many events under this name carry all these key/value pairs. */
    private static long count(String name, String... keyValues) {
        return events(name).stream().filter(e -> {
            for (int i = 0; i < keyValues.length; i += 2) if (!keyValues[i + 1].equals(String.valueOf(e.get(keyValues[i])))) return false;
            return true;
        }).count();
    }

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

    /** Runs the main looper until the condition holds (20 s at most); its clock runs 5 times faster. */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) { synchronized (ReactContext.emittedEvents) { for (Object[] e : ReactContext.emittedEvents) System.out.println("EV " + e[0] + " " + e[1]); } }
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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
