package com.peltador.pk.eighthclassresult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.FileProvider;

import com.peltador.pk.eighthclassresult.allactivities.ActivityMain;
import com.peltador.pk.eighthclassresult.fragments.HomeFragment;
import com.peltador.pk.eighthclassresult.utilities.AdManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: the server stand-in, running the main looper, and following started screens. */
public final class AppTestSupport {

    private static StubServer server;

    private AppTestSupport() {
    }

    /** Starts the server stand-in once for the whole run (its threads are daemons). */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start();
            } catch (UncheckedIOException alreadyRunning) {
                throw new AssertionError("port " + StubServer.DEFAULT_PORT + " is taken", alreadyRunning);
            }
        }
        return server;
    }

    /** Runs the main looper (and its clock) until the condition holds, for about fifteen seconds at most. */
    public static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("condition not reached in time", done.getAsBoolean());
    }

    /** Starts the main screen as the splash does and waits until the home data is in and its settings are stored. */
    public static ActivityMain openHome() {
        return openHomeScreen().get();
    }

    /** As openHome, with the controller, so that a test can recreate the main screen. */
    public static ActivityController<ActivityMain> openHomeScreen() {
        server();
        forgetEarlierTests();
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        idleUntil(() -> HomeFragment.dataReceived);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Clears what one app process never sees change but Robolectric carries from an earlier test: FileProvider's
     * cached roots (each test has new storage folders) and an ad load whose answer went with that test's looper.
     */
    public static void forgetEarlierTests() {
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Field loading = AdManager.class.getDeclaredField("loading");
            loading.setAccessible(true);
            loading.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that `from` started last, checked to be of the expected type and started the way Android would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The first shown TextView under root whose text is exactly the given one, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger tap (down, up) on the centre of the shown row of a RecyclerView at the adapter position. */
    public static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertNotNull("row " + position + " is not shown", row);
        float x = (row.getLeft() + row.getRight()) / 2f, y = (row.getTop() + row.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
