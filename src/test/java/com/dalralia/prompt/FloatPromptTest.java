/*
 * Exercises the floating prompter end to end through the RNPrompt bridge module. It covers open
 * and close, the play, pause, restart, resize, rotate and minimise controls, the settings panel,
 * the caption cache calls, overlay permission and the speech-driven AI mode. Each window is a
 * PromptFloat found by tag: "suspend" for the prompter, "setting" for the panel, "mininize" when
 * shrunk. Their state is shared through the process-wide FloatWindowViewModel, FloatWindowConfig
 * and LiveDataBus, which fresh() resets. Robolectric only records service starts, so
 * startServices() creates them, and time moves only when idle() runs the main looper.
 */
package com.dalralia.prompt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Gravity;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalralia.android.douyina.R;
import com.dalralia.main.MainActivity;
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.event.LiveDataBus;
import com.dalralia.prompt.floatkit.PromptFloat;
import com.dalralia.prompt.floatkit.enums.ShowPattern;
import com.dalralia.prompt.tici.config.FloatWindowConfig;
import com.dalralia.prompt.tici.dialog.SuspendPermissionDialog;
import com.dalralia.prompt.tici.service.BaiduTtsService;
import com.dalralia.prompt.tici.service.BottomSettingService;
import com.dalralia.prompt.tici.service.SuspendwindowService;
import com.dalralia.prompt.tici.viewmodel.FloatWindowViewModel;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The floating prompter, driven through RNPrompt. */
@RunWith(RobolectricTestRunner.class)
public class FloatPromptTest {
    /**
     * One short line then 120 identical lines: tall enough that rolling, the stop mark near the
     * end and the restart back to 0 can all be observed.
     */
    static final String SCRIPT = "大家好我是主播\n" + "今天讲三件事情。\n".repeat(120);
    RNPrompt rn;
    Application app;

    /**
     * Order matters: the shared state is wiped first and overlays are allowed, and only then is
     * MainActivity built, so RNPrompt starts on clean values.
     */
    @Before
    public void fresh() throws Exception {
        // FloatWindowViewModel is one object for the process: each test starts without old values
        for (Field f : FloatWindowViewModel.class.getDeclaredFields()) {
            if (f.getType() == MutableLiveData.class) {
                f.setAccessible(true);
                // set(null, …) works because these fields are static; a new MutableLiveData holds
                // no value until one is set.
                f.set(null, new MutableLiveData<>());
            }
        }
        Field bus = LiveDataBus.class.getDeclaredField("bus");
        bus.setAccessible(true);
        // Only these three bus keys are dropped; any other key keeps what earlier tests left in
        // the shared bus map.
        for (String key : new String[]{"baidu_temp", "baidu_result", "index"}) ((Map<?, ?>) bus.get(LiveDataBus.getInstance())).remove(key);
        // so are the prompt settings, kept in the first test's preferences
        com.dalralia.prompt.tici.utils.PromptPrefs.INSTANCE.getPrefs().edit().clear().commit();
        // Allowed by default so openPromptFloat shows the window; overlayPermissionCheckAndDialog
        // turns it off for itself.
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
        rn = Robolectric.buildActivity(MainActivity.class).setup().get()
                .getReactApplicationContext().getNativeModule(RNPrompt.class);
    }

    @After
    public void dismissAll() {
        // Destroys every service startServices created, then dismisses each known float tag, so no
        // window or service carries into the next test.
        for (ServiceController<?> c : services.values()) c.destroy();
        for (String tag : new String[]{"suspend", "setting", "mininize", "resized", "background"}) PromptFloat.dismiss(tag, false);
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms and runs everything that falls due, which is how
        // countdowns, scroll ticks and posted UI work move forward here.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * One caption map as JavaScript sends it; the title repeats the id and the time is passed as a
     * string.
     */
    static JavaOnlyMap caption(String id, String content, long time, boolean selected) {
        return JavaOnlyMap.from(Map.of("word_id", id, "title", id, "content", content,
                "create_time", String.valueOf(time), "is_selected", selected));
    }

    static JavaOnlyArray captions(JavaOnlyMap... items) {
        return JavaOnlyArray.from(List.of((Object[]) items));
    }

    /**
     * Keyed by service class name, so each service is built once and destroyed in dismissAll.
     */
    final Map<String, ServiceController<?>> services = new HashMap<>();

    /** Robolectric only records startService: create each asked-for service once, as the system would. */
    void startServices() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            String name = i.getComponent().getClassName();
            if (services.containsKey(name)) continue;
            if (name.equals(SuspendwindowService.class.getName())) services.put(name, Robolectric.buildService(SuspendwindowService.class, i));
            if (name.equals(BottomSettingService.class.getName())) services.put(name, Robolectric.buildService(BottomSettingService.class, i));
            if (name.equals(BaiduTtsService.class.getName())) services.put(name, Robolectric.buildService(BaiduTtsService.class, i));
            // Create, then onStartCommand with flags 0 and start id 1. A second request for a
            // service already built is skipped by the check above.
            services.get(name).create().startCommand(0, 1);
        }
        // Lets the windows and work the services posted during start-up run.
        idle(10);
    }

    View openWindow() {
        rn.openPromptFloat(captions(caption("a", "第一条", 100, false), caption("b", SCRIPT, 200, true)));
        startServices();
        // Caption b is the selected one, so the prompter shows the long SCRIPT.
        return PromptFloat.getFloatView("suspend");
    }

    /** A finger on target moved by (dx, dy); the window follows it, so the touch stays on target while the raw point moves. */
    static void fingerDrag(View win, View target, int dx, int dy) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The centre of target in window coordinates; every event is aimed there.
        float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
        int[][] steps = {{MotionEvent.ACTION_DOWN, 0, 0}, {MotionEvent.ACTION_MOVE, dx / 2, dy / 2}, {MotionEvent.ACTION_MOVE, dx, dy}, {MotionEvent.ACTION_UP, dx, dy}};
        for (int[] step : steps) {
            long t = SystemClock.uptimeMillis();
            // obtain places the event, both raw and local, at the moved point, and offsetLocation
            // then shifts only the local position back. With dx 10, the raw x reads x, x+5, x+10,
            // x+10 over the four steps while getX stays x, as for a finger the window follows.
            MotionEvent e = MotionEvent.obtain(t, t, step[0], x + step[1], y + step[2], 0);
            e.offsetLocation(-step[1], -step[2]);
            ((View) win.getParent()).dispatchTouchEvent(e);
            e.recycle();
            idle(20); // a frame between touch events
        }
    }

    /** Open with two captions (the selected one shows), play after the countdown, pause, restart, resize, rotate, minimise, close. */
    @Test
    public void windowPlaysPausesRestartsResizesRotatesMinimisesAndCloses() {
        View win = openWindow();
        TextView text = find(win, R.id.tv_text);
        NestedScrollView scroll = find(win, R.id.nestedscrollview);
        View play = find(win, R.id.iv_float_play_pause);
        assertEquals(SCRIPT, text.getText().toString());

        // Play starts with a countdown. At 1 s it is showing and nothing has scrolled; by 3.5 s it
        // is gone, and two seconds of rolling later the text has moved more than 40 px.
        play.performClick();
        idle(1000);
        assertEquals(View.VISIBLE, find(win, R.id.tv_countdown).getVisibility());
        assertEquals(0, scroll.getScrollY());
        idle(2500);
        assertEquals(View.GONE, find(win, R.id.tv_countdown).getVisibility());
        idle(2000);
        assertTrue(scroll.getScrollY() > 40);
        play.performClick(); // pause
        int paused = scroll.getScrollY();
        idle(2000);
        assertEquals(paused, scroll.getScrollY());
        find(win, R.id.iv_float_restart).performClick();
        idle(2000);
        scroll.computeScroll(); // the frame that ends the smooth scroll
        assertEquals(0, scroll.getScrollY());
        // scrolled by hand past the stop mark (400 dp above the text's end): play ends at once
        scroll.scrollTo(0, text.getHeight());
        play.performClick();
        idle(4000);
        // The end shows both in the view (button unselected) and in the shared model (speedRolling
        // false), so both must be reset when play stops.
        assertFalse(play.isSelected());
        assertEquals(false, FloatWindowViewModel.INSTANCE.getSpeedRolling().getValue());

        // the corner handle: 10 px right and 30 px down widen and heighten the window
        PromptFloat.FloatParams size = PromptFloat.getParams("suspend");
        fingerDrag(win, find(win, R.id.iv_float_drag), 10, 30);
        assertEquals(size.getWidth() + 10, PromptFloat.getParams("suspend").getWidth());
        assertEquals(size.getHeight() + 30, PromptFloat.getParams("suspend").getHeight());
        // The new height is also stored in FloatWindowConfig, not only in the window params.
        assertEquals(size.getHeight() + 30, FloatWindowConfig.INSTANCE.getFloatHeight(), 0f);

        find(win, R.id.iv_float_horizontal).performClick();
        idle(100);
        // Rotating sets the angle to -90 and swaps the window's sides: the new width equals the
        // height after the drag, size height + 30.
        assertEquals(-90, FloatWindowConfig.INSTANCE.getAngle());
        assertEquals(size.getHeight() + 30, PromptFloat.getParams("suspend").getWidth());

        find(win, R.id.iv_float_eye).performClick();
        idle(100);
        // The eye button hides the prompter and shows the "mininize" float; its minimize view
        // brings the prompter back and removes itself.
        assertFalse(PromptFloat.isShow("suspend"));
        PromptFloat.getFloatView("mininize").findViewById(R.id.minimize).performClick();
        idle(100);
        assertTrue(PromptFloat.isShow("suspend"));
        assertFalse(PromptFloat.isShow("mininize"));

        find(win, R.id.iv_float_close).performClick();
        idle(100);
        assertNull(PromptFloat.getFloatView("suspend"));
        // Closing removes the float and brings MainActivity to the front.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        openWindow();
        assertNotNull(PromptFloat.getFloatView("suspend"));
        rn.closePromptFloat();
        idle(100);
        assertNull(PromptFloat.getFloatView("suspend"));
    }

    /** A window closed while playing a short caption opens again still; a longer caption then rolls past the short one's end. */
    @Test
    public void closedWhilePlayingReopensStillAndRollsALongerCaption() {
        // A single selected short caption, whose measured text height marks how far that caption
        // can roll.
        rn.openPromptFloat(captions(caption("a", "第一条", 100, true)));
        startServices();
        View first = PromptFloat.getFloatView("suspend");
        int shortHeight = find(first, R.id.tv_text).getMeasuredHeight();
        find(first, R.id.iv_float_play_pause).performClick();
        idle(5000);
        rn.closePromptFloat();
        idle(100);
        View win = openWindow();
        NestedScrollView scroll = find(win, R.id.nestedscrollview);
        idle(2000);
        // Two seconds after reopening nothing has scrolled, so the earlier play state does not
        // carry into the new window.
        assertEquals(0, scroll.getScrollY());
        find(win, R.id.iv_float_play_pause).performClick();
        idle(10000);
        // Rolling past the short caption's height shows the scroll limit comes from the new text,
        // not from the one closed mid-play.
        assertTrue(scroll.getScrollY() + " after " + shortHeight, scroll.getScrollY() > shortHeight);
    }

    /** Dragging the window by an icon moves it and does not press the icon on release. */
    @Test
    public void dragByAnIconMovesTheWindowWithoutClickingIt() {
        View win = openWindow();
        fingerDrag(win, find(win, R.id.iv_float_close), 40, 40);
        assertNotNull(PromptFloat.getFloatView("suspend"));
        // 40,140 is the 40,40 drag added to the window's opening position. The close icon under
        // the finger was not clicked, since the float still exists.
        assertEquals(40, PromptFloat.getParams("suspend").getX());
        assertEquals(140, PromptFloat.getParams("suspend").getY());
    }

    /** A float whose content resizes keeps the edges its layout-changed gravity names: START|TOP its top-left corner, RIGHT|BOTTOM its bottom-right one. */
    @Test
    public void resizedFloatKeepsTheEdgesItsGravityNames() {
        // Each row holds a gravity, the expected x and the expected y. The content at (100,200)
        // grows from 200x100 to 260x160, 60 px each way. START|TOP keeps x 100 and y 200.
        // RIGHT|BOTTOM keeps the right and bottom edges, so x = 100 - 60 = 40 and y = 200 - 60 =
        // 140.
        int[][] cases = {{Gravity.START | Gravity.TOP, 100, 200}, {Gravity.RIGHT | Gravity.BOTTOM, 40, 140}};
        for (int[] c : cases) {
            View content = new View(app);
            content.setLayoutParams(new FrameLayout.LayoutParams(200, 100));
            PromptFloat.with(app).setTag("resized").setShowPattern(ShowPattern.ALL_TIME).setLocation(100, 200)
                    .setLayoutChangedGravity(c[0]).setLayout(content).show();
            idle(100);
            // New layout params are what the float reacts to as a content resize.
            content.setLayoutParams(new FrameLayout.LayoutParams(260, 160));
            idle(100);
            PromptFloat.FloatParams at = PromptFloat.getParams("resized");
            assertEquals(c[1] + "," + c[2], at.getX() + "," + at.getY());
            // Dismissed inside the loop so the second case shows a new "resized" float instead of
            // reusing the first.
            PromptFloat.dismiss("resized");
        }
    }

    /** A background float is a window over other apps: hidden while an activity of the app is resumed, shown once it stops. */
    @Test
    public void backgroundFloatShowsOnceTheAppIsInTheBackground() {
        // Shown before any activity exists. Building MainActivity through resume must hide it, and
        // pause plus stop shows it again.
        PromptFloat.with(app).setTag("background").setShowPattern(ShowPattern.BACKGROUND).setLayout(new View(app)).show();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(PromptFloat.isShow("background"));
        main.pause().stop();
        assertTrue(PromptFloat.isShow("background"));
    }

    static <T extends View> T find(View root, int id) {
        return root.findViewById(id);
    }

    /** Every panel control reaches the open window; the caption tab pages, switches and asks JS to refresh. */
    @Test
    public void panelControlsChangeTheWindow() throws Exception {
        JavaOnlyMap[] many = new JavaOnlyMap[13];
        // Thirteen captions with times 1000 down to 988, so w0 is newest. Only w12, the oldest, is
        // selected, and it gets 15 lines so it can roll to its end.
        for (int i = 0; i < 13; i++) many[i] = caption("w" + i, i == 12 ? "今天讲三件事情。\n".repeat(15) : "稿" + i, 1000 - i, i == 12);
        rn.openPromptFloat(captions(many));
        startServices();
        View win = PromptFloat.getFloatView("suspend");
        TextView text = find(win, R.id.tv_text);
        find(win, R.id.iv_float_setting).performClick();
        idle(100);
        View panel = PromptFloat.getFloatView("setting");
        ((SeekBar) find(panel, R.id.seekbar_textisze)).setProgress(10);
        ((SeekBar) find(panel, R.id.seekbar_alpha)).setProgress(40);
        ((SeekBar) find(panel, R.id.seekbar_scroll_speed)).setProgress(70);
        idle(100);
        // Slider results as asserted: text size progress 10 gives 25 sp, alpha progress 40 gives
        // background alpha 180, and scroll speed progress 70 gives speed 1.
        assertEquals(25 * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.5f);
        assertEquals(180, win.getBackground().getAlpha());
        assertEquals(1, FloatWindowConfig.INSTANCE.getScrollSpeed());

        RecyclerView colors = find(panel, R.id.rv_colors);
        // Position 3 is a preset colour applied at once; position 0 opens the custom colour dialog
        // instead.
        colors.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.item_blockcolor).performClick();
        idle(100);
        assertEquals(Color.parseColor("#FF3B30"), text.getCurrentTextColor());
        colors.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(picker.getWindow().getDecorView()).setText("#3366CC");
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The hex typed into the dialog's field becomes the text colour on OK, with full alpha:
        // 0xFF3366CC.
        assertEquals(0xFF3366CC, text.getCurrentTextColor());

        // Granted before smart prompt is pressed. The press selects the mode mark in the window
        // and requests BaiduTtsService, which stays only recorded because startServices is not
        // called.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        find(panel, R.id.btn_smart_prompt).performClick();
        idle(100);
        assertTrue(find(win, R.id.iv_check_moudle).isSelected());
        assertEquals(BaiduTtsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        find(panel, R.id.btn_constant_speed).performClick();
        idle(100);
        assertFalse(find(win, R.id.iv_check_moudle).isSelected());

        TabLayout tabs = find(panel, R.id.tab_layout);
        tabs.getTabAt(1).select();
        ((SwitchCompat) find(panel, R.id.switchbtn1)).setChecked(true);
        ((SwitchCompat) find(panel, R.id.switchbtn2)).setChecked(true);
        ((SwitchCompat) find(panel, R.id.switchbtn3)).setChecked(true);
        ((SeekBar) find(panel, R.id.seekbar_reading_area)).setProgress(10);
        idle(100);
        assertEquals(View.GONE, find(win, R.id.gridlayout_control).getVisibility());
        assertEquals(View.VISIBLE, find(win, R.id.referenceline).getVisibility());
        // With the three switches on, the control grid is gone and the reference line shows.
        // Reading area progress 10 gives 40 times the density truncated to int, in pixels.
        assertEquals(40 * (int) app.getResources().getDisplayMetrics().density, find(win, R.id.reading_area_view).getLayoutParams().height);
        // loop: at 1 ms a pixel the text reaches its end, goes back to the top and counts down again
        NestedScrollView scroll = find(win, R.id.nestedscrollview);
        find(win, R.id.iv_float_play_pause).performClick();
        View countdown = find(win, R.id.tv_countdown);
        idle(3500);
        assertTrue(scroll.getScrollY() > 0);
        // Waits up to 30 more seconds, a second at a time, for the countdown to come back, which
        // marks the loop's return to the top.
        for (int t = 0; t < 30 && countdown.getVisibility() != View.VISIBLE; t++) idle(1000);
        // Runs the pending scroll frame so the position checked is where the loop jumped to.
        scroll.computeScroll();
        assertEquals(0, scroll.getScrollY());
        assertEquals(View.VISIBLE, find(win, R.id.tv_countdown).getVisibility());

        tabs.getTabAt(2).select();
        idle(100);
        // 13 captions at 12 a page: the selected w12, being oldest, sits alone on page 2, where
        // the tab opens.
        RecyclerView list = find(panel, R.id.rv_caption);
        TextView page = find(panel, R.id.tv_caption_page);
        assertEquals("2/2", page.getText().toString()); // the page holding the selected caption
        find(panel, R.id.btn_caption_prev).performClick();
        idle(100);
        assertEquals("1/2", page.getText().toString());
        assertEquals(12, list.getAdapter().getItemCount());
        // Page 1 lists the captions newest first, so position 1 is w1 and switching to it shows 稿1
        // in the window.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_switch).performClick();
        idle(100);
        assertEquals("稿1", text.getText().toString());

        SwipeRefreshLayout swipe = find(panel, R.id.swipe_caption);
        // setRefreshing(true) from code does not call the listener, so the private mListener is
        // fetched by reflection and its onRefresh is called as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // emittedEvents records each event sent to JavaScript as an array whose first item is the
        // event name.
        assertEquals(PromptCaptionRefreshEmitter.EVENT_NAME, ReactContext.emittedEvents.get(ReactContext.emittedEvents.size() - 1)[0]);
        rn.finishPromptCaptionListRefresh();
        idle(100);
        // JavaScript's reply through finishPromptCaptionListRefresh must turn the spinner off.
        assertFalse(swipe.isRefreshing());
        find(panel, R.id.iv_setting_close).performClick();
        idle(100);
        assertFalse(PromptFloat.isShow("setting"));
    }

    /** The first text field under the view (the custom colour picker's hex field). */
    public static EditText findEdit(View view) {
        // Depth-first: returns the first EditText met in child order, or null when the tree has
        // none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEdit(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Cache sync, the one-caption open merged into the cache, replace, selected caption, refresh finished. */
    @Test
    public void captionCallsKeepOneSelectedCaption() {
        List<Object> got = new ArrayList<>();
        // Collects each answer in call order, so one list compares the whole sequence. A resolved
        // map is stored as a plain HashMap, a null as null, and a rejection as its code.
        Promise promise = new Promise() {
            public void resolve(Object value) { got.add(value == null ? null : ((WritableMap) value).toHashMap()); }
            public void reject(String code, String message) { got.add(code); }
            public void reject(String code, Throwable e) { got.add(code); }
            public void reject(String code, String message, Throwable e) { got.add(code); }
        };
        // Before any caption exists, the selected caption resolves null, the first item expected.
        rn.getPromptFloatSelectedCaption(promise);
        rn.syncPromptWordListCache(captions(caption("x", "旧", 100, true), caption("y", "新", 300, false)));
        rn.getPromptFloatSelectedCaption(promise); // sync stores nothing selected: the newest
        rn.openPromptFloat(captions(caption("x", "改", 999, false)));
        rn.getPromptFloatSelectedCaption(promise); // merged: x keeps its time, takes the new text
        // An empty replace, then a full list whose selected q wins even though p is newer.
        rn.replacePromptFloatCaptionList(captions());
        rn.replacePromptFloatCaptionList(captions(caption("p", "甲", 100, false), caption("q", "乙", 50, true)));
        rn.getPromptFloatSelectedCaption(promise);
        // The resolved maps carry no is_selected key, only word_id, title, content and
        // create_time.
        assertEquals(Arrays.asList(null,
                Map.of("word_id", "y", "title", "y", "content", "新", "create_time", "300"),
                Map.of("word_id", "x", "title", "x", "content", "改", "create_time", "100"),
                Map.of("word_id", "q", "title", "q", "content", "乙", "create_time", "50")), got);
        // The selected caption's text reaches the view model only after the main looper runs what
        // the calls posted.
        idle(10);
        assertEquals("乙", FloatWindowViewModel.INSTANCE.getCaptionText().getValue());
        assertNotNull(FloatWindowViewModel.INSTANCE.getCaptionListRefreshTick().getValue());
        rn.finishPromptCaptionListRefresh();
        idle(10);
        assertEquals(true, FloatWindowViewModel.INSTANCE.getPromptCaptionRefreshFinished().getValue());
    }

    /** A module call as the bridge makes it, on its own thread; then the main thread runs what the call posted. */
    static void onBridgeThread(Runnable call) throws InterruptedException {
        // A one-slot array lets the lambda hand its failure out, since captured locals must be
        // effectively final.
        Throwable[] failed = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try { call.run(); } catch (Throwable e) { failed[0] = e; }
        }, "native_modules");
        bridge.start();
        bridge.join();
        // Rethrown on the test thread; a failure inside the other thread would otherwise end there
        // unseen.
        if (failed[0] != null) throw new AssertionError(failed[0]);
        idle(10);
    }

    /** No overlay permission: the check answers false and opening shows the guide instead of the window. */
    @Test
    public void overlayPermissionCheckAndDialog() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        List<Object> answers = new ArrayList<>();
        rn.checkOverlayPermission(args -> answers.add(args[0]));
        // Called off the main thread as the bridge would call it; the main looper then runs what
        // the call posted, which is where the guide dialog appears.
        onBridgeThread(() -> rn.openPromptFloat(captions(caption("a", "稿", 1, true))));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof SuspendPermissionDialog);
        // No service is requested, so without the permission the prompter is never started.
        assertNull(shadowOf(app).getNextStartedService());
        guide.findViewById(R.id.tv_open_suspend_permission).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        // The guide's button opens the overlay settings page and dismisses the guide in the same
        // click.
        assertFalse(guide.isShowing());
        onBridgeThread(rn::requestOverlayPermission);
        // requestOverlayPermission shows a fresh guide, not the dismissed one.
        assertTrue(ShadowDialog.getLatestDialog() != guide && ShadowDialog.getLatestDialog().isShowing());
        ShadowSettings.setCanDrawOverlays(true);
        rn.checkOverlayPermission(args -> answers.add(args[0]));
        // Each check answers through its callback's first argument: false before the grant, true
        // after.
        assertEquals(List.of(false, true), answers);
    }

    /** AI mode in the window: the heard lines turn grey and the text scrolls to the read line. */
    @Test
    public void aiModeGreysTheReadTextAndScrollsToIt() throws Exception {
        // Heard lines: the script's first line, then six lines without the full stop the script's
        // lines carry.
        File heard = File.createTempFile("float", ".txt");
        Files.write(heard.toPath(), ("大家好我是主播\n" + "今天讲三件事情\n".repeat(6)).getBytes(StandardCharsets.UTF_8));
        // System properties name the heard file and the speech app id and keys; they are cleared
        // at the end of the test.
        System.setProperty("baidu.speech.input", heard.getPath());
        System.setProperty("baidu.speech.app_id", "1");
        System.setProperty("baidu.speech.api_key", "k");
        System.setProperty("baidu.speech.secret_key", "s");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View win = openWindow();
        find(win, R.id.iv_float_setting).performClick();
        idle(100);
        find(PromptFloat.getFloatView("setting"), R.id.btn_smart_prompt).performClick();
        idle(100);
        // Smart prompt requested the speech service; startServices creates it.
        startServices();
        find(win, R.id.iv_float_play_pause).performClick();
        idle(3500);
        // After the countdown, the toast text shows the opening-AI message.
        assertEquals(app.getString(R.string.opening_ai), ((TextView) find(win, R.id.tv_toast)).getText().toString());
        idle(15000);
        NestedScrollView scroll = find(win, R.id.nestedscrollview);
        scroll.computeScroll();
        TextView view = find(win, R.id.tv_text);
        Spanned text = (Spanned) view.getText();
        int greyEnd = 0;
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            // The grey span that ends furthest marks the end of the read text.
            if (span.getForegroundColor() == Color.parseColor("#AAAAAA")) greyEnd = Math.max(greyEnd, text.getSpanEnd(span));
        }
        // Grey reaches the end of the sixth spoken line but stops before its full stop. That is 8
        // chars for the first line and its newline, 9 for each of five full lines and 7 for the
        // sixth, 60 in all.
        String read = "大家好我是主播\n" + "今天讲三件事情。\n".repeat(5) + "今天讲三件事情";
        assertEquals(read.length(), greyEnd);
        // One line above the read line stays in view: the line holding offset greyEnd, less one,
        // times the line height.
        assertEquals((view.getLayout().getLineForOffset(greyEnd) - 1) * view.getLineHeight(), scroll.getScrollY());
        assertTrue(scroll.getScrollY() > 0);
        // Cleared so later tests in the run do not pick up these speech settings.
        for (String key : new String[]{"input", "app_id", "api_key", "secret_key"}) System.clearProperty("baidu.speech." + key);
    }
}
