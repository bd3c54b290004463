/*
 * Serves fonts to the font loader tests. query returns one row only when the first selection
 * argument equals FAMILY, and an empty cursor otherwise. openFile copies the bundled font resource
 * into the cache directory and returns a read-only descriptor for the copy.
 */
package app.font;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Test font provider in the font-provider contract: a query for FAMILY answers one row (file 1,
 * weight 400, upright, result 0); file 1 (content://authority/file/1) is fonts/DejaVuSansMono-Oblique.ttf
 * from the test resources.
 */
public class TestFontProvider extends ContentProvider {
  public static final String FAMILY = "name=DejaVu Sans Mono";
  /**
   * The column order gives each value in the row that query adds its meaning, so the two must
   * change together.
   */
  public static final String[] COLUMNS = {"_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code"};

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    MatrixCursor cursor = new MatrixCursor(COLUMNS);
    // The family is matched in selectionArgs[0], not in selection; a null or empty array yields a
    // cursor with no rows.
    if (selectionArgs != null && selectionArgs.length > 0 && FAMILY.equals(selectionArgs[0])) {
      cursor.addRow(new Object[] {1L, 1L, 0, null, 400, 0, 0});
    }
    return cursor;
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    // Only the last path segment is checked, so any URI ending in 1 opens the font and every other
    // URI throws FileNotFoundException.
    if (!"1".equals(uri.getLastPathSegment())) {
      throw new FileNotFoundException(uri.toString());
    }
    // Each open rewrites the same provided.ttf in the cache directory, replacing the previous
    // copy.
    File file = new File(getContext().getCacheDir(), "provided.ttf");
    try (InputStream in = TestFontProvider.class.getResourceAsStream("/fonts/DejaVuSansMono-Oblique.ttf");
        OutputStream out = new FileOutputStream(file)) {
      byte[] buffer = new byte[8192];
      int read;
      while ((read = in.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
    } catch (Exception e) {
      // Any copy error, including a missing resource stream, surfaces as FileNotFoundException,
      // the one checked exception openFile may throw.
      throw new FileNotFoundException(e.toString());
    }
    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
