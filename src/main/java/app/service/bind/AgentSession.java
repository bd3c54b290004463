/*
 * The constructor builds one connection per known service name, each marked not connected.
 * connect() registers a package receiver once, takes a fresh snapshot of the sign-in app and agent
 * state into the UpdateChecker, arms the retry listener and then binds. bindServices adds this
 * session as a client of each connection and binds only the ones still unbound, so repeated calls
 * do not bind a service twice. Bind-state changes come back through onBindStateChanged, which
 * keeps the status map current and posts success once the last service is bound.
 */
package app.service.bind;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.media.AppHelpers;

import java.util.HashMap;
import java.util.HashSet;

import auth.IMobileServiceAuth;
import logging.ErrorLogger;
import sdk.exception.AuthSecurityException;

/**
 * The session with the mobile service agent: binds each named service (AuthService,
 * SocialService, ProfileService) with its own action, watches the agent's package events and
 * reports through SessionHandler: message 1 once every service is bound, 2 with a failure reason
 * (1 agent not installed, 2 bind refused, 7 bind timed out; 4 and 8 come from the update check),
 * 100 when binding did not finish in time. A service lost while connected is told to
 * serviceListener (the retry callback from connect() until disconnect clears it).
 */
public final class AgentSession implements AuthParams, AuthService, StateListener {
    public static final String TAG = "SeMobileServiceSession";

    public final Context context;
    /**
     * This holds the service names passed in, unknown ones included; bindServices skips any name
     * that has no connection.
     */
    public final HashSet<String> packageNames;
    public final String appId;
    public final ServiceSet services;
    public final UpdateChecker checker;
    public final SessionHandler handler;
    public ConnectionCallback connectionCallback;
    public ConnectionCallback retryCallback;
    public ConnectionCallback serviceListener;
    public PackageEventReceiver receiver;
    public boolean signInInstalled;
    public boolean agentInstalled;
    public boolean agentEnabled;

    /**
     * The services of the session and each one's status (0 connected, 1 not), by service name.
     */
    public static final class ServiceSet {
        public final HashMap<String, MultiServiceConnection> connections = new HashMap<>();
        /**
         * Keyed by service name, not package; each value is 1 until that service reaches BOUND.
         */
        public final HashMap<String, Integer> statusByPackage = new HashMap<>();

        public final BaseServiceConnection getSocialConnector() {
            return this.connections.get("SocialService");
        }
    }

    public AgentSession(Context context, HashSet<String> serviceNames, String appId, ConnectionCallback callback) {
        this.context = context;
        this.packageNames = serviceNames;
        this.appId = appId;
        this.connectionCallback = callback;
        this.services = new ServiceSet();
        // Unknown names are logged and skipped, so connections can hold fewer entries than
        // packageNames.
        for (String name : serviceNames) {
            MultiServiceConnection connection;
            if ("AuthService".equals(name)) {
                connection = new MultiServiceConnection("com.samsung.android.mobileservice", name, "", appId,
                        "com.samsung.android.mobileservice.auth.REQUEST_SERVICE", this, 0);
            } else if ("ProfileService".equals(name)) {
                connection = new MultiServiceConnection("com.samsung.android.mobileservice", name, "", appId,
                        "com.samsung.android.mobileservice.profile.REQUEST_SERVICE", this, 1);
            } else if ("SocialService".equals(name)) {
                connection = new MultiServiceConnection("com.samsung.android.mobileservice", name, "", appId,
                        "com.samsung.android.mobileservice.social.REQUEST_SERVICE", this, 3);
            } else {
                ErrorLogger.logInfo(TAG, "unknown service " + name);
                continue;
            }
            this.services.connections.put(name, connection);
            // Starting at 1 means a status map reported before binding shows every service as not
            // connected.
            this.services.statusByPackage.put(name, 1);
        }
        // The checker's agentInfo stays null until connect() calls update.
        this.checker = new UpdateChecker(context);
        this.handler = new SessionHandler(this, context.getMainLooper());
    }

    public final void connect() {
        ErrorLogger.logInfo(TAG, "connect " + ErrorLogger.describe(this));
        // The receiver is registered only on the first connect, so reconnecting does not add
        // duplicates.
        if (this.receiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("android.intent.action.PACKAGE_CHANGED");
            filter.addDataScheme("package");
            this.receiver = new PackageEventReceiver(this);
            this.context.registerReceiver(this.receiver, filter);
        }
        // The flags are read before binding because a failed bind uses agentInstalled to choose
        // reason 1 or 2.
        this.signInInstalled = AppHelpers.isSignInInstalled(this.context);
        this.agentInstalled = AppHelpers.isAgentInstalled(this.context);
        this.agentEnabled = AppHelpers.isAgentEnabled(this.context);
        this.checker.update(this.signInInstalled, this.agentInstalled, this.agentEnabled);
        // The retry listener is armed only here, so a service loss is reported only after
        // connect() has run.
        this.serviceListener = this.retryCallback;
        bindServices();
    }

    public final void bindServices() {
        // Clears a pending timeout so each attempt gets a fresh 10-second window.
        this.handler.removeMessages(100);
        for (String name : this.packageNames) {
            MultiServiceConnection connection = this.services.connections.get(name);
            if (connection == null) {
                continue;
            }
            // This session is registered before the state check, so a connection that is already
            // bound also serves it.
            connection.clients.add(this);
            // Connections that are BINDING or BOUND are left alone, so no second bindService is
            // made for them.
            if (connection.bindState != BindState.UNBOUND) {
                continue;
            }
            connection.setBindState(BindState.BINDING);
            Intent intent = new Intent(connection.action);
            intent.setPackage(connection.packageName);
            boolean bound;
            try {
                bound = this.context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException e) {
                ErrorLogger.logException(e);
                bound = false;
            }
            // Binding stops at the first refusal, and connections bound earlier in the loop stay
            // as they are. For example, with the agent absent, bindService returns false and the
            // reason is 1.
            if (!bound) {
                ErrorLogger.logInfo(TAG, "bindService failed : " + name);
                connection.setBindState(BindState.UNBOUND);
                handleResult(this.agentInstalled ? 2 : 1);
                return;
            }
        }
        // If every service was already bound, as on a repeat connect, success is posted at once.
        // Otherwise the timeout message fires after 10000 ms unless onBindStateChanged or
        // handleResult clears it first.
        if (isConnected()) {
            this.handler.sendEmptyMessage(1);
        } else {
            this.handler.sendEmptyMessageDelayed(100, 10000L);
        }
    }

    public final void unbindServices() {
        this.handler.removeMessages(100);
        // Iterates every connection, not only the names in packageNames.
        for (MultiServiceConnection connection : this.services.connections.values()) {
            connection.clients.remove(this);
            if (connection.bindState != BindState.UNBOUND) {
                // unbindService throws IllegalArgumentException for a connection it does not know;
                // the error is logged and the state is still reset to UNBOUND.
                try {
                    this.context.unbindService(connection);
                } catch (IllegalArgumentException e) {
                    ErrorLogger.logException(e);
                }
                connection.setBindState(BindState.UNBOUND);
            }
        }
    }

    public final boolean isConnected() {
        // An empty map counts as not connected, so a session built only from unknown names never
        // reports success.
        if (this.services.connections.isEmpty()) {
            return false;
        }
        for (MultiServiceConnection connection : this.services.connections.values()) {
            if (!connection.isConnected(this)) {
                return false;
            }
        }
        return true;
    }

    // Reports a failed connection with its reason (message 2).
    public final void handleResult(int reason) {
        // Removing the timeout first stops message 100 from following a failure that has already
        // been reported.
        this.handler.removeMessages(100);
        ErrorLogger.logInfo(TAG, "connection failed, reason " + reason + " " + ErrorLogger.describe(this));
        this.handler.obtainMessage(2, reason, 0).sendToTarget();
    }

    @Override
    public final void onBindStateChanged(String label, BindState oldState, BindState newState) {
        // Every state other than BOUND, BINDING included, is recorded as 1.
        this.services.statusByPackage.put(label, newState == BindState.BOUND ? 0 : 1);
        if (newState == BindState.BOUND) {
            // Only the last service to bind sends message 1. With Auth and Social, Auth reaching
            // BOUND finds Social still at 1 and sends nothing; Social reaching BOUND sends 1 and
            // cancels the timeout.
            if (isConnected()) {
                this.handler.removeMessages(100);
                this.handler.sendEmptyMessage(1);
            }
        } else if (newState == BindState.UNBOUND && oldState == BindState.BOUND) {
            MultiServiceConnection connection = this.services.connections.get(label);
            ConnectionCallback listener = this.serviceListener;
            if (connection != null && connection.disconnected && listener != null) {
                listener.onConnectionResult(this.services.statusByPackage, false);
            }
        }
    }

    @Override
    public final IMobileServiceAuth getAuthService() throws AuthSecurityException {
        MultiServiceConnection connection = this.services.connections.get("AuthService");
        if (connection == null) {
            throw new AuthSecurityException("AuthService is not added to the session");
        }
        return (IMobileServiceAuth) connection.getInterface(this);
    }

    public final AgentInfo getAgentInfo() {
        // Null before the first connect, and whenever the agent was not installed at the last
        // connect.
        return this.checker.agentInfo;
    }

    public final ServiceSet getStatus() {
        return this.services;
    }
}
