/*
 * Records through RNScreenRecordToText and the service it starts, built by hand from the start
 * intent. The test checks the overlay timer shown in the window manager and the rejection of a
 * second start. Stopping from the overlay must end the service, reopen MainActivity and leave a
 * result that consumePendingResult hands back only once. Every promise answer goes into the single
 * slot answer[0], and the next call overwrites it.
 */
package com.dalralia.screenrecord;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalralia.android.douyina.R;
import com.dalralia.main.MainActivity;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dalralia.screenrecord") // its System.currentTimeMillis follows the test clock
public class RNScreenRecordToTextTest {
    private final Object[] answer = new Object[1];
    private final Promise promise = new Promise() {
        public void resolve(Object value) { answer[0] = value; }
        public void reject(String code, String message) { answer[0] = code; }
        public void reject(String code, Throwable t) { answer[0] = code; }
        public void reject(String code, String message, Throwable t) { answer[0] = code; }
    };

    /** Overlay timer while recording, stop hands the file back to MainActivity once. */
    @Test
    public void recordsWithOverlayTimerAndHandsTheFileBackOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RNScreenRecordToText module = activity.getReactApplicationContext().getNativeModule(RNScreenRecordToText.class);

        // With no overlay permission the start is rejected before any service starts.
        module.startRecord(null, promise);
        assertEquals("NO_OVERLAY_PERMISSION", answer[0]);
        ShadowSettings.setCanDrawOverlays(true);
        module.startRecord(null, promise);
        assertEquals(true, answer[0]);
        Intent start = shadowOf(app).getNextStartedService();
        ScreenRecordToTextService service = Robolectric.buildService(ScreenRecordToTextService.class, start)
                .create().startCommand(0, 1).get();

        // 2.5 s of looper time shows as 00:00:02, so the timer counts whole seconds. This works
        // because the instrumented package reads the test clock.
        shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The overlay is taken to be the last window added to the window manager.
        View overlay = windows.get(windows.size() - 1);
        assertEquals("00:00:02", ((TextView) overlay.findViewById(R.id.tv_timer)).getText().toString());
        module.isRecording(promise);
        assertEquals(true, answer[0]);
        module.startRecord(null, promise);
        assertEquals("ALREADY_RECORDING", answer[0]);
        // A start that arrives while recording is ignored; its answer keeps the system from bringing the
        // service back without an intent after its process dies.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(start, 0, 2));

        // outputFile is private, so reflection reads where the service records, and the test
        // writes bytes there before stopping.
        java.lang.reflect.Field outputField = ScreenRecordToTextService.class.getDeclaredField("outputFile");
        outputField.setAccessible(true);
        File file = (File) outputField.get(service);
        Files.write(file.toPath(), new byte[]{1, 2, 3}); // what the microphone would have written
        // Stop ends the service by itself and starts MainActivity with the result pending.
        overlay.findViewById(R.id.btn_stop).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        module.consumePendingResult(promise);
        ReadableMap result = (ReadableMap) answer[0];
        assertEquals(file.getAbsolutePath(), result.getString("filePath"));
        assertTrue(result.getDouble("createdAt") > 0);
        // A second consume answers null, because the result was already taken.
        module.consumePendingResult(promise);
        assertNull(answer[0]);
        module.isRecording(promise);
        assertEquals(false, answer[0]);
    }
}
