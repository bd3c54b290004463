/*
 * Checks whether the signed-in account and device are authorized for the mobile service agent
 * while the API is being built, and fails construction with an AuthNetworkException for some of
 * the resulting states. The constructor reads an account bundle over a raw binder call on the
 * session's auth service, then reads a device bundle through either the social connector or the
 * auth service, and turns the outcome into a state code from 0 to 3. isSocialServiceSupported
 * combines featureId with the agent's version code to answer a yes or no question.
 */
package sdk.group;

import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.MediaCompat;

import app.service.bind.AgentSession;
import app.service.bind.AuthParams;

import auth.AuthServiceProxy;

import sdk.exception.AuthNetworkException;
import sdk.exception.AuthSecurityException;
import sdk.exception.AuthStateException;

import api.ServiceApi;

import social.api.SocialServiceProxy;

import logging.ErrorLogger;

import java.util.HashSet;

public final class GroupApi extends ServiceApi {
    /**
     * Always -1 once the constructor returns; isSocialServiceSupported goes past its first check
     * only when this equals 501.
     */
    public final int featureId;

    public GroupApi(AuthParams authParams) throws AuthNetworkException, AuthSecurityException, AuthStateException {
        super(authParams, "GroupApi");
        featureId = -1;
        // These are the states that end construction with an exception; a state outside the set,
        // such as 3, makes the constructor return normally.
        int[] states = {0, 2};
        HashSet stateSet = new HashSet();
        for (int index = 0; index < 2; index++) {
            stateSet.add(Integer.valueOf(states[index]));
        }
        AgentSession agentSession = (AgentSession) this.session;
        // 0: account not signed in, 1: device not authorized, 2: agent not installed, 3: authorized
        int authorized = 0;
        // Each break check keeps the state reached so far but skips the final getAuthorized log
        // line.
        check: {
            try {
                if (agentSession.getAuthService() == null) {
                    ErrorLogger.logInfo("SeMobileServiceSession", "getAuthService() return null! " + ErrorLogger.describe(agentSession));
                    break check;
                }
                AuthServiceProxy authService = (AuthServiceProxy) agentSession.getAuthService();
                // Both parcels come from the shared pool and go back to it in the finally block,
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                BaseBundle accountBundle;
                try {
                    data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.auth.IMobileServiceAuth");
                    // Flags 0 make this a blocking two-way call; in the reply, a non-zero int
                    // means a Bundle follows.
                    authService.remote.transact(18, data, reply, 0);
                    // Rethrows an exception written by the remote side before any payload is read.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        accountBundle = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        accountBundle = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                // A null or empty account bundle leaves the state at 0, meaning not signed in.
                if (accountBundle != null && !accountBundle.isEmpty()) {
                    BaseBundle deviceBundle;
                    // On the social path, an agent that is missing or disabled gives state 2
                    // before any device lookup is made.
                    if (MediaCompat.shouldUseSocialService(agentSession.context)) {
                        if (!agentSession.agentInstalled || !agentSession.agentEnabled) {
                            authorized = 2;
                            break check;
                        }
                        try {
                            deviceBundle = ((SocialServiceProxy) agentSession.services.getSocialConnector().getInterface(agentSession)).getSocialBundle();
                        } catch (AuthSecurityException socialException) {
                            ErrorLogger.logInfo("SeMobileServiceSession", "getSocialService() return null! " + ErrorLogger.describe(agentSession));
                            authorized = 1;
                            break check;
                        }
                    } else {
                        deviceBundle = ((AuthServiceProxy) agentSession.getAuthService()).getDeviceAuthInfo();
                    }
                    // Only a non-empty device bundle counts as authorized (3); a null or empty one
                    // gives state 1.
                    if (deviceBundle != null && !deviceBundle.isEmpty()) {
                        authorized = 3;
                    } else {
                        authorized = 1;
                    }
                }
            } catch (RemoteException | NullPointerException | AuthSecurityException e) {
                // The state stays at the value it held when the exception was thrown, for example
                // 0 if the account call failed.
                ErrorLogger.logException(e);
            }
            ErrorLogger.logInfo("SeMobileServiceSession", "getAuthorized:" + authorized + ":" + ErrorLogger.describe(agentSession));
        }
        if (!stateSet.contains(Integer.valueOf(authorized))) {
            return;
        }
        if (authorized == 0) {
            logWarning("Account not authorized ");
            throw new AuthNetworkException("Account is not authorized! you need sign-in");
        } else if (authorized == 1) {
            logWarning("Device not authorized ");
            throw new AuthNetworkException("Device is not authorized! you need to authorize device");
        } else if (authorized != 2) {
            return;
        } else {
            logWarning("MobileService Agent is not installed ");
            throw new AuthNetworkException("MobileService Agent is not installed you need to install MobileService Agent");
        }
    }

    @Override
    public final String[] getServiceNames() {
        // Names the single service this API asks its session to bind.
        return new String[]{"SocialService"};
    }

    public final boolean isSocialServiceSupported() {
        int featureId = this.featureId;
        if (featureId != 501) {
            return false;
        }
        AgentSession agentSession = (AgentSession) this.session;
        ErrorLogger.logDebug("SeMobileServiceSession",
                "isSupportedSemsAgentVersionBetween - more than : 1080900000, less than : 1100000000");
        int versionCode = agentSession.getAgentInfo().versionCode;
        // Lower bound inclusive, upper bound exclusive: 1080900000 is in range, while 1100000000
        // is not.
        boolean inRange = versionCode >= 1080900000 && versionCode < 1100000000;
        if (!inRange) {
            ErrorLogger.logDebug("SeMobileServiceSession",
                    "isSupportedSemsAgentVersionBetween: not between version : 1080900000, less than : 1100000000");
        }
        // Returns true only when the version is outside the range and isAgentVersionAtLeast
        // reports it below 1310000000. For example, version 1200000000 does so, but 1090000000 is
        // in range and gives false.
        if (!inRange && !isAgentVersionAtLeast(1310000000)) {
            logInfo("checkInvalidFeatureIdAndAgentVersion with" + featureId + "is not supported in this agent version");
            return true;
        }
        return false;
    }
}
