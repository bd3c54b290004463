package typefacecompat;

import android.content.Context;
import android.graphics.Typeface;

import app.font.FontEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds a Typeface from the font files a provider returned: the file nearest the asked style is
 * copied to a cache file and loaded from there.
 */
public final class FontFamilyBuilder {
  public static final FontFamilyBuilder instance = new FontFamilyBuilder();

  public final Typeface createTypeface(Context context, FontEntry[] fonts, int style) {
    // bold asks for weight 700, otherwise 400; a weight step counts more than the italic mismatch
    int wantWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
    boolean wantItalic = (style & Typeface.ITALIC) != 0;
    FontEntry best = null;
    int bestDiff = Integer.MAX_VALUE;
    for (FontEntry font : fonts) {
      // When bold italic is asked, a 700 upright font scores 1 and a 400 italic font scores 600.
      int diff = Math.abs(font.weight - wantWeight) * 2 + (font.italic == wantItalic ? 0 : 1);
      // The strict comparison keeps the earlier font on a tie; with no fonts, best stays null and
      // the catch returns null.
      if (best == null || diff < bestDiff) {
        best = font;
        bestDiff = diff;
      }
    }
    File file = null;
    try {
      file = File.createTempFile(".font", null, context.getCacheDir());
      InputStream in = context.getContentResolver().openInputStream(best.uri);
      try {
        OutputStream out = new FileOutputStream(file);
        try {
          byte[] buffer = new byte[8192];
          int read;
          while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
          }
        } finally {
          out.close();
        }
      } finally {
        in.close();
      }
      return Typeface.createFromFile(file.getPath());
    } catch (Exception e) {
      // Any failure, from creating the cache file to loading the font, gives null.
      return null;
    } finally {
      if (file != null) {
        // The cache file is removed on success and on failure alike.
        file.delete();
      }
    }
  }
}
