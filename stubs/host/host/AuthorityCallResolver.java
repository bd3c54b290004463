// The host's part (not app code): ContentResolver.call(Uri, ...) as Android 10 and later do it, by the uri's
// authority alone (Robolectric's resolver needs a content: scheme). The app calls the mobile service's
// open-session provider with a uri that has an authority and no scheme.
package host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

@Implements(ContentResolver.class)
public class AuthorityCallResolver extends ShadowContentResolver {
    @Implementation
    @Override
    protected Bundle call(Uri uri, String method, String arg, Bundle extras) {
        ContentProvider provider = getProvider(new Uri.Builder().scheme("content").authority(uri.getAuthority()).build());
        // Unknown authority gives null; Android throws IllegalArgumentException.
        return provider == null ? null : provider.call(method, arg, extras);
    }
}
