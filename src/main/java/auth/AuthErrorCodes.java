package auth;

import android.os.Binder;

/**
 * Binder base that is itself an IMobileServiceAuth.
 */
public abstract class AuthErrorCodes extends Binder implements IMobileServiceAuth {
    /**
     * A constant zero; this class only declares it.
     */
    public static final int SERVICE_ID = 0;
}
