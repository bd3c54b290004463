package collection;

import android.util.LruCache;

/**
 * Typefaces by family name, keeping the most recently used maxSize entries.
 */
public final class FontCache extends LruCache {
  /**
   * maxSize counts entries, since sizeOf is not overridden here.
   */
  public FontCache(int maxSize) {
    super(maxSize);
  }
}
