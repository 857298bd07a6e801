/*
 * Starts activities the way the app hands them on to each other: MainActivity is set up directly,
 * and any later screen is built from the Intent its caller last started. Using that Intent keeps
 * its extras, and checking its target class makes a test fail early when a click opens the wrong
 * screen. idle runs pending main-looper work.
 */
package com.garnetor.kafwebbrowser;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the screens the way the app hands them on. */
class Screens {

    static MainActivity main() {
        // setup drives the activity through its start-up lifecycle until it is visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity that {@code from} asked for last, which must be {@code cls}. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the Intent off the started queue, so each one can be used only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Starts MainActivity, picks menu item {@code itemId} and starts the screen it asks for. */
    static <T extends Activity> T fromMenu(int itemId, Class<T> cls) {
        MainActivity main = main();
        shadowOf(main).clickMenuItem(itemId);
        return next(main, cls);
    }

    static void idle() {
        // Runs every task queued on the main looper, such as dialog button handlers.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
