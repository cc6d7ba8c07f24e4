/*
 * Runs the speech-follow path under Robolectric. System properties point recognition at a text
 * file of spoken lines and supply credentials. The running BaiduTtsService posts partial and final
 * results on LiveDataBus keys, which observers collect into lists. The screens' isBaidutts flags
 * decide which final-result keys get the text, and turning every flag off stops recognition. A
 * second test drives AipeEventManager directly with a token supplier, checking that the token
 * reaches the start parameters and that refreshing ends once the listener is unregistered.
 */
package com.dalralia.prompt.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.aipe.asr.AipeEventManager;
import com.baidu.asr.authlibrary.TemporaryToken;
import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.dalralia.prompt.baidu.aip.asrwakeup3.core.event.LiveDataBus;
import com.dalralia.prompt.tici.service.BaiduTtsService;
import com.dalralia.prompt.tici.viewmodel.FloatWindowViewModel;
import com.dalralia.prompt.tici.viewmodel.PromptBoardViewModel;
import com.dalralia.prompt.tici.viewmodel.ShootPromptModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** AI follow: the running BaiduTtsService hears the stand-in's input and posts it on the screens' keys. */
@RunWith(RobolectricTestRunner.class)
public class SpeechFollowTest {

    /**
     * Uses observeForever, which needs no lifecycle owner, so every value posted on the key is
     * appended in order. The observer is never removed here.
     */
    private static List<String> record(String key) {
        List<String> got = new ArrayList<>();
        LiveDataBus.getInstance().with(key, String.class).observeForever(got::add);
        return got;
    }

    @After
    public void clearSettings() {
        // Clears all four properties the tests set, so a later test in the same JVM does not start
        // the service with this file and these credentials.
        for (String key : new String[]{"input", "app_id", "api_key", "secret_key"}) System.clearProperty("baidu.speech." + key);
    }

    @Test
    public void flagsSelectKeysAndAllFalseStops() throws Exception {
        // The file holds two lines, and the assertions expect only the first to be heard before
        // recognition stops.
        File input = File.createTempFile("speech", ".txt");
        Files.write(input.toPath(), "大家好我是主播\n今天讲三件事\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty("baidu.speech.input", input.getPath());
        System.setProperty("baidu.speech.app_id", "1");
        System.setProperty("baidu.speech.api_key", "k");
        System.setProperty("baidu.speech.secret_key", "s");
        // Observers are attached before the service starts, so no early post is missed.
        List<String> temp = record("baidu_temp"), result = record("baidu_result");
        List<String> result2 = record("baidu_result2"), result3 = record("baidu_result3");

        // Two flags are on and one is off. The assertions below expect the final text on
        // baidu_result and baidu_result2 and nothing on baidu_result3.
        FloatWindowViewModel.INSTANCE.isBaidutts().setValue(true);
        PromptBoardViewModel.INSTANCE.isBaidutts().setValue(true);
        ShootPromptModel.INSTANCE.isBaidutts().setValue(false);
        // Robolectric does not run started services, so the test creates this one and calls its
        // start command itself (flags 0, start id 1).
        Robolectric.buildService(BaiduTtsService.class).create().startCommand(0, 1);
        // ready, begin, partials "大家好我", "大家好我是主播", final: 400 ms apart
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1800));

        // Both partials reach baidu_temp in order, and the final text is posted exactly once on
        // each expected key.
        assertEquals(List.of("大家好我", "大家好我是主播"), temp);
        assertEquals(List.of("大家好我是主播"), result);
        assertEquals(List.of("大家好我是主播"), result2);
        assertEquals(List.of(), result3);

        // With these two flags cleared, all three are false, the case the test name ties to
        // stopping.
        FloatWindowViewModel.INSTANCE.isBaidutts().setValue(false);
        PromptBoardViewModel.INSTANCE.isBaidutts().setValue(false);
        // Ten seconds of looper time is far more than the second line would need at 400 ms steps,
        // so its absence shows that recognition stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // stopped before the second line: the recogniser never hears it and goes idle
        List<String> said = new ArrayList<>();
        // ShadowLog captures the recogniser listener's log calls, and their messages are gathered
        // for checking.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MesStatusRecogListener")) said.add(item.msg);
        // The whole log is the failure message, so a failure shows what was heard.
        assertFalse(said.toString(), said.toString().contains("今天"));
        // The last logged message must be the engine's idle message.
        assertEquals("识别引擎结束并空闲中", said.get(said.size() - 1));
    }

    /** Token credentials: a token whose expiry comes as a string reaches the params; unregistering during a refresh ends the refreshing. */
    @Test
    public void tokenReachesTheParamsAndRefreshingEndsAtUnregister() throws Exception {
        // A one-element array lets the anonymous class overwrite the params. It starts empty, so
        // the token check on the loop is false until a send carries the token.
        String[] sent = {""};
        // Registration calls do nothing, and send only keeps the params of the last call.
        EventManager recogniser = new EventManager() {
            public void registerListener(EventListener listener) { }
            public void unregisterListener(EventListener listener) { }
            public void send(String name, String params, byte[] data, int offset, int length) { sent[0] = params; }
        };
        AtomicInteger fetches = new AtomicInteger();
        CountDownLatch unregistered = new CountDownLatch(1);
        // each token is refreshed 180 s before it expires: here 200 ms after it is fetched
        EventManager asr = new AipeEventManager(recogniser, () -> {
            if (fetches.incrementAndGet() == 2) {
                try { unregistered.await(); } catch (InterruptedException e) { throw new RuntimeException(e); }
            }
            // The expiry is passed as a string of epoch milliseconds: now plus 180 200 ms.
            return new TemporaryToken("24.tok.2592000.1.2-1", String.valueOf(System.currentTimeMillis() + 180_200));
        });
        // Tries up to 100 times at 20 ms, about 2 s, sending asr.start again each time until the
        // forwarded params contain the token.
        for (int t = 0; t < 100 && !sent[0].contains("24.tok"); t++) {
            Thread.sleep(20);
            asr.send("asr.start", "{\"pid\":15372}", null, 0, 0);
        }
        // The token is added as access_token after the caller's own pid field.
        assertEquals("{\"pid\":15372,\"access_token\":\"24.tok.2592000.1.2-1\"}", sent[0]);
        // Waits until the second fetch has begun and is blocked on the latch.
        for (int t = 0; t < 100 && fetches.get() < 2; t++) Thread.sleep(20);
        // Unregisters while that refresh is still blocked, then releases it.
        asr.unregisterListener(null);
        unregistered.countDown();
        // 800 ms spans several 200 ms refresh intervals, so a third fetch would show here if
        // refreshing had continued.
        Thread.sleep(800);
        assertEquals(2, fetches.get());
    }
}
