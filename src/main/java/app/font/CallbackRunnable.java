/*
 * Runs one of three follow-up actions, chosen by kind, which are used to deliver font results.
 * Kind 0 hands a typeface to a builder's callback. Kind 1 forwards a result to a ResultDispatcher.
 * Any other kind runs a Callable on the current thread and posts a new kind-1 runnable through a
 * Handler, so the callback receives the value on that handler's thread.
 */
package app.font;

import android.graphics.Typeface;
import android.os.Handler;

import compat.FontCallback;
import listener.ResultCallback;
import request.FontRequestBuilder;

import java.util.concurrent.Callable;

public final class CallbackRunnable implements Runnable {
  public final int kind;
  /**
   * For the Callable kind this must be a Handler. The other kinds store it but never read it.
   */
  public final Object handler;
  public final Object target;
  public final Object result;

  public CallbackRunnable(Object outer, Object target, Object result, int kind) {
    this.kind = kind;
    this.handler = outer;
    this.target = target;
    this.result = result;
  }

  @Override
  public final void run() {
    Object result = this.result;
    Object callback = this.target;
    // 0: hand a typeface to the font callback, 1: deliver a result,
    // otherwise run the callable and post its result back through the handler
    switch (this.kind) {
      case 0:
        FontRequestBuilder builder = (FontRequestBuilder) callback;
        Typeface typeface = (Typeface) result;
        FontCallback fontCallback = (FontCallback) builder.callback;
        // A builder with no callback set drops the typeface silently.
        if (fontCallback != null) {
          fontCallback.onTypefaceRetrieved(typeface);
          break;
        }
        break;
      case 1:
        ((ResultDispatcher) callback).onResult(result);
        break;
      default:
        // If call() throws, the exception is discarded and the callback still runs, receiving
        // null.
        Object resultObj = null;
        try {
          resultObj = ((Callable) callback).call();
        } catch (Exception e) {
        }
        ResultCallback outerCallback = (ResultCallback) result;
        Handler handler = (Handler) this.handler;
        // The new runnable's first slot holds this runnable. Kind 1 never reads that slot; only
        // its target and result matter.
        CallbackRunnable callbackRunnable = new CallbackRunnable(this, outerCallback, resultObj, 1);
        handler.post(callbackRunnable);
        break;
    }
  }
}
