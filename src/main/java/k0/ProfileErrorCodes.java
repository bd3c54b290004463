package k0;

import android.os.Binder;

/**
 * Binder base that is itself an IMobileServiceProfile.
 */
public abstract class ProfileErrorCodes extends Binder implements IMobileServiceProfile {
    /**
     * A constant zero; this class only declares it.
     */
    public static final int SERVICE_ID = 0;
}
