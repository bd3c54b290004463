package app.font;

import android.content.Context;

import compat.FontProviderRequest;

import java.util.concurrent.Callable;

public final class FontLoadTask implements Callable {
  public final int mode;
  public final String familyName;
  public final Context context;
  public final FontProviderRequest provider;
  public final int timeoutMs;

  public FontLoadTask(String familyName, Context context, FontProviderRequest request, int timeoutMs, int mode) {
    this.mode = mode;
    this.familyName = familyName;
    this.context = context;
    this.provider = request;
    this.timeoutMs = timeoutMs;
  }

  public final FontResult loadFont() {
    String family = this.familyName;
    Context context = this.context;
    FontProviderRequest provider = this.provider;
    int i = this.timeoutMs;
    switch (this.mode) {
      case 0:
        return FontLoader.loadTypeface(family, context, provider, i);
      default:
        try {
          return FontLoader.loadTypeface(family, context, provider, i);
        } catch (Throwable th) {
          return new FontResult(-3);
        }
    }
  }

  @Override
  public final Object call() {
    switch (this.mode) {
      case 0:
        return loadFont();
      default:
        return loadFont();
    }
  }
}
