/*
 * Supplies emoji metadata loading for EmojiCompat. load builds a pool with at most one worker and
 * hands an EmojiLoadTask this loader, the callback and the pool, so loading runs off the calling
 * thread. The context kept at construction is the one the task can reach through this loader.
 */
package app.compat;

import android.content.Context;

import androidx.emoji2.text.BackgroundThreadFactory;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.EmojiLoadTask;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class EmojiInitializer implements EmojiCompat.MetadataRepoLoader {
    public final Context context;

    /**
     * With type 1 the application context is stored instead of the given one, so the loader holds
     * no reference to a shorter-lived context such as an activity.
     */
    public EmojiInitializer(Context context, int type) {
        if (type != 1) {
            this.context = context;
            return;
        }
        this.context = context.getApplicationContext();
    }

    @Override
    public final void load(EmojiCompat.MetadataRepoLoaderCallback loaderCallback) {
        BackgroundThreadFactory threadFactory = new BackgroundThreadFactory("EmojiCompatInitializer");
        // loading runs on the EmojiCompatInitializer thread
        ThreadPoolExecutor loadEmojiThreadPoolExecutor = new ThreadPoolExecutor(
                0,
                1,
                15L,
                TimeUnit.SECONDS,
                new LinkedBlockingDeque(),
                threadFactory);
        // Core size 0, maximum 1 and an unbounded deque give a single worker that runs queued
        // tasks in order. Allowing core timeout together with the 15 second keep-alive lets that
        // thread end once it is idle.
        loadEmojiThreadPoolExecutor.allowCoreThreadTimeOut(true);

        // The pool itself is passed to the task along with the callback.
        loadEmojiThreadPoolExecutor.execute(new EmojiLoadTask(this, loaderCallback, loadEmojiThreadPoolExecutor));
    }
}
