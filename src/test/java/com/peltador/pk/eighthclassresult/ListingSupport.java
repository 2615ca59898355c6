/*
 * Static helpers shared by the listing and player tests. They open a listing activity with the
 * extras a category tile puts, lay out a RecyclerView so its rows exist, switch Robolectric's
 * active network on or off, and replace the private static retrofit field of ServiceLocator by
 * reflection so the app's requests either hit a failing path or wait on a latch. That field is
 * global state: serverAnswersErrors(false) sets it back to null, and every test here that replaces
 * it calls that in a finally block. recreateWhileLoading must follow serverAnswersLate, because it
 * expects the screen's loading dialog to still be showing.
 */
package com.peltador.pk.eighthclassresult;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltador.pk.eighthclassresult.utilities.ServiceLocator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import stubserver.StubServer;

/** What the list and player tests share. */
final class ListingSupport {

    /**
     * Private constructor; the class only holds static helpers.
     */
    private ListingSupport() {
    }

    /** The screen built with the extras the category tiles put. */
    static <T extends Activity> T openListing(Class<T> screen, String categoryJson) {
        // Starts the test server before the activity is built, so the screen's first request has
        // somewhere to go.
        AppTestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("CatgeroryObject", categoryJson).putExtra("source", 200);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The list once its rows are in. */
    static RecyclerView loaded(Activity screen, int list) {
        RecyclerView rows = screen.findViewById(list);
        // An adapter being set is the sign the rows arrived; callers then count or read items.
        AppTestSupport.idleUntil(() -> rows.getAdapter() != null);
        return rows;
    }

    /** The laid-out row at an adapter position. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out; 1080 by 6000
        // px exactly makes room for several rows, and a position that does not fit in 6000 px gets
        // no holder and fails the assertion below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void online(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info reads as offline; otherwise a connected Wi-Fi network is
        // reported.
        shadowOf(manager).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Points the app's server client at a path answered with 404 (false: back to normal). */
    static void serverAnswersErrors(boolean failing) throws Exception {
        // The field is private and static, so it is opened with setAccessible and set on a null
        // instance.
        Field client = ServiceLocator.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        // false stores null, the value the finally blocks use to undo either swap; true points
        // every request under the /down/ path, which per the comment above answers 404.
        client.set(null, !failing ? null : new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/down/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build());
    }

    /** Holds the app's server requests until the returned latch is opened; serverAnswersErrors(false) undoes it. */
    static CountDownLatch serverAnswersLate() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        Field client = ServiceLocator.class.getDeclaredField("retrofit");
        client.setAccessible(true);
        client.set(null, new Retrofit.Builder()
                .baseUrl("http://127.0.0.1:" + StubServer.DEFAULT_PORT + "/")
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    try {
                        // Blocks the request on OkHttp's thread, not the main thread, until the
                        // test counts the latch down; an interrupt becomes an IOException, so the
                        // call fails instead of waiting for ever.
                        answer.await();
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                    // Once released, the request goes on unchanged to the server root.
                    return chain.proceed(chain.request());
                }).build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build());
        return answer;
    }

    /**
     * Turns the screen while its request is held by serverAnswersLate: the old screen's loading dialog
     * must go with it. Then lets the answer through and returns the old screen.
     */
    static <A extends Activity> A recreateWhileLoading(ActivityController<A> screen, CountDownLatch answer) {
        A old = screen.get();
        // Taken before recreate, so it is the old screen's dialog.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        screen.recreate();
        // Recreation alone must dismiss the old screen's dialog, before any answer has come.
        assertFalse("dialog left on the old screen", loading.isShowing());
        // Released only after recreate, so the answer arrives while the new screen exists.
        answer.countDown();
        return old;
    }

    /** Waits for the "server under maintenance" dialog and returns it. */
    static AlertDialog maintenanceDialog() {
        // Waits for an alert whose message holds "Maintaince", so another alert shown first does
        // not match; String.valueOf turns a null message into "null" instead of throwing.
        AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("Maintaince"));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static long requestsTo(String path) {
        // Counts recorded requests equal to the path exactly; tests compare the count before and
        // after an action to see whether it sent a request.
        return StubServer.requests().stream().filter(path::equals).count();
    }
}
