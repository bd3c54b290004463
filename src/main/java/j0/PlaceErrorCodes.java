package j0;

import android.os.Binder;

/**
 * Binder base that is itself an IMobileServicePlace.
 */
public abstract class PlaceErrorCodes extends Binder implements IMobileServicePlace {
    /**
     * A constant zero; this class only declares it.
     */
    public static final int SERVICE_ID = 0;
}
