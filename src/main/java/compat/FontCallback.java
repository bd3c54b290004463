package compat;

import android.graphics.Typeface;

/**
 * Told the typeface a font request retrieved.
 */
public interface FontCallback {
  /**
   * Receives the retrieved typeface; this interface has no failure method.
   */
  void onTypefaceRetrieved(Typeface typeface);
}
