/*
 * Stand-in for a helper of the native vector-map engine's Java side (the engine is a renderer and is not
 * rebuilt here): runs a task later on the UI thread. The stand-in's callbacks reach the app through it.
 */
package com.allerel.util.concurrency;

import android.os.Handler;
import android.os.Looper;

public final class UiThread {
    private UiThread() {
    }

    public static void runLater(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
