/*
 * Builds the typed interface for the common service binder, chosen by the mode fixed at
 * construction. Mode 0, which the no-argument constructor uses, always returns null, so a
 * connection built that way can reach BOUND but never reports isConnected. Every other mode takes
 * the same path: reuse a same-process object that matches the descriptor, and otherwise wrap the
 * binder in a proxy.
 */
package app.service.bind;

import android.os.IBinder;
import android.os.IInterface;

import g0.CommonServiceProxy;
import g0.ICommonService;

public final class CommonServiceConnection extends BaseServiceConnection {
    /**
     * Selects the conversion in asInterface: 0 yields null, and any other value yields the common
     * service interface.
     */
    public final int mode;

    public CommonServiceConnection() {
        // Empty package, version, client id and action, the label "unknown", and no listener, so
        // state changes are only logged.
        super("", "unknown", "", "", "", null);
        this.mode = 0;
    }

    public CommonServiceConnection(
            String packageName,
            String label,
            String version,
            String clientId,
            StateListener listener,
            int mode) {
        // Unlike the other connections, this one does not take the action as an argument; every
        // instance carries the same fixed action string.
        super(
                packageName,
                label,
                version,
                clientId,
                "com.samsung.android.mobileservice.common.REQUEST_SERVICE",
                listener);
        this.mode = mode;
    }

    @Override
    public final IInterface asInterface(IBinder iBinder) {
        ICommonService proxy = null;
        switch (this.mode) {
            // In mode 0, proxy stays null, onServiceConnected stores null, and getInterface throws
            // "is not connected" even while bindState is BOUND.
            case 0:
                // mode 0 never yields a service interface
                break;
            case 1:
                switch (this.mode) {
                    case 1:
                        // A null binder leaves proxy null and falls through to the outer break.
                        if (iBinder != null) {
                            IInterface iInterfaceQueryLocalInterface =
                                    iBinder.queryLocalInterface(
                                            "com.samsung.android.sdk.mobileservice.common.ICommonService");
                            // queryLocalInterface gives a non-null object only when the service
                            // lives in the same process, so the cast skips IPC; otherwise calls go
                            // through CommonServiceProxy.
                            if (iInterfaceQueryLocalInterface != null
                                    && (iInterfaceQueryLocalInterface instanceof ICommonService)) {
                                proxy = (ICommonService) iInterfaceQueryLocalInterface;
                                break;
                            } else {
                                proxy = new CommonServiceProxy(iBinder);
                                break;
                            }
                        }
                        break;
                    default:
                        if (iBinder != null) {
                            IInterface iInterfaceQueryLocalInterface =
                                    iBinder.queryLocalInterface(
                                            "com.samsung.android.sdk.mobileservice.common.ICommonService");
                            if (iInterfaceQueryLocalInterface != null
                                    && (iInterfaceQueryLocalInterface instanceof ICommonService)) {
                                proxy = (ICommonService) iInterfaceQueryLocalInterface;
                                break;
                            } else {
                                proxy = new CommonServiceProxy(iBinder);
                                break;
                            }
                        }
                        break;
                }
                break;
            default:
                // The nested switch checks mode again, and both of its branches repeat the same
                // lookup, so mode 2 or -1 yields exactly what mode 1 yields.
                switch (this.mode) {
                    case 1:
                        if (iBinder != null) {
                            IInterface iInterfaceQueryLocalInterface =
                                    iBinder.queryLocalInterface(
                                            "com.samsung.android.sdk.mobileservice.common.ICommonService");
                            if (iInterfaceQueryLocalInterface != null
                                    && (iInterfaceQueryLocalInterface instanceof ICommonService)) {
                                proxy = (ICommonService) iInterfaceQueryLocalInterface;
                                break;
                            } else {
                                proxy = new CommonServiceProxy(iBinder);
                                break;
                            }
                        }
                        break;
                    default:
                        if (iBinder != null) {
                            IInterface iInterfaceQueryLocalInterface =
                                    iBinder.queryLocalInterface(
                                            "com.samsung.android.sdk.mobileservice.common.ICommonService");
                            if (iInterfaceQueryLocalInterface != null
                                    && (iInterfaceQueryLocalInterface instanceof ICommonService)) {
                                proxy = (ICommonService) iInterfaceQueryLocalInterface;
                                break;
                            } else {
                                proxy = new CommonServiceProxy(iBinder);
                                break;
                            }
                        }
                        break;
                }
                // Modes other than 0 and 1 return here; modes 0 and 1 return below, with the same
                // result.
                return proxy;
        }
        return proxy;
    }
}
