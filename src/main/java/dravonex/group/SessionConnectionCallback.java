/*
 * Reads each service's state from the binding result for logging, then acts on the all-connected
 * flag. On success it resets the owner's retryCount and reports connected; otherwise it waits 100
 * ms, increments retryCount and rebinds the owner's mobileSession unless that session already
 * reports connected. It changes DravoNexSession state directly, so it is only meaningful while the
 * owner holds the session being bound.
 */
package dravonex.group;

import app.service.bind.AgentSession;
import app.service.bind.ConnectionCallback;
import logging.ErrorLogger;

import java.util.HashMap;

/**
 * Receives the binding result for the session's services. It retries the bind when not every
 * service connected, a few times before reporting failure.
 */
public final class SessionConnectionCallback implements ConnectionCallback
{
    public final DravoNexSession owner;

    public SessionConnectionCallback(DravoNexSession session)
    {
        owner = session;
    }

    @Override
    public final void onConnectionResult(HashMap map, boolean flag)
    {
        String tag = DravoNexSession.TAG;
        DebugLog.logInfoAlways(tag,
                               "SeMobileServiceSession.ConnectionResultCallback onSuccess");

        DravoNexSession session = owner;

        // Missing entries stay 0; these values are only logged and do not affect the decision.
        int authState = 0;
        int socialState = 0;
        int profileState = 0;

        if (map.get("AuthService") != null) {
            authState = ((Integer) map.get("AuthService")).intValue();
        }

        if (map.get("SocialService") != null) {
            socialState = ((Integer) map.get("SocialService")).intValue();
        }

        if (map.get("ProfileService") != null) {
            profileState = ((Integer) map.get("ProfileService")).intValue();
        }

        DebugLog.logInfoAlways(tag,
                               "AuthService state: " + authState + " SocialService state: " + socialState
                                       + " ProfileService state: " + profileState);

        if (flag) {
            DebugLog.logInfoAlways(tag, "All service connected");

            session.retryCount = 0;
            session.listener.onConnected();
        } else {
            DebugLog.logInfoAlways(tag, "some service connected");
            // Only a few reconnects are tried before the failure is reported.
            if (session.retryCount > 3) {
                // retryCount starts at 0 and rises by one per rebind, so four rebinds run (0 to 3)
                // and the fifth incomplete result reports failure.
                session.listener.onFailed();
                return;
            }

            try {
                // Blocks the calling thread for 100 ms before rebinding.
                Thread.sleep(100L);
            } catch (Exception e) {
                DebugLog.logError(tag,
                                  "Exception while sleep. " + e.getMessage());
                // Restores the interrupt flag that the interrupted sleep cleared.
                Thread.currentThread().interrupt();
            }

            session.retryCount++;

            AgentSession mobileSession = session.mobileSession;
            ErrorLogger.logInfo("SeMobileServiceSession", "reconnect " + ErrorLogger.describe(mobileSession));
            // A session that already reports connected is not rebound, and nothing further is
            // reported from here.
            if (mobileSession.isConnected()) {
                ErrorLogger.logInfo("SeMobileServiceSession",
                        "reconnect : already connected" + ErrorLogger.describe(mobileSession));
            } else {
                mobileSession.bindServices();
            }
        }
    }
}
