/*
 * Carries either a loaded typeface with status 0, or no typeface with a status code. FontLoader
 * uses negative codes for failures.
 */
package app.font;

import android.graphics.Typeface;

public final class FontResult {
  public final Typeface typeface;
  public final int statusCode;

  public FontResult(int statusCode) {
    this.typeface = null;
    this.statusCode = statusCode;
  }

  public FontResult(Typeface typeface) {
    this.typeface = typeface;
    this.statusCode = 0;
  }
}
