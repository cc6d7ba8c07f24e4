/*
 * Drives the ad native module end to end under Robolectric: each test grants consent, starts the
 * SDK through the application, builds MainActivity and takes the RNElnoToAd module from its React
 * context. Module calls post work to the paused main looper, so every call is followed by idle()
 * before anything is checked. Host activities the module asks for are built by hand from the
 * intent recorded on the main activity. Results are read from the static
 * ReactContext.emittedEvents list, narrowed to "elnoto-ad-event" payloads by adEvents(). The
 * banner test reads BannerView's private bannerAd field by reflection to see whether a replaced ad
 * was destroyed.
 */
package com.dalralia.elnoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalralia.android.douyina.R;
import com.dalralia.elnoto.banner.BannerView;
import com.dalralia.elnoto.banner.RNBannerViewManager;
import com.dalralia.elnoto.splash.Splash;
import com.dalralia.main.MainActivity;
import com.dalralia.privacy.PrivacyActivity;
import com.dalralia.privacy.PrivacyHelper;
import com.dalralia.privacy.SDKInitializer;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ElnoToAdTest {
    /**
     * Both are set by startAfterConsent, so every test that uses them must call it first.
     */
    private MainActivity main;
    private RNElnoToAd ads;

    /** Consent given, SDK started, main screen up; the events so far are dropped. */
    private void startAfterConsent() {
        // The consent flag is set before initSDKAfterPrivacyAgreed, the same order a user's
        // agreement follows; the last test shows that nothing starts without consent.
        PrivacyHelper.INSTANCE.setPrivacyAgreed(true);
        ((SDKInitializer) RuntimeEnvironment.getApplication()).initSDKAfterPrivacyAgreed();
        // setup() runs create, start, resume and visible, so the React context already exists when
        // the module is looked up on the next line.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ads = main.getReactApplicationContext().getNativeModule(RNElnoToAd.class);
        // Idling first lets the preload events started by the SDK land, so clearing afterwards
        // drops them instead of leaving them in each test's assertions.
        idle();
        ReactContext.emittedEvents.clear();
    }

    /**
     * Runs only the tasks already due on the main looper and never advances its clock, so delayed
     * work such as the splash close needs idleMainLooper with a duration.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> adEvents() {
        List<String> types = new ArrayList<>();
        // Each emitted event is an array of name and payload; only the eventType of ad events is
        // kept, in emission order, so tests can compare whole sequences.
        for (Object[] event : ReactContext.emittedEvents) {
            if ("elnoto-ad-event".equals(event[0])) types.add(((ReadableMap) event[1]).getString("eventType"));
        }
        return types;
    }

    /** Starts the host activity the module asked for, lets the ad play and checks the host closes. */
    private void playIn(Class<? extends Activity> hostClass) {
        // getNextStartedActivity removes the intent it returns, so each play uses up exactly one
        // start request.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(hostClass.getName(), intent.getComponent().getClassName());
        // Building the host from the module's own intent lets it see whatever extras the module
        // put on that intent.
        Activity host = Robolectric.buildActivity(hostClass, intent).setup().get();
        idle();
        // The host must have finished itself while the looper ran; a host left open means the ad's
        // close never reached it.
        assertTrue(host.isFinishing());
    }

    private static TTNativeExpressAd bannerAd(BannerView banner) throws Exception {
        // The field is private, so reflection reads the ad the view holds right now, and the test
        // can later check whether it was destroyed.
        Field field = BannerView.class.getDeclaredField("bannerAd");
        field.setAccessible(true);
        return (TTNativeExpressAd) field.get(banner);
    }

    /**
     * A loaded rewarded video is ready, plays in RewardAdActivity and its close reaches JS; an unloaded one loads then
     * shows; a show while another unit preloads plays its own unit's ad, and the other unit's load reports nothing.
     */
    @Test
    public void rewardVideoLoadsShowsAndCloses() {
        startAfterConsent();
        // loadVideoAd only starts the load; idle lets it complete before isVideoAdReady answers.
        ads.loadVideoAd("reward-1");
        idle();
        boolean[] ready = new boolean[1];
        // The answer comes through a callback whose first argument is a Boolean; the one-slot
        // array lets the lambda write it out, and the assertion right after shows the callback ran
        // before the call returned.
        ads.isVideoAdReady("reward-1", args -> ready[0] = (Boolean) args[0]);
        assertTrue(ready[0]);

        ads.showVideoAd("reward-1");
        idle();
        playIn(RewardAdActivity.class);
        // The ad was already loaded, so showing it adds only the close, with no second preload
        // event.
        assertEquals(List.of("onVideoPreloadSuccess", "onVideoAdClosed"), adEvents());

        // reward-2 was never loaded; because index 2 is the first event after the two above,
        // showing an unloaded unit loads and plays it with no preload event before its close.
        ads.showVideoAd("reward-2");
        idle();
        playIn(RewardAdActivity.class);
        assertEquals("onVideoAdClosed", adEvents().get(2));

        // reward-3 is still loading when reward-4 is shown; the exact list proves the played ad
        // belongs to reward-4 and that reward-3's load emits nothing at all.
        ReactContext.emittedEvents.clear();
        ads.loadVideoAd("reward-3");
        ads.showVideoAd("reward-4");
        idle();
        playIn(RewardAdActivity.class);
        assertEquals(List.of("onVideoAdClosed"), adEvents());
    }

    /** The same for the full-screen (chaping) ad through ChapingAdActivity, a show while another unit preloads too. */
    @Test
    public void chapingLoadsShowsAndCloses() {
        startAfterConsent();
        // Same sequence as the rewarded test, using the chaping calls and ChapingAdActivity.
        ads.loadChapingAd("chaping-1");
        idle();
        boolean[] ready = new boolean[1];
        ads.isChapingAdReady("chaping-1", args -> ready[0] = (Boolean) args[0]);
        assertTrue(ready[0]);

        ads.showChapingAd("chaping-1");
        idle();
        playIn(ChapingAdActivity.class);
        assertEquals(List.of("onChapingPreloadSuccess", "onChapingClosed"), adEvents());

        ads.showChapingAd("chaping-2");
        idle();
        playIn(ChapingAdActivity.class);
        // As above, index 2 shows that the unloaded chaping-2 emits only its close.
        assertEquals("onChapingClosed", adEvents().get(2));

        ReactContext.emittedEvents.clear();
        // chaping-3 is still loading while chaping-4 shows, and only chaping-4's close may appear.
        ads.loadChapingAd("chaping-3");
        ads.showChapingAd("chaping-4");
        idle();
        playIn(ChapingAdActivity.class);
        assertEquals(List.of("onChapingClosed"), adEvents());
    }

    /** The splash lies over the main screen with its brand strip and goes when it closes, each time one Splash shows. */
    @Test
    public void splashCoversTheScreenUntilItCloses() {
        startAfterConsent();
        // The splash is added straight to the decor view, so the decor's child count before and
        // after shows it arriving and leaving.
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        int before = decor.getChildCount();
        ads.showSplashAd("splash-1", "pangle", "slot-1");
        idle();
        assertEquals(before + 1, decor.getChildCount());
        // The new view is appended at index before; its second child is a group whose first child
        // is the brand image.
        ViewGroup splash = (ViewGroup) decor.getChildAt(before);
        ImageView brand = (ImageView) ((ViewGroup) splash.getChildAt(1)).getChildAt(0);
        // getCreatedFromResId compares the resource the drawable was made from, not its pixels.
        assertEquals(R.drawable.splash_brand_logo, shadowOf(brand.getDrawable()).getCreatedFromResId());

        // Advancing the main clock by five seconds runs the splash's timed work; plain idle()
        // would not move time, and afterwards the splash must have removed itself.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(splash.getParent());
        assertEquals(before, decor.getChildCount());

        // A Splash built directly and shown twice checks that one instance can be reused: each
        // show adds exactly one view and each close removes it again.
        Splash again = new Splash(main.getReactApplicationContext(), "splash-2", "pangle", "slot-1");
        for (int i = 0; i < 2; i++) {
            again.showSplashAd();
            idle();
            assertEquals(before + 1, decor.getChildCount());
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertEquals(before, decor.getChildCount());
        }
    }

    /** A banner given its info shows the ad; a load error reaches JS; a new info or a drop destroys the ad held. */
    @Test
    public void bannerShowsTheAdOrReportsTheError() throws Exception {
        startAfterConsent();
        ReactContext context = main.getReactApplicationContext();
        // The manager is found by its JS name, and views are created with a ThemedReactContext
        // wrapping main, as the React renderer would create them.
        RNBannerViewManager manager = (RNBannerViewManager) context.getViewManager("RNBannerView");
        ThemedReactContext themed = new ThemedReactContext(main.getReactApplicationContext(), main);
        BannerView banner = manager.createView(themed);
        // adId, width and height start a load; after idle the loaded ad view is the banner's only
        // child and no error event was sent.
        manager.setInfo(banner, JavaOnlyMap.from(Map.of("adId", "banner-1", "width", 300, "height", 90)));
        idle();
        assertEquals(1, banner.getChildCount());
        assertTrue(adEvents().isEmpty());

        BannerView noId = manager.createView(themed);
        // Without adId no ad loads: the view stays empty and a single onBannerError reaches JS.
        manager.setInfo(noId, JavaOnlyMap.from(Map.of("width", 300, "height", 90)));
        idle();
        assertEquals(0, noId.getChildCount());
        assertEquals(List.of("onBannerError"), adEvents());

        // The ad loaded for banner-1 is kept before the new info arrives so its state can be
        // checked after it is replaced.
        TTNativeExpressAd first = bannerAd(banner);
        manager.setInfo(banner, JavaOnlyMap.from(Map.of("adId", "banner-2", "width", 300, "height", 90)));
        idle();
        // isReady turning false on the mediation manager is how the test sees that destroy ran.
        assertFalse(first.getMediationManager().isReady());
        TTNativeExpressAd second = bannerAd(banner);
        assertTrue(second.getMediationManager().isReady());
        // Dropping the view destroys the ad it holds at that moment, which is the second one.
        manager.onDropViewInstance(banner);
        assertFalse(second.getMediationManager().isReady());
    }

    /** Nothing is started before consent; agreeing starts the SDK and preloads the default positions. */
    @Test
    public void agreeingStartsTheSdkAndTheDefaultPreload() {
        // The event list is static and may still hold events from another test, so it is cleared
        // before anything runs.
        ReactContext.emittedEvents.clear();
        // No consent flag is set here; PrivacyActivity shows its dialog, MainActivity starts, and
        // ten seconds of clock give any preload time to emit, yet none may.
        Robolectric.buildActivity(PrivacyActivity.class).setup();
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(adEvents().isEmpty());

        // Clicking agree must start the SDK before the looper runs again, since isSdkReady is
        // checked straight after.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_policy_agree).performClick();
        assertTrue(ElnoToAd.INSTANCE.isSdkReady());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Within one more second the reward preload reports first, then the chaping preload.
        assertEquals(List.of("onVideoPreloadSuccess", "onChapingPreloadSuccess"), adEvents());
        // isReady on this unit id confirms that the reward preload loaded exactly that unit.
        assertTrue(com.dalralia.elnoto.video.RewardVideo.Companion.isReady("YOUR_REWARD_VIDEO_AD_UNIT_ID"));
    }
}
