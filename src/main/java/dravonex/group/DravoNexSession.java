/*
 * Keeps one AgentSession that binds a set of named services and reports the outcome to a
 * SessionListener. connect() reports an already connected session at once, reconnects an existing
 * one, or builds a new one when the mobile service is enabled, and otherwise reports failure. The
 * session gets SessionConnectionCallback instances that read and change retryCount and
 * mobileSession on this object and call the listener. disconnect() unregisters the session's
 * receiver, clears its service listener and unbinds its services.
 */
package dravonex.group;

import android.content.Context;
import android.support.v4.media.AppHelpers;

import app.service.bind.AgentSession;
import logging.ErrorLogger;

import java.util.HashSet;

public final class DravoNexSession
{
    public static final String TAG = "DravoNex_".concat(DravoNexSession.class.getSimpleName());

    /**
     * Created lazily by connect() and kept afterwards, so the connection callback can rebind this
     * same object.
     */
    public AgentSession mobileSession;
    /**
     * Number of rebind attempts made by SessionConnectionCallback; it resets this to 0 once every
     * service connects.
     */
    public int retryCount = 0;
    public final Context context;
    public final SessionListener listener;

    public DravoNexSession(Context context, SessionListener listener)
    {
        this.context = context;
        this.listener = listener;
    }

    public final void connect()
    {
        // A null session counts as not connected, so this branch only runs for an existing, bound
        // session.
        if (mobileSession == null ? false : mobileSession.isConnected())
        {
            listener.onConnected();
        } else
        {
            if (mobileSession == null)
            {
                // When the service is disabled nothing is created, so mobileSession stays null and
                // the next connect() checks again.
                if (TetheringUtils.isMobileServiceEnabled(this.context))
                {
                    mobileSession = getMobileSession();
                    mobileSession.connect();
                } else {
                    DebugLog.logError(TAG, "SEMS package is disabled in  initialize");
                    listener.onFailed();
                }
            } else
            {
                // An existing but disconnected session is reconnected rather than rebuilt, keeping
                // its callbacks and the current retryCount.
                mobileSession.connect();
            }
        }
    }

    public final void disconnect()
    {
        // Does nothing unless the session is connected; the field is kept, so a later connect()
        // reuses the same object.
        if (mobileSession == null ? false : mobileSession.isConnected())
        {
            DebugLog.logInfoAlways(TAG, "try to disconnect session");
            AgentSession session = mobileSession;
            ErrorLogger.logInfo("SeMobileServiceSession", "disconnect " + ErrorLogger.describe(session));
            // unregisterReceiver throws when the receiver is not registered; that is caught and
            // logged so the unbind below still runs.
            try {
                if (session.receiver != null) {
                    ErrorLogger.logInfo("SeMobileServiceSession", "unregisterReceiver Receiver");
                    session.context.unregisterReceiver(session.receiver);
                    // Cleared so a second disconnect does not try to unregister the same receiver
                    // again.
                    session.receiver = null;
                }
            } catch (Exception e) {
                ErrorLogger.logInfo("SeMobileServiceSession",
                        "receiver is not registered. " + ErrorLogger.describe(session));
            }
            session.serviceListener = null;
            session.unbindServices();
            ErrorLogger.logInfo("SeMobileServiceSession", "disconnect done " + ErrorLogger.describe(session));
        }
    }

    private AgentSession getMobileSession()
    {
        SessionConnectionCallback callback = new SessionConnectionCallback(this);
        // A set, so names added twice are kept once: "SocialService" is added under the condition
        // and again below, giving {AuthService, SocialService, ProfileService}.
        HashSet<String> serviceNames = new HashSet<>();
        serviceNames.clear();
        serviceNames.add("AuthService");

        Context context = this.context;
        if (context != null) {
            if (AppHelpers.isSignInInstalled(context) && AppHelpers.isAgentInstalled(context)
                    && AppHelpers.isAgentEnabled(context)) {
                serviceNames.add("SocialService");
            }
            if (AppHelpers.getMetaDataValue(context, context.getPackageName(), "com.samsung.android.mobileservice.AppId") == null) {
                AppHelpers.getMetaDataValue(context, context.getPackageName(), "account_app_id");
            }
        }

        serviceNames.add("SocialService");
        serviceNames.add("ProfileService");
        String appId = AppHelpers.getAppId();
        ErrorLogger.logDebug("SeMobileServiceSessionFactory", "set " + appId + " in factory");
        AgentSession mobileSession;
        if (context == null) {
            ErrorLogger.logDebug("SeMobileServiceSessionFactory", "context is null");
            mobileSession = null;
        } else {
            mobileSession = new AgentSession(context, serviceNames, appId, callback);
            ErrorLogger.logDebug("SeMobileServiceSessionFactory", "build " + serviceNames.toString());
        }
        // Both callbacks are bound to this session, so retries and results update its retryCount
        // and reach its listener.
        mobileSession.connectionCallback = new SessionConnectionCallback(this);
        mobileSession.retryCallback = new SessionConnectionCallback(this);
        return mobileSession;
    }
}
