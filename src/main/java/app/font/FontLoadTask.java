/*
 * Loads a typeface on whatever thread calls it, by passing the stored family name, context,
 * request and style to FontLoader.loadTypeface. The mode decides how failures surface.
 */
package app.font;

import android.content.Context;

import compat.FontProviderRequest;

import java.util.concurrent.Callable;

public final class FontLoadTask implements Callable {
  public final int mode;
  public final String familyName;
  public final Context context;
  public final FontProviderRequest provider;
  public final int style;

  public FontLoadTask(String familyName, Context context, FontProviderRequest request, int style, int mode) {
    this.mode = mode;
    this.familyName = familyName;
    this.context = context;
    this.provider = request;
    this.style = style;
  }

  public final FontResult loadFont() {
    String family = this.familyName;
    Context context = this.context;
    FontProviderRequest provider = this.provider;
    int style = this.style;
    switch (this.mode) {
      case 0:
        return FontLoader.loadTypeface(family, context, provider, style);
      // In every mode except 0, any Throwable from loading becomes a FontResult with status -3
      // instead of propagating.
      default:
        try {
          return FontLoader.loadTypeface(family, context, provider, style);
        } catch (Throwable th) {
          return new FontResult(-3);
        }
    }
  }

  @Override
  public final Object call() {
    // Both branches delegate to loadFont, so mode matters only for the exception handling there.
    switch (this.mode) {
      case 0:
        return loadFont();
      default:
        return loadFont();
    }
  }
}
