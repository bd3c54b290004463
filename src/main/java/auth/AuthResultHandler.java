package auth;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import api.ApiResult;
import api.ResponseStatus;
import api.ServiceApi;
import app.service.bind.AgentSession;
import app.service.bind.AuthParams;
import logging.ErrorLogger;
import sdk.exception.AuthNetworkException;
import sdk.exception.AuthSecurityException;
import sdk.exception.AuthStateException;

/**
 * The auth api: whether this device is registered with the social service, and the intent that
 * signs it up.
 */
public final class AuthResultHandler extends ServiceApi {
    public AuthResultHandler(AuthParams session) throws AuthNetworkException, AuthSecurityException, AuthStateException {
        super(session, "AuthApi");
    }

    @Override
    public final String[] getServiceNames() {
        return new String[]{"AuthService"};
    }

    /**
     * Success when the auth service holds device auth info for this device; status -1 when the
     * call failed, -8 when the auth service is not connected.
     */
    public final ApiResult getResult() {
        try {
            // Both casts assume the session is an AgentSession whose auth service is an
            // AuthServiceProxy.
            Bundle deviceAuthInfo = ((AuthServiceProxy) ((AgentSession) this.session).getAuthService()).getDeviceAuthInfo();
            // A null and an empty bundle both count as not registered; the status is 1 either way.
            boolean registered = deviceAuthInfo != null && !deviceAuthInfo.isEmpty();
            debugLog("getResult : registered " + registered);
            return new ApiResult(new ResponseStatus(1), registered);
        } catch (RemoteException | NullPointerException e) {
            ErrorLogger.logException(e);
            return new ApiResult(new ResponseStatus(-1), false);
        } catch (AuthSecurityException e) {
            ErrorLogger.logException(e);
            return new ApiResult(new ResponseStatus(-8), false);
        }
    }

    // The agent cannot serve the sign-up when it is not installed or is disabled.
    public final boolean isUnavailable() {
        AgentSession agentSession = (AgentSession) this.session;
        if (!agentSession.agentInstalled || !agentSession.agentEnabled) {
            logWarning("MobileService Agent is not installed or disabled");
            return true;
        }
        return false;
    }

    /**
     * Unlike getResult this throws instead of mapping to a status; the intent is null when the
     * service sent none.
     */
    public final Intent getSignUpIntent() throws RemoteException, AuthSecurityException {
        return ((AuthServiceProxy) ((AgentSession) this.session).getAuthService()).getSignUpIntent();
    }

    /**
     * Only logs a warning; no result is produced here.
     */
    public final void onOutOfMemory() {
        logWarning("getIntentForSocialSignUp : out of memory while reading the intent");
    }
}
