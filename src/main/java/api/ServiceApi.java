/*
 * Validates a session against a subclass's service list before any api call can use it. The
 * constructor assigns the fields first and only then calls getServiceNames, so a subclass override
 * runs before the subclass's own fields are initialised and must not depend on them. Every
 * accessor casts the session to AgentSession, so any other AuthParams fails with
 * ClassCastException. The name is the log tag for the three log helpers.
 */
package api;

import android.util.Log;

import app.service.bind.AgentSession;
import app.service.bind.AuthParams;
import app.service.bind.BaseServiceConnection;
import sdk.exception.AuthNetworkException;
import sdk.exception.AuthSecurityException;
import sdk.exception.AuthStateException;
import social.api.SocialServiceHandle;

/**
 * Base of the service apis (GroupApi, AuthResultHandler). Construction checks that the session
 * holds every service getServiceNames names and has it connected for this session; subclasses
 * add their own authorization checks and throw AuthNetworkException from them.
 */
public abstract class ServiceApi {
    public final AuthParams session;
    public final String name;

    public ServiceApi(AuthParams session, String name) throws AuthNetworkException, AuthSecurityException, AuthStateException {
        this.session = session;
        this.name = name;
        // Null is rejected before the cast below, as a security error rather than a state error.
        if (session == null) {
            throw new AuthSecurityException("session is not connected");
        }
        AgentSession agentSession = (AgentSession) session;
        for (String serviceName : getServiceNames()) {
            // A missing entry means the session was built without that service, since AgentSession
            // skips names it does not know; that is a state error, while present but unconnected
            // is a security error.
            BaseServiceConnection connection = agentSession.services.connections.get(serviceName);
            if (connection == null) {
                throw new AuthStateException(serviceName + " is not added to the session");
            }
            if (!connection.isConnected(session)) {
                throw new AuthSecurityException(serviceName + " is not connected");
            }
        }
    }

    public abstract String[] getServiceNames();

    public final String getAppId() {
        return ((AgentSession) this.session).appId;
    }

    // The agent's version code.
    public final long getVersionCode() {
        // agentInfo is only set when connect() found the agent installed, so this needs a
        // connected session with the agent present.
        return ((AgentSession) this.session).getAgentInfo().versionCode;
    }

    public final boolean isAgentVersionAtLeast(int versionCode) {
        long agentVersion = getVersionCode();
        // The bound is inclusive: with the agent at 999000000, asking for 1000000000 logs and
        // returns false, and an agent at exactly 1000000000 passes.
        if (agentVersion < versionCode) {
            debugLog("agent version " + agentVersion + " is lower than " + versionCode);
            return false;
        }
        return true;
    }

    public final SocialServiceHandle getSocialService() throws AuthSecurityException {
        AgentSession agentSession = (AgentSession) this.session;
        // The interface is fetched again through the SocialService connection on each call, with
        // this session as the client.
        return (SocialServiceHandle) agentSession.services.getSocialConnector().getInterface(agentSession);
    }

    public final void debugLog(String message) {
        Log.d(this.name, message);
    }

    public final void logInfo(String message) {
        Log.i(this.name, message);
    }

    public final void logWarning(String message) {
        Log.w(this.name, message);
    }
}
