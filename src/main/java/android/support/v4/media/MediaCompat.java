package android.support.v4.media;

import android.content.Context;

public final class MediaCompat {
    // With the sign-in app installed, the device's authorization is read from the social service
    // rather than from the auth service.
    public static boolean shouldUseSocialService(Context context) {
        // Only whether the app is installed is checked, not whether it is enabled or its version.
        return AppHelpers.isSignInInstalled(context);
    }
}
