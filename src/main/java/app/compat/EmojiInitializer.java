package app.compat;

import android.content.Context;

import androidx.emoji2.text.h_2;
import androidx.emoji2.text.k_2;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Emoji loader that does its loading on a single background thread.
 */
public final class EmojiInitializer implements h_2 {
    public final Context context;

    /**
     * A type of 1 stores the application context, so no shorter-lived context is kept; any other
     * type stores the context as given.
     */
    public EmojiInitializer(Context context, int type) {
        if (type != 1) {
            this.context = context;
            return;
        }
        this.context = context.getApplicationContext();
    }

    @Override
    public final void a(android.support.v4.media.a_2 interfaceImplement) {
        androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
        // loading runs on the EmojiCompatInitializer thread
        ThreadPoolExecutor loadEmojiThreadPoolExecutor = new ThreadPoolExecutor(
                0,
                1,
                15L,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque(),
                threadFactory);
        // With at most one thread, tasks run in order, and the idle thread exits after 15 seconds
        // so it is not kept alive.
        loadEmojiThreadPoolExecutor.allowCoreThreadTimeOut(true);

        // The executor is handed to the task along with the callback.
        loadEmojiThreadPoolExecutor.execute(new k_2(this, interfaceImplement, loadEmojiThreadPoolExecutor));
    }
}
