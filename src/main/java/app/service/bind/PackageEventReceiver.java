/*
 * Keeps the shared AgentSession's install and enabled flags in step with the device by listening
 * for package-added and package-changed broadcasts. It reads the package name from the intent's
 * data URI and acts only on the agent package and the sign-in package. It writes the refreshed
 * flags into the session's fields and then hands all three flags to the session's checker.
 * Broadcasts without data, for other packages, or with other actions leave the session untouched.
 */
package app.service.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.media.AppHelpers;

import dravonex.group.DebugLog;
import dravonex.group.DravoNexSession;
import logging.ErrorLogger;

public final class PackageEventReceiver extends BroadcastReceiver {
    /**
     * Shared with the rest of the session code: this receiver writes its signInInstalled,
     * agentInstalled and agentEnabled fields, and the handler and checker read them later.
     */
    public final AgentSession session;

    public PackageEventReceiver(AgentSession sesSession) {
        this.session = sesSession;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ErrorLogger.logInfo("SeMobileServiceSession", "onReceive - receive " + intent.getAction());
        Uri data = intent.getData();
        // Package broadcasts name the package in the data URI; without it there is nothing to
        // match, so the broadcast is dropped.
        if (data == null) {
            return;
        }
        // The scheme-specific part is the bare package name, without the URI scheme.
        String packageName = data.getSchemeSpecificPart();
        if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            // The sign-in package is acted on only if it was not yet known to be installed.
            if ("com.samsung.android.mobileservice".equals(packageName) || (!session.signInInstalled && "com.osp.app.signin".equals(packageName))) {
                ErrorLogger.logInfo("SeMobileServiceSession", "handlePackageAdded - package is " + packageName);
                if (session.getAgentInfo() != null) {
                    DebugLog.logInfoAlways(DravoNexSession.TAG, "onAgentUpdated() ");
                }
                // Agent flags are re-queried only when the agent itself was added; a sign-in
                // install keeps the earlier agent values.
                if ("com.samsung.android.mobileservice".equals(packageName)) {
                    session.agentInstalled = AppHelpers.isAgentInstalled(session.context);
                    session.agentEnabled = AppHelpers.isAgentEnabled(session.context);
                }
                // Sign-in state is re-read in both cases, here through the broadcast's context
                // rather than the session's.
                session.signInInstalled = AppHelpers.isSignInInstalled(context);
                session.checker.update(session.signInInstalled, session.agentInstalled, session.agentEnabled);
            }
        } else if ("android.intent.action.PACKAGE_CHANGED".equals(intent.getAction())) {
            if (!"com.samsung.android.mobileservice".equals(packageName)) {
                return;
            }

            ErrorLogger.logInfo("SeMobileServiceSession", "handlePackageChanged - package is " + packageName);
            boolean agentEnabled = AppHelpers.isAgentEnabled(session.context);
            // The checker is only updated when the agent's enabled state really changes, so
            // repeated change broadcasts cause no extra update calls.
            if (agentEnabled != session.agentEnabled) {
                session.agentEnabled = agentEnabled;
                session.checker.update(session.signInInstalled, session.agentInstalled, agentEnabled);
            }
        }
    }
}
