package g0;

import android.os.Binder;

/**
 * Binder base that is itself an ICommonService.
 */
public abstract class CommonServiceIds extends Binder implements ICommonService {
    /**
     * A constant zero; this class only declares it.
     */
    public static final int SERVICE_ID = 0;
}
