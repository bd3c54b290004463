package app.font;

import android.net.Uri;

/**
 * One font row a font provider returns: the file's uri, its index in a collection file, weight,
 * italic, and the row's result code (0 when the file can be had).
 */
public final class FontEntry {
  public final Uri uri;
  /**
   * 0 when the provider gives no index.
   */
  public final int ttcIndex;
  /**
   * 400, the regular weight, when the provider gives no weight.
   */
  public final int weight;
  public final boolean italic;
  public final int resultCode;

  public FontEntry(Uri uri, int ttcIndex, int weight, boolean italic, int resultCode) {
    this.uri = uri;
    this.ttcIndex = ttcIndex;
    this.weight = weight;
    this.italic = italic;
    this.resultCode = resultCode;
  }
}
