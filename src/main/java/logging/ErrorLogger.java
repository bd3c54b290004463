package logging;

import android.util.Log;

import app.service.bind.AgentSession;

/**
 * The service SDK's log: exceptions, info, debug and error lines, and a session's state.
 */
public final class ErrorLogger {
    public static void logException(Throwable throwable) {
        // Always logged under tag SemsSdk, with the whole stack trace as one message.
        Log.e("SemsSdk", Log.getStackTraceString(throwable));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    // The session's app id, its services' states (0 connected) and whether all are connected.
    public static String describe(AgentSession session) {
        // A null session is described rather than dereferenced.
        if (session == null) {
            return "[session null]";
        }
        return "[" + session.appId + ", " + session.getStatus().statusByPackage + ", connected " + session.isConnected() + "]";
    }
}
