/*
 * Holds a context and a text and, when run, makes and shows a short toast with them.
 */
package compat;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast; posted to the main looper.
 */
public final class ToastRunnable implements Runnable {
    public final Context context;
    public final String message;

    public ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
