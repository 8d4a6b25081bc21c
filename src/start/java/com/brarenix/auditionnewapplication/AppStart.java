/*
 * Runs the app once on the host and reports the screen it reaches. main runs the start test
 * through JUnitCore, prints each failure's trace and sets the exit code from the result. start
 * points Config at a backend URL, builds MainActivity and follows each screen that a finishing
 * activity starts. It then runs the main looper for about three seconds so background work can
 * post its results, and prints the visible text of the screen that ends up shown.
 */
package com.brarenix.auditionnewapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, where Robolectric is the Android host: points Config at the backend
 * URL of the "backend" system property, launches MainActivity, follows the screens it opens and prints
 * the one that shows with its visible texts. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // The test class runs under RobolectricTestRunner, as its @RunWith requires, even when it
        // is launched from a plain main.
        Result result = JUnitCore.runClasses(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 0 means every test passed and 1 means at least one failed, which lets a
        // calling script check the outcome.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String url = System.getProperty("backend", "http://127.0.0.1:8080/");
        Config.hostname = url + "app_api/";
        Config.servername = url;
        Activity shown = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next;
        // The loop only moves to the next screen when the current one is finishing and has started
        // another activity. A screen that stays open ends the loop, even if it queued another
        // start.
        while (shown.isFinishing() && (next = shadowOf(shown).getNextStartedActivity()) != null) {
            // The class named in the intent's component is loaded by name and cast to an Activity
            // type, which is why the method suppresses unchecked warnings.
            Class<? extends Activity> screen =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            shown = Robolectric.buildActivity(screen, next).setup().get();
        }
        // Thirty rounds of idling followed by a 100 ms sleep give about three seconds, during
        // which tasks on real threads can finish and post their results to the main looper.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(shown.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown also checks ancestors, so returning here skips the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint; a null hint turns into the string "null", and
            // the check below filters that out.
            String shown = text.getText().length() > 0 ? text.getText().toString() : "" + text.getHint();
            if (!shown.isEmpty() && !shown.equals("null")) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
