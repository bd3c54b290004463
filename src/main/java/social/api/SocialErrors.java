/*
 * Abstract Binder base implementing SocialServiceHandle, with SERVICE_ID fixed at 0.
 */
package social.api;

import android.os.Binder;

public abstract class SocialErrors extends Binder implements SocialServiceHandle {
    public static final int SERVICE_ID = 0;
}
