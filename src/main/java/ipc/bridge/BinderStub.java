/*
 * Abstract Binder base that implements ServiceInterface, with SERVICE_ID fixed at 0.
 */
package ipc.bridge;

import android.os.Binder;

public abstract class BinderStub extends Binder implements ServiceInterface {
    public static final int SERVICE_ID = 0;
}
