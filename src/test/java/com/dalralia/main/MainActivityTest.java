/*
 * Checks that MainActivity owns the React context built from the application's React host, reads
 * the navigate_to and permission extras of its launch intent and of later intents, and keeps the
 * same context after recreation while the context's current activity follows the new instance.
 */
package com.dalralia.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The React context is built from the package list, the launch extras are handled, a recreated screen keeps it. */
    @Test
    public void hostsTheReactContextAndHandlesLaunchExtras() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("navigate_to", "login")
                .putExtra("permission", "audio");
        // The "audio" permission extra turns into a RECORD_AUDIO request made during setup.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity activity = controller.get();

        ReactApplicationContext context = activity.getReactApplicationContext();
        assertSame(context, MainApplication.getInstance().getReactHost().getCurrentReactContext());
        assertSame(activity, context.getCurrentActivity());
        assertEquals("login", activity.pendingNavigateTo);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // newIntent goes to the live activity and replaces its pendingNavigateTo.
        controller.newIntent(new Intent().putExtra("navigate_to", "vip"));
        assertEquals("vip", activity.pendingNavigateTo);

        // recreate builds a new activity instance, yet the context is the same object and its
        // current activity is the new one.
        controller.recreate();
        assertSame(context, controller.get().getReactApplicationContext());
        assertSame(controller.get(), context.getCurrentActivity());
    }
}
