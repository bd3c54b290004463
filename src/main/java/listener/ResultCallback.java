package listener;

/**
 * Receives a result handed back from background work.
 */
public interface ResultCallback {
  /**
   * The result's type is set by the caller; implementers cast it.
   */
  void onResult(Object result);
}
