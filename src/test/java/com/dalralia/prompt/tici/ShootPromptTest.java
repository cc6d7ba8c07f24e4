/*
 * Exercises the shoot-with-prompt screen. open() grants camera and microphone, opens the screen
 * through RNPrompt, and builds ShootPromptActivity from the started intent. It keeps the
 * controller so a test can drive pause, stop and destroy, and takes the binding of the content
 * root. Settings are changed through popup windows that popup() finds among the window roots.
 * Takes are checked through MediaStore queries for mp4 entries and the sizes of their files. Time
 * moves only as idle advances the main looper, so the 3 s countdown needs 3100 ms of idling.
 */
package com.dalralia.prompt.tici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.dalralia.android.douyina.R;
import com.dalralia.android.douyina.databinding.ActivityShootPromptBinding;
import com.dalralia.main.MainActivity;
import com.dalralia.prompt.RNPrompt;
import com.dalralia.prompt.floatkit.PromptFloat;
import com.dalralia.prompt.tici.activity.ShootPromptActivity;
import com.dalralia.prompt.tici.config.ShootWindowConfig;
import com.dalralia.prompt.tici.service.BaiduTtsService;
import com.dalralia.prompt.tici.service.SuspendwindowService;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The shoot-with-prompt screen, opened through RNPrompt.openPromptShoot. */
@RunWith(RobolectricTestRunner.class)
public class ShootPromptTest {
    /**
     * Forty repeats make the text taller than its scroll area, so a running scroll would move it.
     */
    static final String SCRIPT = "大家好我是主播\n" + "今天讲三件事情。\n".repeat(40);

    /**
     * Kept so a test can close the screen through the lifecycle while a take runs.
     */
    private ActivityController<ShootPromptActivity> controller;
    private ShootPromptActivity activity;
    private ActivityShootPromptBinding b;

    @Before
    public void fresh() throws Exception {
        PromptTestState.reset();
    }

    private void open() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getReactApplicationContext().getNativeModule(RNPrompt.class)
                .openPromptShoot(JavaOnlyMap.from(Map.of("title", "稿", "content", SCRIPT)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        controller = Robolectric.buildActivity(ShootPromptActivity.class, intent).setup();
        activity = controller.get();
        // The layout's binding is read from the first child of the content frame, which is the
        // root of the set content view.
        b = DataBindingUtil.getBinding(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        // Lets tasks posted during setup run before the test acts.
        idle(100);
    }

    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** A view of the newest popup window holding that id. */
    @SuppressWarnings("unchecked")
    private static <T extends View> T popup(int id) {
        // Each popup is its own window root. The root names are scanned from the end, which this
        // helper takes as the newest, so the latest popup wins when several hold the id.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] names = windows.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View found = windows.getRootView(names[i]).findViewById(id);
            if (found != null) return (T) found;
        }
        // An AssertionError makes a missing view fail the test and names the id.
        throw new AssertionError("no popup view " + id);
    }

    private void recordTwoSecondsAndPause() {
        // Tapping record shows the recording layout and starts a 3 s countdown. The extra 100 ms
        // covers it, after which the recording icon is selected.
        b.iconRecord.performClick();
        assertEquals(View.VISIBLE, b.layoutRecoreding.getVisibility());
        idle(3100); // countdown
        assertTrue(b.iconRecording.isSelected());
        idle(2000);
        // A tap on the recording icon pauses the take, and the finish button appears only when
        // paused.
        b.iconRecording.performClick();
        idle(10);
        assertEquals(View.VISIBLE, b.iconFinish.getVisibility());
    }

    @Test
    public void recordsPausesSavesDeletesAndTheSettingsApply() {
        open();
        assertEquals(SCRIPT, b.textcontext.getText().toString());

        b.aibutton.setChecked(false);
        b.settingText.performClick();
        idle(100);
        ((SeekBar) popup(R.id.seekbar_textsize)).setProgress(44);
        ((SeekBar) popup(R.id.seekbar_playspeed)).setProgress(70); // the fastest: 1 ms a pixel
        assertEquals(1L, ShootWindowConfig.INSTANCE.getScrollSpeed());
        ((RecyclerView) popup(R.id.rv_textcolors)).findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.item_blockcolor).performClick();
        b.areaPrompt.performClick();
        idle(100);
        ((SeekBar) popup(R.id.seekbar_adjust_top)).setProgress(20);
        ((SeekBar) popup(R.id.seekbar_alpha)).setProgress(40);
        b.shootRatio.performClick();
        idle(100);
        ((SwitchCompat) popup(R.id.btn_open_mirror)).setChecked(true);
        popup(R.id.ratio_16_9).performClick();
        idle(100);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(44 * activity.getResources().getDisplayMetrics().scaledDensity, b.textcontext.getTextSize(), 0.5f);
        assertEquals(Color.parseColor("#FF3B30"), b.textcontext.getCurrentTextColor());
        assertEquals(Math.round(60 * density), ((RelativeLayout.LayoutParams) b.nestedscrollview.getLayoutParams()).topMargin);
        assertEquals(180, b.nestedscrollview.getBackground().getAlpha());
        assertEquals(-1f, b.previewview.getScaleX(), 0f);
        assertTrue(popup(R.id.ratio_16_9).isSelected());

        recordTwoSecondsAndPause();
        Uri take = videos().get(0); // the gallery entry is made when recording starts
        String time = b.tvRecoredTime.getText().toString();
        // A non-zero file after two seconds shows that data was written while recording.
        long pausedBytes = size(take);
        assertTrue(pausedBytes > 0);
        idle(1000); // paused: the timer and the take stand still
        assertEquals(time, b.tvRecoredTime.getText().toString());
        assertEquals(pausedBytes, size(take));
        b.iconRecording.performClick(); // resume
        idle(1000);
        // Both times are same-width mm:ss strings, so comparing them as strings orders them as
        // times.
        assertTrue(b.tvRecoredTime.getText().toString().compareTo(time) > 0);
        assertTrue(size(take) > pausedBytes);
        b.iconRecording.performClick();
        idle(10);
        b.iconFinish.performClick();
        idle(10);
        // Finishing saves with a toast, returns to the pre-record layout and resets the timer to
        // 00:00.
        assertEquals("视频已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, b.layoutBeforRecored.getVisibility());
        assertEquals("00:00", b.tvRecoredTime.getText().toString());

        // delete-back removes the next take, the saved one stays
        recordTwoSecondsAndPause();
        // The second take adds a second gallery entry as soon as it starts. Delete-back, confirmed
        // in the popup, must remove only that entry.
        assertEquals(2, videos().size());
        b.iconDeleteBack.performClick();
        popup(R.id.tv_delete_video).performClick();
        idle(10);
        assertEquals(List.of(take), videos());
        assertEquals(View.VISIBLE, b.layoutBeforRecored.getVisibility());
    }

    /** A failed take, and a take on a closed screen, leave no timer or text scroll running. */
    @Test
    public void aFailedTakeOrAClosedScreenStopsTheTimerAndScroll() throws Exception {
        open();
        b.iconRecord.performClick();
        // Unbinding the camera during the countdown makes the start fail once the countdown ends.
        ProcessCameraProvider.getInstance(activity).get().unbindAll(); // the camera is lost in the countdown
        idle(3100);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("录制失败"));
        assertEquals(View.VISIBLE, b.layoutBeforRecored.getVisibility());
        // Two more seconds with the timer at 00:00 and the scroll at 0 show that nothing was left
        // running after the failure.
        idle(2000);
        assertEquals("00:00", b.tvRecoredTime.getText().toString());
        assertEquals(0, b.nestedscrollview.getScrollY());

        b.ivCameraSwitch.performClick(); // binds the camera again
        b.iconRecord.performClick();
        idle(3100 + 2000);
        // 5.1 s covers the countdown plus two seconds of recording.
        assertEquals("00:03", b.tvRecoredTime.getText().toString()); // 00:01 at the start, then one a second
        // Destroys the screen mid-take. Two more seconds with the timer still at 00:03 show that
        // its updates stopped with the screen.
        controller.pause().stop().destroy();
        idle(2000);
        assertEquals("00:03", b.tvRecoredTime.getText().toString());
    }

    private List<Uri> videos() {
        List<Uri> found = new ArrayList<>();
        Uri all = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Every external video with MIME type video/mp4, as content Uris built from each row's _ID
        // in the provider's order.
        try (Cursor c = activity.getContentResolver().query(all, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.MIME_TYPE + "=?", new String[]{"video/mp4"}, null)) {
            while (c.moveToNext()) found.add(ContentUris.withAppendedId(all, c.getLong(0)));
        }
        return found;
    }

    /** Bytes of the gallery entry's file. */
    private long size(Uri uri) {
        // The DATA column gives the file path. moveToFirst assumes the entry exists.
        try (Cursor c = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            return new File(c.getString(0)).length();
        }
    }

    /** In AI mode the recording screen greys what the speech stand-in hears. */
    @Test
    public void aiModeGreysTheReadText() throws Exception {
        File heard = File.createTempFile("shoot", ".txt");
        Files.write(heard.toPath(), "大家好我是主播\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("baidu.speech.input", heard.getPath());
        System.setProperty("baidu.speech.app_id", "1");
        System.setProperty("baidu.speech.api_key", "k");
        System.setProperty("baidu.speech.secret_key", "s");
        open();
        // Checking the AI switch starts BaiduTtsService. The test runs it from the recorded
        // intent.
        b.aibutton.setChecked(true);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(BaiduTtsService.class, service).create().startCommand(0, 1);
        b.iconRecord.performClick();
        // Countdown, then 2.5 s for the heard line to arrive.
        idle(3100 + 2500);
        Spanned text = (Spanned) b.textcontext.getText();
        int greyEnd = 0;
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == Color.GRAY) greyEnd = Math.max(greyEnd, text.getSpanEnd(span));
        }
        assertEquals("大家好我是主播".length(), greyEnd);
    }

    /** The camera-app shortcuts, under the floating window's camera button: a missing app shows a toast. */
    @Test
    public void cameraAppShortcutWithoutTheAppToasts() {
        Application app = RuntimeEnvironment.getApplication();
        // Overlay permission is granted so the floating window can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(MainActivity.class).setup().get().getReactApplicationContext()
                .getNativeModule(RNPrompt.class).openPromptFloat(JavaOnlyArray.from(List.of(JavaOnlyMap.from(
                        Map.of("word_id", "a", "title", "a", "content", SCRIPT, "create_time", "1", "is_selected", true)))));
        Intent i;
        // Drains every started service but builds only SuspendwindowService, which owns the
        // floating window.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(SuspendwindowService.class.getName())) {
                Robolectric.buildService(SuspendwindowService.class, i).create().startCommand(0, 1);
            }
        }
        idle(10);
        // The floating window is looked up by the tag it was shown under.
        View window = PromptFloat.getFloatView("suspend");
        window.findViewById(R.id.iv_float_camera).performClick();
        idle(100);
        // With activity checking on, Robolectric throws when startActivity finds no activity to
        // handle the intent. The toast asserted below follows from that.
        shadowOf(app).checkActivities(true); // no app answers the Douyin link
        ((RecyclerView) window.findViewById(R.id.rv_camera)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.item_imageview).performClick();
        assertEquals("您手机未安装该应用", ShadowToast.getTextOfLatestToast());
        // Removes the floating window that PromptFloat keeps under this tag.
        PromptFloat.dismiss("suspend", false);
    }
}
