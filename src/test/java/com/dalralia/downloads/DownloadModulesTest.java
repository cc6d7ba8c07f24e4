/*
 * Runs each native module end to end inside Robolectric, against a loopback HTTP server that setUp
 * starts. A test takes its module from the activity's React context and calls it through call(),
 * whose promise must settle before call() returns. It then pumps the main looper with waitFor
 * until events() shows the expected payloads in the shared emitted-event list, which setUp
 * empties. Served bodies come from body(), so downloaded files are compared byte for byte with
 * what was sent. tearDown closes the listening socket and stops the serving threads.
 */
package com.dalralia.downloads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson2.JSON;
import com.dalralia.main.MainActivity;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.dalralia.utils.download.aria.RNAria;
import com.dalralia.utils.download.okdownload.RNOkDownload;
import com.dalralia.utils.sniffer.RNWebViewSniffer;
import com.md5.RNFileMD5;
import com.utils.download.RNDownload;
import com.utils.update.ATRNUpdateHelper;
import com.pelritia.localnotification.ATRNLocalNotification;
import com.pelritia.zhuan.LandingActivity;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.OkDownloadProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Local notifications, file MD5, app update, downloads and the media sniffer, each driven through the running MainActivity's React context. */
@RunWith(RobolectricTestRunner.class)
public class DownloadModulesTest {
    private MainActivity activity;
    private ReactApplicationContext react;
    private ServerSocket server;
    /**
     * One thread runs the accept loop and each connection gets its own thread. A slow transfer
     * therefore never holds up a download running beside it.
     */
    private final ExecutorService pool = Executors.newCachedThreadPool();

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots per authority for the process; each Robolectric test has new folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The map is a private static field, hence setAccessible and get(null).
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Android creates the manifest's providers when the process starts; Robolectric does not.
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.dalralia.android.douyina.com.liulishuo.okdownload");
        // setup() takes the activity through create, start and resume. The provider registration
        // and the cleared cache above come first, so anything started during those callbacks
        // already finds them.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        react = activity.getReactApplicationContext();
        // The emitted events live in one static list for the whole run. Clearing it keeps an
        // earlier test's events out of count() and events(). The lock is the same one events()
        // takes.
        synchronized (ReactContext.emittedEvents) {
            ReactContext.emittedEvents.clear();
        }
        // Served over a plain socket: com.sun.net.httpserver writes "Content-length", and the JDK's
        // header map (unlike Android's) is case-sensitive where the libraries look up "Content-Length".
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Closing the socket in tearDown makes accept() throw, and the return then ends this loop.
        pool.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    pool.execute(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    @After
    public void tearDown() throws IOException {
        // The socket closes first so the accept loop exits. shutdownNow then interrupts the
        // threads still serving.
        server.close();
        pool.shutdownNow();
    }

    /** Serves /name?size=N (N bytes, i % 251; .apk: the packaged resources) with ranges; "slow": 4 KB per 40 ms. */
    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            // A request line such as GET /a.bin?size=200000&slow HTTP/1.1 splits into method,
            // target and version.
            String[] request = in.readLine().split(" ");
            String range = null;
            // Headers are read up to the blank line. Only Range is kept, matched
            // case-insensitively. substring(13) drops the 13 characters of "range: bytes=",
            // leaving text such as 1000- or 0-4095.
            for (String line; !(line = in.readLine()).isEmpty(); ) {
                if (line.toLowerCase().startsWith("range: bytes=")) range = line.substring(13).trim();
            }
            // Without a query, String.valueOf gives the text null, which has no size=. The body
            // then falls back to 20000 bytes, which is how /page.html is served.
            String path = URI.create(request[1]).getPath(), query = String.valueOf(URI.create(request[1]).getQuery());
            // .apk paths get the archive in target/resources.ap_, which the package checks in
            // appUpdate must accept. Other paths get N bytes of body(); for example, size=1234
            // gives 1234 bytes.
            byte[] body = path.endsWith(".apk") ? Files.readAllBytes(Paths.get("target/resources.ap_"))
                    : body(query.matches(".*size=\\d+.*") ? Integer.parseInt(query.replaceAll(".*size=(\\d+).*", "$1")) : 20000);
            // With no Range the whole body is sent. The limit -1 keeps the empty part of an open
            // range: 1000- splits into 1000 and "", so the range runs to the last byte. 0-4095
            // stops at 4095, capped at the end of the body.
            int from = 0, to = body.length - 1;
            if (range != null) {
                String[] r = range.split("-", -1);
                from = Integer.parseInt(r[0]);
                to = r[1].isEmpty() ? to : Math.min(to, Integer.parseInt(r[1]));
            }
            // The type comes from the extension alone. The sniffer test depends on .mp4 being
            // video/mp4 and .html being text/html.
            String type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".html") ? "text/html" : "application/octet-stream";
            OutputStream out = s.getOutputStream();
            // Any Range gets a 206 with Content-Range. Content-Length is the size of the part
            // actually sent: bytes=1000- of a 30000-byte body gives 29999 - 1000 + 1 = 29000.
            out.write(((range != null ? "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + from + "-" + to + "/" + body.length : "HTTP/1.1 200 OK")
                    + "\r\nContent-Type: " + type + "\r\nContent-Length: " + (to - from + 1)
                    + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            // HEAD gets headers only. The body goes out in 4096-byte blocks, and with slow each
            // block waits 40 ms. So 200000 bytes take 49 blocks, about 2 s, and 400000 bytes take
            // about 4 s: long enough to pause or remove a task midway.
            for (int i = from; i <= to && !request[0].equals("HEAD"); i += 4096) {
                out.write(body, i, Math.min(4096, to + 1 - i));
                if (query.contains("slow")) sleep(40);
            }
        } catch (IOException ignored) {
            // the client went away (pause, stop, remove)
        }
    }

    /** Notifications posted now or by the alarm; tapping targets LandingActivity with dpData; cancel one, cancel all. */
    @Test
    public void localNotifications() {
        ATRNLocalNotification module = react.getNativeModule(ATRNLocalNotification.class);
        ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));

        // With no fireTimestamp, the notification is posted at once under its alertId, 7.
        module.sendLocalNotification(JavaOnlyMap.from(Map.of("alertId", 7, "alertTitle", "Now", "dpData", "dp-now")));
        assertTapOpens(notifications.getNotification(7), "dp-now");

        // With fireTimestamp, only an alarm is set. Its trigger is the timestamp in seconds times
        // 1000, so 2000000000 s gives 2000000000000 ms.
        module.sendLocalNotification(JavaOnlyMap.from(Map.of("alertId", 8, "requestCode", 2, "alertTitle", "Later",
                "dpData", "dp-later", "fireTimestamp", 2000000000)));
        assertNull(notifications.getNotification(8));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(2000000000000L, alarm.getTriggerAtMs());
        // Firing the alarm only queues its broadcast on the main looper. idle() runs the
        // broadcast, and only then is notification 8 posted.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Later", notifications.getNotification(8).extras.getString(Notification.EXTRA_TITLE));
        assertTapOpens(notifications.getNotification(8), "dp-later");

        // Cancelling with the same alertId and requestCode removes alarm 9. The empty schedule
        // also needs alarm 8 to have left the schedule when it fired.
        module.sendLocalNotification(JavaOnlyMap.from(Map.of("alertId", 9, "requestCode", 3, "fireTimestamp", 2000000000)));
        module.cancelSpecifiedNotification(JavaOnlyMap.from(Map.of("alertId", 9, "requestCode", 3)));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Cancelling 8 removes only that notification. Notification 7 stays until
        // cancelAllLocalNotifications runs.
        module.cancelSpecifiedNotification(JavaOnlyMap.from(Map.of("alertId", 8, "requestCode", 2)));
        assertNull(notifications.getNotification(8));
        assertNotNull(notifications.getNotification(7));
        module.cancelAllLocalNotifications();
        assertEquals(0, notifications.size());
    }

    private static void assertTapOpens(Notification notification, String dpData) {
        // getSavedIntent returns the intent wrapped in the notification's PendingIntent, which is
        // what a tap launches.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LandingActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(dpData, tap.getStringExtra("dpData"));
    }

    /** The MD5 of a file, of the changed file (once access is granted), and the file rewritten unchanged. */
    @Test
    public void fileMD5() throws Exception {
        RNFileMD5 module = react.getNativeModule(RNFileMD5.class);
        File file = new File(activity.getFilesDir(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes());
        // getFileMD5 resolves the lower-case hex digest of the file's bytes.
        assertEquals("5d41402abc4b2a76b9719d911017c592", call(p -> module.getFileMD5(file.getPath(), p)));

        // Without all-files access, updateFileMD5 rejects with the message error, which call()
        // returns, and the file must stay untouched.
        allFilesAccess(AppOpsManager.MODE_DEFAULT); // not granted yet, as installed
        assertEquals("error", call(p -> module.updateFileMD5(file.getPath(), p)));
        assertEquals("hello", new String(Files.readAllBytes(file.toPath())));
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        // With access, the module appends text after hello and a newline. The resolved value must
        // equal the digest of what is now on disk.
        Object changed = call(p -> module.updateFileMD5(file.getPath(), p));
        String text = new String(Files.readAllBytes(file.toPath()));
        assertTrue(text.startsWith("hello\n") && text.length() > 6);
        assertEquals(md5(file), changed);

        // 0xFF 0x80 is not valid UTF-8, so a UTF-8 round trip would change these bytes. saveFile
        // must write back exactly what it read, and it resolves false for a file that does not
        // exist.
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0x80}, java.nio.file.StandardOpenOption.APPEND); // as in a video
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertEquals(true, call(p -> module.saveFile(file.getPath(), p)));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        assertEquals(false, call(p -> module.saveFile(new File(activity.getFilesDir(), "gone.txt").getPath(), p)));
    }

    /** The APK downloads through DownloadManager with its events; the state queries; the installer opens. */
    @Test
    public void appUpdate() throws Exception {
        ATRNUpdateHelper module = react.getNativeModule(ATRNUpdateHelper.class);
        String url = url("/app.apk");
        // The promise resolves DownloadManager's id as a string. The shadow looks requests up by
        // the same number as a long.
        String id = (String) call(p -> module.startDownloadAPK(url, p));

        // Robolectric's DownloadManager only records the request: do the system's download here.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(activity.getSystemService(DownloadManager.class))
                .getRequest(Long.parseLong(id)));
        byte[] apk;
        // The bytes are fetched from the request's URI, which is the local server's /app.apk.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            apk = in.readAllBytes();
        }
        // With half the bytes and status RUNNING, isAPKDownloading is true. The progress event
        // carries both counts as strings; for example, a 10001-byte archive reports 5000 of 10001.
        request.setTotalSize(apk.length);
        request.setBytesSoFar(apk.length / 2);
        request.setStatus(DownloadManager.STATUS_RUNNING);
        assertEquals(true, call(p -> module.isAPKDownloading(id, p)));
        waitFor("progress", () -> events("download_event").contains(Map.of("eventType", "downloadProgress",
                "downloaded", "" + apk.length / 2, "total", "" + apk.length, "downloadId", id)));
        // Writing to the request's destination before reporting success puts the APK where the
        // module's later checks read it.
        Files.write(Paths.get(request.getDestination().getPath()), apk);
        request.setBytesSoFar(apk.length);
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast names the id, and the module answers with downloadFinish.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, Long.parseLong(id)));
        waitFor("finish", () -> events("download_event").contains(Map.of("eventType", "downloadFinish", "downloadId", id)));

        // After success the task is no longer downloading, and the URL maps back to the same id.
        // isAPKValid takes the file name app.apk, not the URL.
        assertEquals(false, call(p -> module.isAPKDownloading(id, p)));
        assertEquals(id, call(p -> module.downIdWithUrl(url, p)));
        assertEquals(true, call(p -> module.isAPKExist(url, p)));
        assertEquals(true, call(p -> module.isAPKValid("app.apk", p)));
        assertEquals(true, call(p -> module.installAPK(url, p)));
        // installAPK resolves true and starts an activity. Its intent carries the package-archive
        // type and a content URI under the app's own provider authority.
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dalralia.android.douyina.provider", install.getData().getAuthority());
        // Reading that URI through the content resolver must give the downloaded bytes, so the URI
        // points at the saved file.
        try (InputStream in = activity.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    /** Two files start, one pauses and resumes, both end on disk; a removed task is cancelled for good. */
    @Test
    public void okDownload() throws Exception {
        RNOkDownload module = react.getNativeModule(RNOkDownload.class);
        File dir = new File(activity.getFilesDir(), "ok");
        module.register(dir.getPath());
        // A is slow, about 2 s, and B is small; both run at once. start resolves a map whose
        // taskId drives pause, resume and remove.
        String a = taskId(call(p -> module.start(JavaOnlyMap.from(Map.of("url", url("/a.bin?size=200000&slow"), "uid", "A", "fileName", "a.bin")), p)));
        call(p -> module.start(JavaOnlyMap.from(Map.of("url", url("/b.bin?size=30000"), "uid", "B", "fileName", "b.bin")), p));
        // Pausing right after start ends A with exactly one taskEnd whose cause is CANCELED.
        module.pause(a);
        waitFor("A paused", () -> count("okdownload_event", "type", "taskEnd", "uid", "A", "causeName", "CANCELED") == 1);
        // After resume both tasks reach COMPLETED. Each file must equal the served body byte for
        // byte, however much of A had been written before the pause.
        module.resume(a);
        waitFor("A and B", () -> count("okdownload_event", "type", "taskEnd", "causeName", "COMPLETED") == 2);
        assertArrayEquals(body(200000), Files.readAllBytes(new File(dir, "a.bin").toPath()));
        assertArrayEquals(body(30000), Files.readAllBytes(new File(dir, "b.bin").toPath()));
        assertTrue(count("okdownload_event", "type", "progress", "uid", "A") > 0);

        // C has 400000 slow bytes, about 4 s, so it is still running when it is removed.
        String c = taskId(call(p -> module.start(JavaOnlyMap.from(Map.of("url", url("/c.bin?size=400000&slow"), "uid", "C", "fileName", "c.bin")), p)));
        waitFor("C runs", () -> count("okdownload_event", "type", "progress", "uid", "C") > 0);
        module.remove(c);
        waitFor("C removed", () -> count("okdownload_event", "type", "taskEnd", "uid", "C", "causeName", "CANCELED") == 1);
        // Resume after remove must do nothing. After half a second and an idle looper, C has still
        // connected only once.
        module.resume(c);
        sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, count("okdownload_event", "uid", "C", "type", "connectStart"));
    }

    /** The same with Aria, pause, resume and cancel with no storage permission. */
    @Test
    public void ariaDownload() throws Exception {
        RNAria module = react.getNativeModule(RNAria.class);
        File dir = new File(activity.getFilesDir(), "aria");
        dir.mkdirs();
        ShadowStatFs.registerStats(dir, 1000, 1000, 1000); // Aria checks the free space first
        // Android grants INTERNET at install, Robolectric does not; no storage permission, as on Android 13+
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        module.register(dir.getPath());
        String a = taskId(call(p -> module.start(JavaOnlyMap.from(Map.of("url", url("/a.bin?size=200000&slow"), "uid", "A", "fileName", "a.bin")), p)));
        call(p -> module.start(JavaOnlyMap.from(Map.of("url", url("/b.bin?size=30000"), "uid", "B", "fileName", "b.bin")), p));
        // Unlike okDownload, this test waits until A reports running before pausing it.
        waitFor("A runs", () -> count("aria_event", "type", "onTaskRunning", "uid", "A") > 0);
        module.pause(a);
        // The test expects one onTaskStop for A. After resume, onTaskComplete arrives once each
        // for A and B.
        waitFor("A paused", () -> count("aria_event", "type", "onTaskStop", "uid", "A") == 1);
        module.resume(a);
        waitFor("A and B", () -> count("aria_event", "type", "onTaskComplete") == 2);
        assertArrayEquals(body(200000), Files.readAllBytes(new File(dir, "a.bin").toPath()));
        assertArrayEquals(body(30000), Files.readAllBytes(new File(dir, "b.bin").toPath()));

        String c = taskId(call(p -> module.start(JavaOnlyMap.from(Map.of("url", url("/c.bin?size=400000&slow"), "uid", "C", "fileName", "c.bin")), p)));
        waitFor("C runs", () -> count("aria_event", "type", "onTaskRunning", "uid", "C") > 0);
        module.remove(c);
        // Removing a running task reports onTaskCancel exactly once.
        waitFor("C removed", () -> count("aria_event", "type", "onTaskCancel", "uid", "C") == 1);
    }

    /** Two files with lm_download_event; stop, remove, resume, retry act; a failed one is reported; the media helpers answer. */
    @Test
    public void downloadAndMediaHelpers() throws Exception {
        RNDownload module = react.getNativeModule(RNDownload.class);
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        String a = url("/a.mp4?size=200000&slow"), b = url("/b.bin?size=30000");
        // start takes a list of url and fileName maps and resolves null. call() still counts a
        // null result as settled.
        assertNull(call(p -> module.start(JavaOnlyArray.from(List.of(JavaOnlyMap.from(Map.of("url", a, "fileName", "a.mp4")),
                JavaOnlyMap.from(Map.of("url", b, "fileName", "b.bin")))), p)));
        waitFor("A runs", () -> count("lm_download_event", "type", "taskRunning", "url", a) > 0);
        module.stop(a);
        waitFor("A stops", () -> count("lm_download_event", "type", "taskStop", "url", a) == 1);
        // The uri field of the first event is the download directory. Its path locates the saved
        // files.
        File dir = new File(Uri.parse((String) events("lm_download_event").get(0).get("uri")).getPath());
        File video = new File(dir, "a.mp4");
        // A task built from the same url, directory and file name gets the same id as the module's
        // task. That lets the test see A's breakpoint: stop keeps it, remove deletes it.
        int idA = new DownloadTask.Builder(a, dir).setFilename("a.mp4").build().getId();
        assertNotNull(OkDownload.with().breakpointStore().get(idA));
        module.remove(a);
        assertNull(OkDownload.with().breakpointStore().get(idA));
        // resume starts A over after the remove, and retry downloads B a second time. That is why
        // B has two taskComplete events.
        module.resume(a);
        module.retry(b);
        waitFor("A and B twice", () -> count("lm_download_event", "type", "taskComplete", "url", a) == 1
                && count("lm_download_event", "type", "taskComplete", "url", b) == 2);
        // taskConnect reports the headers as received. The content type is a list whose
        // String.valueOf is [video/mp4], and fileSize is the announced 200000.
        assertTrue(count("lm_download_event", "type", "taskConnect", "url", a, "contentType", "[video/mp4]", "fileSize", "200000") > 0);
        assertArrayEquals(body(200000), Files.readAllBytes(video.toPath()));
        assertArrayEquals(body(30000), Files.readAllBytes(new File(dir, "b.bin").toPath()));
        // Binding and then closing a socket leaves a port with no listener. C fails on connect and
        // reports one taskError.
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        gone.close();
        String c = "http://127.0.0.1:" + gone.getLocalPort() + "/c.bin"; // nothing listens: a network error
        call(p -> module.start(JavaOnlyArray.from(List.of(JavaOnlyMap.from(Map.of("url", c, "fileName", "c.bin")))), p));
        waitFor("C fails", () -> count("lm_download_event", "type", "taskError", "url", c) == 1);

        // The format comes from the URL's .mp4 ending.
        assertEquals(Map.of("formatName", "mp4"), ((ReadableMap) call(p -> module.guessContentTypeFormUrl(a, p))).toHashMap());
        String path = video.getPath();
        // The metadata is in milliseconds, and the module reports whole seconds with the fraction
        // dropped: 95800 ms gives 95, not 96.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "95800");
        assertEquals(95, call(p -> module.getLocalVideoDuration(path, p)));
        // at 1 µs: the time Robolectric's getFrameAtTime() looks up
        ShadowMediaMetadataRetriever.addFrame(path, new HashMap<>(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertFalse(((ReadableMap) call(p -> module.retrieveVideoFrameFromVideo(path, p))).getString("source").isEmpty());
        byte[] sound = body(5000);
        // Track 0 is video and track 1 is audio, so the extraction must skip the first. The output
        // lands beside the video as a.m4a and must hold exactly the 5000 audio bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createVideoFormat("video/avc", 4, 4), body(100));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2), sound);
        Object audio = call(p -> module.extractAudioFromVideo(path, p));
        assertEquals(path.replace(".mp4", ".m4a"), audio);
        assertEquals(sound.length, new File((String) audio).length());
        module.redirectToSystemGallery("video");
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("video/*", pick.intent.getType());
    }

    /** A queued media URL (with its page as referrer) is found with its size and format; the page is not media. */
    @Test
    public void mediaSniffer() {
        RNWebViewSniffer module = react.getNativeModule(RNWebViewSniffer.class);
        // setup comes before startSniffer. finally undoes both in reverse order even when an
        // assertion fails, so the sniffer never outlives the test.
        module.setup();
        module.startSniffer();
        String page = url("/page.html"), media = url("/clip.mp4?size=1234");
        // The page is queued with itself as source, and the clip with the page as source. Both are
        // fetched from the local server.
        module.addUrlToQueue(page, page, "Page");
        module.addUrlToQueue(media, page, "Page");
        try {
            waitFor("found", () -> !events("ON_FOUND_MEDIA_EVENT_NAME").isEmpty());
            // The extra wait and idle give a second found-media event time to arrive. Seeing
            // exactly one event shows the text/html page was not reported.
            sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            List<Map<String, Object>> found = events("ON_FOUND_MEDIA_EVENT_NAME");
            assertEquals(1, found.size());
            // infos is a JSON string. size is the Content-Length 1234, duration is 0, and format
            // and media_type come from video/mp4.
            assertEquals(List.of(Map.of("size", 1234, "duration", 0, "source_url", media, "format", "mp4", "media_type", "video")),
                    JSON.parseArray((String) found.get(0).get("infos")));
        } finally {
            module.stopSniffer();
            module.deSetup();
        }
    }

    // ---- helpers

    private static String taskId(Object startResult) {
        return ((ReadableMap) startResult).getString("taskId");
    }

    /** How many events under this name carry all these key/value pairs. */
    private static long count(String name, String... keyValues) {
        // keyValues alternates key and value, so it must have an even length. Values compare
        // through String.valueOf, so 200000 matches "200000" and a missing key matches only the
        // text null.
        return events(name).stream().filter(e -> {
            for (int i = 0; i < keyValues.length; i += 2) if (!keyValues[i + 1].equals(String.valueOf(e.get(keyValues[i])))) return false;
            return true;
        }).count();
    }

    /** All-files access as an app-op mode: Android reads it from app ops, for its first external storage dir. */
    private void allFilesAccess(int mode) {
        // Registering an external dir named sdcard gives the check a first external storage dir.
        // The mode is then set for this app's uid and package.
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                android.os.Process.myUid(), activity.getPackageName(), mode);
    }

    /**
     * Byte i is i % 251. Since 4096 % 251 = 80, a 4096-byte block stored at the wrong offset
     * differs from the expected bytes.
     */
    private static byte[] body(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (i % 251);
        return b;
    }

    private static String md5(File file) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        // BigInteger(1, d) reads the digest as positive, and %032x restores leading zeros. A
        // digest that starts with byte 0x0a still prints as 0a…, matching the module's two digits
        // per byte.
        return String.format("%032x", new BigInteger(1, d));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that a pool shutdown stays visible to the loop that
            // called.
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the call with a promise and returns what it settled with (a rejection's message). */
    private static Object call(java.util.function.Consumer<Promise> call) {
        // result[1] marks settlement separately because resolve(null) is a valid outcome. The
        // promise must settle during the call; settling later, from another thread, fails the
        // settled assertion.
        Object[] result = {null, false};
        call.accept(new Promise() {
            public void resolve(Object value) { result[0] = value; result[1] = true; }
            public void reject(String code, String message) { result[0] = message; result[1] = true; }
            // Rejections with a Throwable fall back to a message, so every rejection yields a
            // string or null.
            public void reject(String code, Throwable t) { reject(code, t.getMessage()); }
            public void reject(String code, String message, Throwable t) { reject(code, message); }
        });
        assertEquals("settled", true, result[1]);
        return result[0];
    }

    /** Runs the main looper until the condition holds (20 s at most); its clock runs 5 times faster. */
    private static void waitFor(String what, BooleanSupplier condition) {
        // Worker threads run on real time, so the real sleep gives them room between looper
        // rounds. The deadline is checked every round, so a condition that never holds fails with
        // its name.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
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
                // Each entry is a name and a payload. toHashMap turns the payload into a plain
                // map, readable after the lock is released.
                if (name.equals(e[0])) list.add(((ReadableMap) e[1]).toHashMap());
            }
        }
        return list;
    }

    private String url(String path) {
        // The port is the one the system chose in setUp.
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }
}
