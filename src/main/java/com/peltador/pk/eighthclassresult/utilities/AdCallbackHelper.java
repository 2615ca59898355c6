package com.peltador.pk.eighthclassresult.utilities;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs an action on the main thread after a delay, e.g. while a loading dialog is shown before an
 * interstitial.
 */
public class AdCallbackHelper {

    public interface ActionListener {
        void onFinish();
    }

    public static void runAfterDelay(long delayMs, final ActionListener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onFinish();
            }
        }, delayMs);
    }
}
