/*
 * Abstract binder base for the service side, holding only a constant DEFAULT_VALUE of zero.
 */
package sa.talvetix;

import android.os.Binder;

public abstract class SaServiceStub extends Binder implements SaService {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }
}
