/*
 * Walks a first launch from the launcher intent: the privacy dialog, each linked policy page, and
 * the agree button into MainActivity. A second launch shows where the app goes once consent is
 * stored. Activities are built only from the intents the previous one started, in that order.
 * Nothing is asserted; it prints what it finds, so a missing view or an unexpected activity shows
 * up as an exception.
 */
package com.dalralia.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.Spanned;
import android.widget.TextView;

import com.dalralia.android.douyina.R;
import com.dalralia.main.MainActivity;
import com.dalralia.elnoto.ElnoToAd;
import com.dalralia.privacy.PrivacyHelper;
import com.dalralia.privacy.TouchableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user does, from the launcher, under Robolectric, and prints what it shows.
 * Run with the README's start command; its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        // The class named in the intent's component is loaded by name, and setup runs it through
        // create, start and resume.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launcher = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        launcher.putExtra("pushData", "{\"page\":\"home\"}");
        System.out.println("launcher: " + launcher.getComponent().getClassName() + " with extras " + launcher.getExtras());
        Activity privacy = start(launcher);

        // The launcher activity is expected to have shown the privacy dialog, the latest dialog
        // Robolectric knows of.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(R.id.privacy_policy_content);
        System.out.println("dialog shown: " + dialog.isShowing());
        System.out.println("  title: " + ((TextView) dialog.findViewById(R.id.privacy_policy_title)).getText());
        System.out.println("  text: " + content.getText());

        Spanned text = (Spanned) content.getText();
        // Each link must start exactly one activity that has tv_title and web_view, or the chained
        // calls throw.
        for (TouchableSpan span : text.getSpans(0, text.length(), TouchableSpan.class)) {
            span.onClick(content);
            Activity page = start(shadowOf(privacy).getNextStartedActivity());
            System.out.println("link " + text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)) + " -> "
                    + page.getClass().getSimpleName() + " titled " + ((TextView) page.findViewById(R.id.tv_title)).getText()
                    + " at " + shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        }

        // This prints whether the ad SDK was started before the user agreed.
        System.out.println("ad SDK started before consent: " + ElnoToAd.INSTANCE.isSdkReady());
        System.out.println("tap: " + ((TextView) dialog.findViewById(R.id.privacy_policy_agree)).getText());
        dialog.findViewById(R.id.privacy_policy_agree).performClick();
        Intent next = shadowOf(privacy).getNextStartedActivity();
        // The cast fails if agreeing opens anything but MainActivity.
        MainActivity main = (MainActivity) start(next);
        System.out.println("consent stored: " + PrivacyHelper.INSTANCE.isPrivacyAgreed() + ", ad SDK started: " + ElnoToAd.INSTANCE.isSdkReady());
        System.out.println("opened: " + main.getClass().getName() + " with extras " + main.getIntent().getExtras());
        System.out.println("  React modules: " + main.getReactApplicationContext().getNativeModules().keySet());

        Activity again = start(launcher);
        Intent straight = shadowOf(again).getNextStartedActivity();
        System.out.println("second launch goes straight to: " + straight.getComponent().getClassName()
                + " (dialog shown: " + (ShadowDialog.getLatestDialog() != dialog) + ")");
    }
}
