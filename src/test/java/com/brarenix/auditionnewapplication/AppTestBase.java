package com.brarenix.auditionnewapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.StubBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on a free loopback port for each test, points Config at it (the host's
 * part), and signs in the seed user "asha" as the app's screens read it (DashboardActivity.username).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String USER = "asha";
    protected StubBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = StubBackend.start(0);
        Config.hostname = backend.url() + "app_api/";
        Config.servername = backend.url();
        DashboardActivity.username = USER;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Runs the main looper until the condition holds: AsyncTasks work on real threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** An intent for the screen with extras given as name, value pairs. */
    protected static Intent intent(Class<? extends Activity> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    protected static <T extends Activity> T launch(Class<T> screen, String... extras) {
        return Robolectric.buildActivity(screen, intent(screen, extras)).setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** A copy of the table, taken under the backend's lock so that a request in flight can't change it midway. */
    protected List<Map<String, String>> rows(String table) {
        synchronized (backend) {
            return new ArrayList<>(backend.rows(table));
        }
    }

    /** Waits for the AsyncTasks until the activity starts another screen, and returns that intent. */
    protected static Intent awaitStarted(Activity activity) {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    /** Empties DashboardActivity's per-page static lists (the feed and PlayVideoActivity fill them by position). */
    protected static void clearFeedLists() {
        DashboardActivity.AllVideosUserIdsArrayList.clear();
        DashboardActivity.AllVideosObject.clear();
        DashboardActivity.AllPlayImageViewObject.clear();
        DashboardActivity.AllHeartLikeImageViewObject.clear();
        DashboardActivity.AllLikeUnlikeManage.clear();
        DashboardActivity.AllAudioTitleTextViewArrayList.clear();
        DashboardActivity.AllAudioTitleImageRotateArrayList.clear();
    }

    /** The VideoPlayAdapter page at a position (the parent of its video view). */
    protected static View page(int position) {
        return (View) DashboardActivity.AllVideosObject.get(position).getParent();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A finger drag from (x1, y1) to (x2, y2) in 80 ms, fed to sink (an activity's dispatchTouchEvent, a filter). */
    protected static void fling(Consumer<MotionEvent> sink,
                                float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            sink.accept(MotionEvent.obtain(t, t + 20 * i, action,
                    x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** One tap, or two 75 ms apart (a double tap), at (x, y); then a second passes. */
    protected static void tap(Consumer<MotionEvent> sink, float x, float y, int taps) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 2 * taps; i++) {
            sink.accept(MotionEvent.obtain(t + 75 * (i - i % 2), t + 75 * i,
                    i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Row i of a list as the list shows it once scrolled there (its own layout binds the row). */
    protected static View row(RecyclerView list, int i) {
        list.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Lets a pager's page scroll run to its end (a minute passes), as the device's frames would draw it. */
    protected static void settle(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        pager.computeScroll();
        pager.computeScroll();
    }
}
