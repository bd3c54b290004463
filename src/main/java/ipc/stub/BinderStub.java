/*
 * Abstract Binder base implementing the bridge package's ServiceInterface, with SERVICE_ID fixed
 * at 0.
 */
package ipc.stub;

import android.os.Binder;

import ipc.bridge.ServiceInterface;

public abstract class BinderStub extends Binder implements ServiceInterface {
    public static final int SERVICE_ID = 0;
}
