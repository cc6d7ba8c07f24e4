/*
 * Drives PrivacyActivity's consent dialog under Robolectric. Each test launches the activity,
 * takes the dialog it shows from ShadowDialog, and clicks its agree, not-now or link views.
 * Consent lives in PrivacyHelper.INSTANCE: the agree button writes it, and the next launch reads
 * it to skip the dialog. Links in the dialog text are TouchableSpan instances whose clicks start
 * WebViewActivity. The test builds that activity from the recorded intent to check its title and
 * loaded URL.
 */
package com.dalralia.privacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dalralia.android.douyina.R;
import com.dalralia.main.MainActivity;
import com.dalralia.utils.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    /**
     * Runs create, start and resume, so the dialog is already showing when this returns.
     */
    private PrivacyActivity launch(Intent intent) {
        return Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
    }

    /** Agreeing stores consent and opens MainActivity with the launch extras; the next launch goes straight on. */
    @Test
    public void agreeStoresConsentAndOpensMainWithExtras() {
        // The pushData extra checks that launch extras are carried across to MainActivity.
        Intent launchIntent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class).putExtra("pushData", "p1");
        PrivacyActivity activity = launch(launchIntent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(PrivacyHelper.INSTANCE.isPrivacyAgreed());

        dialog.findViewById(R.id.privacy_policy_agree).performClick();

        assertTrue(PrivacyHelper.INSTANCE.isPrivacyAgreed());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("pushData"));
        assertTrue(activity.isFinishing());

        // Same intent again: with consent now stored, the activity forwards straight to
        // MainActivity and finishes without waiting on the dialog.
        PrivacyActivity again = launch(launchIntent);
        Intent straight = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), straight.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    /** Not now leaves consent unstored and ends the screen. */
    @Test
    public void notNowEndsWithoutConsent() {
        PrivacyActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_policy_notnow).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(PrivacyHelper.INSTANCE.isPrivacyAgreed());
        // No activity is started at all, so refusing leaves the user outside the app rather than
        // in MainActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Each link of the consent text opens its legal page with its title. */
    @Test
    public void linksOpenTheLegalPagesWithTheirTitles() {
        PrivacyActivity activity = launch(new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.privacy_policy_content);
        Spanned text = (Spanned) content.getText();
        TouchableSpan[] spans = text.getSpans(0, text.length(), TouchableSpan.class);
        // The loop pairs spans[i] with titles[i], so the two links must come back in the order of
        // the titles array.
        assertEquals(2, spans.length);
        String[] titles = {"服务协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            // Each span covers exactly its title inside the 《》 brackets, so the tappable text is
            // the bracketed name and nothing around it.
            assertEquals("《" + titles[i] + "》", text.subSequence(text.getSpanStart(spans[i]), text.getSpanEnd(spans[i])).toString());
            spans[i].onClick(content);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());

            // Built from the recorded intent, so the title and url extras the span put there are
            // the ones WebViewActivity reads.
            WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
            assertEquals(titles[i], ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
            ShadowWebView webView = shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view));
            // The WebView must have loaded the same url the link passed in the intent.
            assertEquals(page.getStringExtra("url"), webView.getLastLoadedUrl());
        }
    }
}
