/*
 * Wraps each task so that its new thread drops to background priority before running it.
 */
package app.font;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the font loader's "fonts-androidx" threads, run at background priority.
 */
public final class FontThreadFactory implements ThreadFactory {
  @Override
  public final Thread newThread(final Runnable runnable) {
    Runnable background = new Runnable() {
      @Override
      public final void run() {
        // This is set inside run because setThreadPriority applies to the calling thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        runnable.run();
      }
    };
    return new Thread(background, "fonts-androidx");
  }
}
