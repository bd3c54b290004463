/*
 * Checks that EmojiInitializer's load reports back on its own background thread named
 * EmojiCompatInitializer, whether the metadata loads or fails.
 */
package app.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.emoji2.text.EmojiCompat;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiInitializerTest {
  @Test
  public void loadsOnTheNamedBackgroundThread() throws Exception {
    // Both callbacks record the thread and release the latch, so the test accepts either outcome
    // and checks only the thread name.
    final AtomicReference<String> thread = new AtomicReference<>();
    final CountDownLatch reported = new CountDownLatch(1);
    EmojiCompat.MetadataRepoLoaderCallback callback = new EmojiCompat.MetadataRepoLoaderCallback() {
      @Override
      public void onLoaded(Object result) {
        thread.set(Thread.currentThread().getName());
        reported.countDown();
      }

      @Override
      public void onFailed(Throwable error) {
        thread.set(Thread.currentThread().getName());
        reported.countDown();
      }
    };

    new EmojiInitializer(RuntimeEnvironment.getApplication(), 1).load(callback);

    // The 5-second wait keeps a callback that never arrives from hanging the test; await then
    // returns false and the assertion fails.
    assertTrue(reported.await(5, TimeUnit.SECONDS));
    assertEquals("EmojiCompatInitializer", thread.get());
  }
}
