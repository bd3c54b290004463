/*
 * Delivers a finished FontResult in one of two ways. Mode 0 forwards it to a ResultPair target and
 * turns a null result into status -3. Any other mode treats the target as a key into
 * FontLoader.pending: it takes and removes that key's waiter list under FontLoader.lock, then
 * passes the same result to each waiter.
 */
package app.font;

import collection.CompactMap;
import listener.ResultCallback;

import java.util.ArrayList;

public final class ResultDispatcher implements ResultCallback {
  public final int mode;
  public final Object target;

  public ResultDispatcher(int mode, Object target) {
    this.mode = mode;
    this.target = target;
  }

  @Override
  public final void onResult(Object obj) {
    switch (this.mode) {
      case 0:
        FontResult keyResultData = (FontResult) obj;
        // Both modes simply hand off to dispatch, which does the mode-specific work.
        dispatch(keyResultData);
        break;
      default:
        FontResult fontResult = (FontResult) obj;
        dispatch(fontResult);
        break;
    }
  }

  public final void dispatch(FontResult fontResult) {
    int i = 0;
    String key = null;
    switch (this.mode) {
      case 0:
        FontResult keyResultData = fontResult;
        if (keyResultData == null) {
          keyResultData = new FontResult(-3);
        }
        androidx.activity.result.ResultPair fontReply = (androidx.activity.result.ResultPair) this.target;
        fontReply.onFontResult(keyResultData);
        break;
      default:
        ArrayList result;
        synchronized (FontLoader.lock) {
          CompactMap arrayMap = FontLoader.pending;
          key = (String) this.target;
          ArrayList arrayList = (ArrayList) arrayMap.getOrDefault(key, null);
          // With no list for this key there are no waiters, so nothing is notified.
          if (arrayList == null) {
            return;
          }
          CompactMap arrayMap2 = FontLoader.pending;
          key = (String) this.target;
          // Removing the list under the lock means a second dispatch for the same key finds
          // nothing, so each waiter is called at most once.
          arrayMap2.remove(key);
          result = arrayList;
        }
        // Waiters run after the lock is released, so other threads are not blocked on
        // FontLoader.lock while the callbacks run. A null result passes through unchanged; mode-0
        // waiters then substitute -3.
        while (i < result.size()) {
          ResultDispatcher resultDispatcher = (ResultDispatcher) result.get(i);
          resultDispatcher.onResult(fontResult);
          i++;
        }
        break;
    }
  }
}
