/*
 * Each turn of the loop sleeps 50 ms and also advances the main looper by 50 ms, so work on other
 * threads and posted delays both make progress. Whichever activity was started since the last turn
 * is then built. The loop runs at most 600 turns, about 30 s of looper time, and the test fails if
 * no home panels appear. homeShown searches the view tree for a PanelRecyclerAdapter with rows;
 * show describes the screen and saves it as a PNG.
 */
package com.peltador.pk.eighthclassresult;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.allactivities.SplashActivity;
import com.peltador.pk.eighthclassresult.dataadapters.PanelRecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start: `mvn test -Dtest=StartApp`. Runs the server stand-in, launches SplashActivity with the launcher
 * intent under Robolectric and does what Android would do: waits out the delays, starts each activity the app
 * starts and runs the main looper, until the home panels are on screen. Prints each screen and saves a PNG of
 * each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The port comes from the stub.port system property, with a default.
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 18089));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
            Activity current = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            show(current, 1);
            int screen = 1;
            for (int i = 0; i < 600 && !homeShown(current); i++) {
                // The real sleep gives threads outside the looper time to answer; idleFor only
                // moves the looper clock.
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // A start may be recorded on the application's shadow or on the current activity's
                // shadow; the application is checked first.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next == null) next = shadowOf(current).getNextStartedActivity();
                if (next != null) {
                    // asSubclass throws if the started component is not an Activity.
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    current = Robolectric.buildActivity(type, next).setup().get();
                    show(current, ++screen);
                }
            }
            if (!homeShown(current)) throw new AssertionError("the home panels did not show");
            // The home screen is shown once more, now with its panels filled.
            show(current, ++screen);
        } finally {
            server.stop();
        }
    }

    private static boolean homeShown(Activity activity) {
        return find(activity.getWindow().getDecorView()) > 0;
    }

    /** Item count of the PanelRecyclerAdapter on screen, 0 when none. */
    private static int find(View view) {
        // Depth-first; the first PanelRecyclerAdapter with items wins. One with zero items returns
        // 0, so the search carries on.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof PanelRecyclerAdapter) {
            return ((RecyclerView) view).getAdapter().getItemCount();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                int n = find(((ViewGroup) view).getChildAt(i));
                if (n > 0) return n;
            }
        }
        return 0;
    }

    private static void show(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder out = new StringBuilder("Screen " + screen + ": " + activity.getClass().getSimpleName()
                + " \"" + activity.getTitle() + "\"\n");
        describe(root, out);
        System.out.print(out);
        // Under Robolectric the decor view has no size until it is measured and laid out; 1080 by
        // 1920 fixes the bitmap's frame.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Saved as target/screen-N-Name.png; FileOutputStream throws if the target directory is
        // missing.
        File png = new File("target", "screen-" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 makes no difference.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  saved " + png.getPath());
    }

    private static void describe(View view, StringBuilder out) {
        // A view that is not visible is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // The else-if chain gives each view at most one line, but its children are still
        // described.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  text: ").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            out.append("  list: ").append(((RecyclerView) view).getAdapter().getClass().getSimpleName())
                    .append(", ").append(((RecyclerView) view).getAdapter().getItemCount()).append(" rows\n");
        } else if (view instanceof WebView) {
            out.append("  web page: ").append(((WebView) view).getUrl()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
