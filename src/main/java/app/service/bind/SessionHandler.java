/*
 * Runs on the given looper and turns connection messages into results for the session's connection
 * callback. Message 1 inspects the checker's update state. When the outcome is 1, it reports a
 * per-package status map; any other outcome is converted to a session error. Message 2 handles a
 * failed connection attempt: known reasons end in onFailed, and unknown reasons reconnect after a
 * short pause, up to a limit. Message 100 reports result 7 directly.
 */
package app.service.bind;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;

import dravonex.group.DebugLog;
import dravonex.group.SessionConnectionCallback;
import dravonex.group.DravoNexSession;
import dravonex.group.TetheringUtils;

public final class SessionHandler extends Handler {
    public final AgentSession session;

    public SessionHandler(AgentSession agentSession, Looper looper) {
        super(looper);
        this.session = agentSession;
    }

    @Override
    public final void handleMessage(Message message) {
        // Works on a copy of the incoming message.
        Message msg = Message.obtain(message);
        int what = msg.what;
        // Stays true unless the failure reason is one of the three known codes below.
        boolean retry = true;
        if (what != 1) {
            if (what == 2) {
                // arg1 carries the failure reason reported for the connection attempt
                int connectionFailed = msg.arg1;
                ConnectionCallback connectionCallback = session.connectionCallback;
                if (connectionCallback != null) {
                    SessionConnectionCallback sessionConnectionCallback = (SessionConnectionCallback) connectionCallback;
                    DravoNexSession dravoNexSession = sessionConnectionCallback.owner;

                    DebugLog.logError(DravoNexSession.TAG, "SeMobileServiceSession.ConnectionResultCallback onFailure reason " + connectionFailed);
                    String str = "";
                    if (connectionFailed == 1) {
                        str = "Agent is not installed.";
                    }
                    if (connectionFailed == 4) {
                        str = "Agent is a old version.";
                    }
                    if (connectionFailed == 8) {
                        str = "Agent is required by force update!";
                    }
                    if (!str.isEmpty()) {
                        DebugLog.logError(TetheringUtils.TAG, str);
                        retry = false;
                    }
                    // Only unknown reasons are retried, and only a few times
                    if (!retry || dravoNexSession.retryCount > 3) {
                        dravoNexSession.listener.onFailed();
                        return;
                    }
                    // Because the test is retryCount > 3, counts 0 through 3 still reconnect, so a
                    // run of unknown failures gets four reconnects before onFailed.
                    dravoNexSession.retryCount++;
                    try {
                        // This sleep blocks the handler's looper thread for 100 ms. If it is
                        // interrupted, the flag is restored and the reconnect still happens.
                        Thread.sleep(100L);
                    } catch (Exception e) {
                        DebugLog.logError(DravoNexSession.TAG, "Exception while sleep. " + e.getMessage());
                        Thread.currentThread().interrupt();
                    }
                    dravoNexSession.mobileSession.connect();
                    DebugLog.logError(DravoNexSession.TAG, "try to connect ses session");
                }
            } else if (what == 100) {
                session.handleResult(7);
            }
        } else if (session.connectionCallback != null) {
            UpdateChecker checker = session.checker;
            AgentInfo agentInfo = checker.agentInfo;
            // Stays 4 when there is no agent info or when none of the three checker flags is set.
            // That value then goes through toSessionError.
            int updateResult = 4;
            if (agentInfo != null) {
                boolean forceUpdate = checker.forceUpdate;
                // A SES version check runs only when forceUpdate and updateAvailable are both set,
                // and a result other than 1 is kept as the outcome. Otherwise the outcome comes
                // from the SA check when checkSa is set, or is 1. For example, forceUpdate alone
                // with checkSa clear gives 1.
                if ((forceUpdate || checker.updateAvailable || checker.checkSa)
                        && (!forceUpdate || !checker.updateAvailable
                                || (updateResult = UpdateChecker.check("SES", agentInfo.sesPackage, agentInfo.versionCode)) == 1)) {
                    if (checker.checkSa) {
                        updateResult = UpdateChecker.check("SA", agentInfo.saPackage, agentInfo.saVersion);
                    } else {
                        updateResult = 1;
                    }
                }
            }
            if (updateResult == 1) {
                HashMap<String, Integer> map = new HashMap<>();
                boolean allReady = true;
                // A package with no status entry counts as 1. allReady therefore holds only if
                // every listed package has status 0.
                for (String packageName : session.packageNames) {
                    HashMap<String, Integer> statusByPackage = session.getStatus().statusByPackage;
                    int intValue;
                    if (statusByPackage.containsKey(packageName)) {
                        intValue = statusByPackage.get(packageName);
                    } else {
                        intValue = 1;
                    }
                    map.put(packageName, intValue);
                    if (intValue != 0) {
                        allReady = false;
                    }
                }
                // The callback is invoked while holding this handler's monitor.
                synchronized (this) {
                    ((SessionConnectionCallback) session.connectionCallback).onConnectionResult(map, allReady);
                }
                return;
            }
            session.handleResult(ResultCodes.toSessionError(updateResult));
        }
    }
}
