package app.service.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.AppHelpers;

import dravonex.group.DebugLog;
import dravonex.group.DravoNexSession;
import logging.ErrorLogger;

/**
 * Keeps the agent's install and update flags in step with package broadcasts and passes every
 * change to the update checker.
 */
public final class PackageEventReceiver extends BroadcastReceiver {
    public final AgentSession session;

    public PackageEventReceiver(AgentSession sesSession) {
        this.session = sesSession;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ErrorLogger.logInfo("SeMobileServiceSession", "onReceive - receive " + intent.getAction());
        Uri data = intent.getData();
        // Package broadcasts carry the package name in the data URI, so a broadcast without one
        // gives nothing to act on.
        if (data == null) {
            return;
        }
        String str = data.getSchemeSpecificPart();
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            // The sign-in package is acted on only if it was not yet known to be installed.
            if ("com.samsung.android.mobileservice".equals(str) || (!session.signInInstalled && "com.osp.app.signin".equals(str))) {
                ErrorLogger.logInfo("SeMobileServiceSession", "handlePackageAdded - package is " + str);
                if (session.getAgentInfo() != null) {
                    DebugLog.logInfoAlways(DravoNexSession.TAG, "onAgentUpdated() ");
                }
                if ("com.samsung.android.mobileservice".equals(str)) {
                    Context context2 = session.context;
                    session.agentInstalled = AppHelpers.isAgentInstalled(context2);
                    session.agentUpdated = AppHelpers.isAgentEnabled(context2);
                }
                // Sign-in status is refreshed on every matching add, including when the agent
                // package itself was added.
                session.signInInstalled = AppHelpers.isSignInInstalled(context);
                boolean z = session.signInInstalled;
                boolean z2 = session.agentInstalled;
                boolean z3 = session.agentUpdated;
                session.checker.update(z, z2, z3);
            }
        } else if ("android.intent.action.PACKAGE_CHANGED".equals(intent.getAction())) {
            if (!"com.samsung.android.mobileservice".equals(str)) {
                return;
            }

            ErrorLogger.logInfo("SeMobileServiceSession", "handlePackageChanged - package is " + str);
            boolean t = AppHelpers.isAgentEnabled(session.context);
            // The checker is only updated when the agent's updated state really changes, so
            // repeated change broadcasts cause no extra update calls.
            if (t != session.agentUpdated) {
                session.agentUpdated = t;
                boolean signInInstalled = session.signInInstalled;
                boolean agentInstalled = session.agentInstalled;
                session.checker.update(signInInstalled, agentInstalled, t);
            }
        }
    }
}
