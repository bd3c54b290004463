package app.service.bind;

import android.content.Context;

import logging.ErrorLogger;

/**
 * Holds what the session knows of the installed agent and sign-in app, refreshed by update(), and
 * checks a package's version. SessionHandler reads the flags: forceUpdate holds whether the agent
 * is enabled, updateAvailable whether it is installed, checkSa whether the sign-in app is
 * installed.
 */
public final class UpdateChecker {
    public final Context context;
    public AgentInfo agentInfo;
    public boolean forceUpdate;
    public boolean updateAvailable;
    public boolean checkSa;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public final void update(boolean signInInstalled, boolean agentInstalled, boolean agentEnabled) {
        this.checkSa = signInInstalled;
        this.updateAvailable = agentInstalled;
        this.forceUpdate = agentEnabled;
        // Built only when the agent is installed, so the sign-in app fields are also unknown while
        // the agent is absent.
        this.agentInfo = agentInstalled ? new AgentInfo(this.context) : null;
    }

    /**
     * 1 when the package can be used, 2 when the agent (SES) is older than 1000000000, the lowest
     * version any group request accepts, 4 when the package is not installed.
     */
    public static int check(String name, String packageName, int versionCode) {
        // Tested first, so a missing package gives 4 whatever its name.
        if (packageName == null || versionCode < 0) {
            ErrorLogger.logInfo("SeMobileServiceSession", name + " is not installed");
            return 4;
        }
        // The floor applies to SES only; other names pass with any non-negative version. 999999999
        // gives 2, and 1000000000 gives 1.
        if ("SES".equals(name) && versionCode < 1000000000) {
            ErrorLogger.logInfo("SeMobileServiceSession", name + " version " + versionCode + " is too old");
            return 2;
        }
        return 1;
    }
}
