/*
 * Gives the app one toast entry point that can be called from network threads as well as from the
 * UI.
 */
package com.dralarex.bankexam.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dralarex.bankexam.MyApp;

public class ToastUtils {

    /**
     * Shows a short toast with the application context. Calls from other threads are posted to
     * the main thread.
     */
    public static void showShort(final String msg) {
        if (!Apputils.isMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Re-enters showShort on the main thread, where the check passes and the toast
                    // shows.
                    showShort(msg);
                }
            });
            return;
        }
        // The application context keeps the toast from holding an activity that may close.
        Toast.makeText(MyApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
