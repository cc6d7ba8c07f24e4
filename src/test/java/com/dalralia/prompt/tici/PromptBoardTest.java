/*
 * Drives the prompt board as a user would. Each test resets process-wide state, opens the board
 * through the RNPrompt native module, and builds PromptBoardActivity from the intent that call
 * starts. The content binding and the settings-drawer binding are held in fields, and the tests
 * click or set their views. Time moves only when idle advances the main looper's clock, so
 * countdowns and scroll steps go exactly as far as the test idles. The tests cover countdown and
 * scrolling, pausing on tap, drawer settings and colour pickers, orientation, loop scrolling,
 * ignoring an earlier session's bus value, and greying heard text in AI mode.
 */
package com.dalralia.prompt.tici;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import com.dalralia.android.douyina.R;
import com.dalralia.android.douyina.databinding.PromptBoardContentBinding;
import com.dalralia.android.douyina.databinding.PromptBoardSettingBinding;
import com.dalralia.main.MainActivity;
import com.dalralia.prompt.FloatPromptTest;
import com.dalralia.prompt.RNPrompt;
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.event.LiveDataBus;
import com.dalralia.prompt.tici.activity.PromptBoardActivity;
import com.dalralia.prompt.tici.config.PromptBoardConfig;
import com.dalralia.prompt.tici.service.BaiduTtsService;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The prompt board, opened through RNPrompt.openPromptBoard. */
@RunWith(RobolectricTestRunner.class)
public class PromptBoardTest {
    /**
     * One opening line plus 80 repeats makes the text much taller than the scroll view, so there
     * is room to scroll and to reach a distinct end.
     */
    static final String SCRIPT = "大家好我是主播\n" + "今天讲三件事情。\n".repeat(80);

    /**
     * Set by open() and null until it runs.
     */
    private PromptBoardActivity activity;
    private PromptBoardContentBinding content;
    private PromptBoardSettingBinding setting;

    @Before
    public void fresh() throws Exception {
        // The bus, view models and prefs live for the whole process, so leftovers from an earlier
        // test would change this one.
        PromptTestState.reset();
    }

    private void open() {
        // MainActivity is set up first so its React context exists to hand out the native module.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getReactApplicationContext().getNativeModule(RNPrompt.class)
                .openPromptBoard(JavaOnlyMap.from(Map.of("title", "稿", "content", SCRIPT)));
        // Robolectric records the intent instead of launching it, so the activity is built from it
        // here. getNextStartedActivity also takes the intent off the queue.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        activity = Robolectric.buildActivity(PromptBoardActivity.class, intent).setup().get();
        content = activity.getContentdatabing();
        // The drawer is its own data-binding layout, so its binding is fetched from the
        // layout_setting root view.
        setting = DataBindingUtil.getBinding(activity.findViewById(R.id.layout_setting));
    }

    private static void idle(long ms) {
        // Runs tasks that fall due within the given time and advances the virtual clock by that
        // much.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private int scrollY() {
        return content.nestedscrollview.getScrollY();
    }

    @Test
    public void countsDownScrollsPausesAndAppliesTheDrawer() {
        open();
        assertEquals(SCRIPT, content.textcontext.getText().toString());
        // Opens the drawer, picks constant-speed mode and sets a 3 s start delay, which the label
        // shows as 3秒.
        content.iconSetting.performClick();
        setting.btnConstantSpeed.performClick();
        setting.seekbarLazyplay.setProgress(3);
        assertEquals("3秒", setting.tvLazyplay.getText().toString());

        content.ivContentPlay.performClick();
        // Two seconds into the 3 s countdown it is still showing and nothing has scrolled. After
        // four seconds in all it is gone.
        idle(2000);
        assertEquals(View.VISIBLE, content.tvCountdown.getVisibility());
        assertEquals(0, scrollY());
        idle(2000);
        assertEquals(View.GONE, content.tvCountdown.getVisibility());
        int start = scrollY();
        idle(500);
        // The distance scrolled in 500 ms at the default speed, the baseline for the faster run
        // below.
        int slow = scrollY() - start;
        assertTrue(slow > 0);
        content.textcontext.performClick(); // a tap pauses
        // The paused position must hold for a second, and the control layout shows while paused.
        int paused = scrollY();
        idle(1000);
        assertEquals(paused, scrollY());
        assertEquals(View.VISIBLE, content.layoutControl.getVisibility());

        setting.seekbarPlayspeed.setProgress(70); // the fastest; the next play has no countdown
        content.ivContentPlay.performClick();
        idle(500);
        // At the fastest speed, 500 ms must scroll more than twice the default distance.
        assertTrue(scrollY() - paused > 2 * slow);
        content.textcontext.performClick();

        // Progress 25 is expected to give 40 sp. The assertion converts that to pixels with
        // scaledDensity and allows half a pixel of rounding.
        setting.seekbarTextsize.setProgress(25);
        float density = activity.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(40 * density, content.textcontext.getTextSize(), 0.5f);
        setting.btnReference.setChecked(true);
        setting.btnHeightlight.setChecked(true);
        setting.btnLoopRoll.setChecked(true);
        // Checking the buttons shows the reference line and the highlight view, reveals the
        // highlight settings row and stores the loop flag in PromptBoardConfig.
        assertEquals(View.VISIBLE, content.referenceline.getVisibility());
        assertEquals(View.VISIBLE, content.viewHeightlight.getVisibility());
        assertEquals(View.VISIBLE, setting.layoutHeightlight.getVisibility());
        assertTrue(PromptBoardConfig.INSTANCE.getLoopscroll());

        // text colour from the palette (#FF3B30), background through the custom picker
        idle(100);
        // The idle above lets the colour lists lay out. findViewHolderForAdapterPosition returns
        // null for a position that is not bound yet.
        setting.rvTextcolors.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.item_blockcolor).performClick();
        // Position 0 of the background list opens an AlertDialog with a hex field, which
        // FloatPromptTest.findEdit finds in the dialog's view tree.
        setting.rvBgcolors.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        FloatPromptTest.findEdit(picker.getWindow().getDecorView()).setText("#3366CC");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Color.parseColor("#FF3B30"), content.textcontext.getCurrentTextColor());
        // A hex value without alpha parses as opaque, so the background ColorDrawable holds
        // 0xFF3366CC.
        assertEquals(0xFF3366CC, ((ColorDrawable) content.textcontext.getBackground()).getColor());

        // Landscape is requested, then the vertical button restores UNSPECIFIED rather than
        // portrait, and the selected state moves between the two buttons.
        content.btnHorizonal.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        content.btnVertical.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertTrue(content.btnVertical.isSelected());
        assertFalse(content.btnHorizonal.isSelected());
    }

    /** With loop on, the board scrolls to the script's end before it starts again from the top. */
    @Test
    public void loopScrollShowsTheWholeScriptFirst() {
        open();
        // With no delay, the fastest speed and loop on, the end of the script comes soon.
        setting.seekbarLazyplay.setProgress(0);
        setting.seekbarPlayspeed.setProgress(70);
        setting.btnLoopRoll.setChecked(true);
        content.ivContentPlay.performClick();
        int furthest = 0;
        // Steps 1 ms at a time for at most 20 000 steps, recording the furthest position. It stops
        // as soon as the position falls more than 100 px below that furthest point, which is the
        // jump back to the top.
        for (int ms = 0; ms < 20000 && scrollY() > furthest - 100; ms++) {
            furthest = Math.max(furthest, scrollY());
            idle(1);
            content.nestedscrollview.computeScroll(); // a frame, which moves a smooth scroll on
        }
        // The furthest point equals the full scroll range, text height minus view height, so the
        // board showed the end before it looped.
        assertEquals(content.textcontext.getHeight() - content.nestedscrollview.getHeight(), furthest);
        // Proves the loop ended on the jump back and not on the step limit.
        assertTrue(scrollY() < furthest - 100);
    }

    /** An earlier session's scroll position on the bus is not replayed into a board opened later. */
    @Test
    public void reopensWithoutAnEarlierSessionsPosition() {
        // A LiveData that already holds a value gives it to observers added later. Opening at 0
        // shows that this leftover index2 value does not move the new board.
        LiveDataBus.getInstance().with("index2", Integer.class).setValue(40);
        open();
        assertEquals(0, scrollY());
    }

    /** With no delay, play in AI mode starts recognition at once and the heard text turns grey. */
    @Test
    public void aiModeGreysTheReadText() throws Exception {
        // The heard file holds only the script's first line, so only that line can be greyed.
        File heard = File.createTempFile("board", ".txt");
        Files.write(heard.toPath(), "大家好我是主播\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("baidu.speech.input", heard.getPath());
        System.setProperty("baidu.speech.app_id", "1");
        System.setProperty("baidu.speech.api_key", "k");
        System.setProperty("baidu.speech.secret_key", "s");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        setting.seekbarLazyplay.setProgress(0);
        // The smart-prompt button starts BaiduTtsService. The test checks the intent and then runs
        // the service from it, since Robolectric starts none on its own.
        setting.btnSmartPrompt.performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BaiduTtsService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(BaiduTtsService.class, service).create().startCommand(0, 1);

        content.ivContentPlay.performClick();
        // With a zero delay there is no countdown, and the toast shows the opening_ai string at
        // once.
        assertEquals(View.GONE, content.tvCountdown.getVisibility());
        assertEquals(activity.getString(R.string.opening_ai), content.tvToast.getText().toString());
        idle(3000);
        Spanned text = (Spanned) content.textcontext.getText();
        // Keeps the furthest end of any grey span. Only the end is checked: grey must reach
        // exactly the end of the heard line and not into the next.
        int greyEnd = 0;
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == Color.GRAY) greyEnd = Math.max(greyEnd, text.getSpanEnd(span));
        }
        assertEquals("大家好我是主播".length(), greyEnd);
    }
}
