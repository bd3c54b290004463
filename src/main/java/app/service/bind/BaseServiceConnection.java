/*
 * Tracks one bound Android service. The framework's connection callbacks update the shared
 * bindState field and the stored service interface, and each state change is logged and passed to
 * the optional listener. Subclasses implement asInterface to turn the raw binder into a typed
 * interface. Callers then use isConnected, isActive or getInterface to check for it or fetch it.
 */
package app.service.bind;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import java.util.HashSet;

import sdk.exception.AuthSecurityException;
import logging.ErrorLogger;

public abstract class BaseServiceConnection implements ServiceConnection {
    public final String action;
    public final StateListener listener;
    public final String packageName;
    public final String version;
    public final String clientId;
    public final String label;
    /**
     * Filled from asInterface on connect, and reset to null whenever the state becomes UNBOUND.
     */
    public IInterface service = null;
    public BindState bindState = BindState.UNBOUND;
    /**
     * Becomes true when the system reports a lost connection, and false again after the next
     * successful connect.
     */
    public boolean disconnected = false;
    public final HashSet clients = new HashSet();

    public BaseServiceConnection(
            String packageName,
            String label,
            String version,
            String clientId,
            String action,
            StateListener listener) {
        this.packageName = packageName;
        this.label = label;
        this.version = version;
        this.clientId = clientId;
        this.action = action;
        this.listener = listener;
    }

    public abstract IInterface asInterface(IBinder iBinder);

    /**
     * Only the stored service is checked here and params is ignored, so a BOUND connection whose
     * asInterface returned null still throws.
     */
    public IInterface getInterface(AuthParams params) throws AuthSecurityException {
        IInterface iInterface = this.service;
        if (iInterface == null) {
            throw new AuthSecurityException(this.label + " is not connected");
        }
        return iInterface;
    }

    public boolean isConnected(AuthParams params) {
        return this.bindState == BindState.BOUND && this.service != null;
    }

    public final void log(String str) {
        ErrorLogger.e("ServiceHandler", str + " : " + this.label);
    }

    /**
     * The service is cleared before the state switches, so the listener, called last with the old
     * and new states, already sees it gone.
     */
    public final void setBindState(BindState state) {
        log("setBindState : " + this.bindState + " to " + state);
        if (state == BindState.UNBOUND) {
            this.service = null;
        }
        BindState bindState = this.bindState;
        this.bindState = state;
        StateListener stateListener = this.listener;
        if (stateListener != null) {
            stateListener.onBindStateChanged(this.label, bindState, state);
        }
    }

    /**
     * BINDING counts as active as well as BOUND, so this is true before any binder has arrived.
     */
    public boolean isActive(AuthParams params) {
        return this.bindState != BindState.UNBOUND;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        log("onServiceConnected");
        BindState bindState = BindState.UNBOUND;
        if (iBinder == null) {
            log("IBinder is null");
            setBindState(bindState);
        } else {
            // A binder that arrives while the state is UNBOUND is dropped, so the state must be
            // moved off UNBOUND, for example to BINDING, before binding starts.
            if (this.bindState == bindState) {
                log("service state is unbound.");
                return;
            }
            this.service = asInterface(iBinder);
            setBindState(BindState.BOUND);
            this.disconnected = false;
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        log("onServiceDisconnected");
        this.disconnected = true;
        setBindState(BindState.UNBOUND);
    }
}
