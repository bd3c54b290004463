/*
 * Drives FontLoader.loadTypeface against a font provider registered in Robolectric. A font that is
 * found comes back with status 0 and is kept in FontLoader.cache under its family name. An
 * authority that nothing registers gives status -1 and no typeface.
 */
package app.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.graphics.Typeface;

import compat.FontProviderRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontLoaderTest {
  static final String AUTHORITY = "app.font.test.fonts";

  @Test
  public void loadsFontFromProviderAndCachesIt() {
    Context context = RuntimeEnvironment.getApplication();
    ProviderInfo info = new ProviderInfo();
    info.authority = AUTHORITY;
    info.packageName = context.getPackageName();
    info.name = TestFontProvider.class.getName();
    // The provider has to be registered with the package manager and created before the request,
    // or looking it up by authority finds nothing.
    shadowOf(context.getPackageManager()).addOrUpdateProvider(info);
    Robolectric.buildContentProvider(TestFontProvider.class).create(info);
    FontProviderRequest request = new FontProviderRequest(AUTHORITY, context.getPackageName(), TestFontProvider.FAMILY);

    FontResult result = FontLoader.loadTypeface("DejaVu Sans Mono", context, request, Typeface.NORMAL);

    assertEquals(0, result.statusCode);
    assertNotNull(result.typeface);
    assertSame(result.typeface, FontLoader.cache.get("DejaVu Sans Mono"));
    // A repeated load under the same name must yield the very instance held in the cache.
    assertSame(result.typeface, FontLoader.loadTypeface("DejaVu Sans Mono", context, request, Typeface.NORMAL).typeface);
  }

  @Test
  public void missingProviderGivesMinusOne() {
    Context context = RuntimeEnvironment.getApplication();
    // Neither this authority nor this package exists, so FontLoader cannot resolve a provider.
    FontProviderRequest request = new FontProviderRequest("app.font.test.absent", "app.font.test.absent", TestFontProvider.FAMILY);

    FontResult result = FontLoader.loadTypeface("Absent Family", context, request, Typeface.NORMAL);

    assertEquals(-1, result.statusCode);
    assertNull(result.typeface);
  }
}
