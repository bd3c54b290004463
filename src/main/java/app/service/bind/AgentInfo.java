package app.service.bind;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.media.AppHelpers;

/**
 * The installed mobile service agent (SES) and sign-in app (SA): package names (null when not
 * installed) and version codes (-1 when not installed).
 */
public final class AgentInfo {
    public final String sesPackage;
    public final int versionCode;
    public final String saPackage;
    public final int saVersion;

    public AgentInfo(Context context) {
        // The long code is cut to its low 32 bits. A negative result means the agent is not
        // installed.
        this.versionCode = (int) AppHelpers.getAgentVersionCode(context);
        this.sesPackage = this.versionCode < 0 ? null : "com.samsung.android.mobileservice";
        int signInVersion;
        try {
            // Same rule for the sign-in app: -1 and a null package when it is missing.
            signInVersion = (int) context.getPackageManager().getPackageInfo("com.osp.app.signin", 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            signInVersion = -1;
        }
        this.saVersion = signInVersion;
        this.saPackage = signInVersion < 0 ? null : "com.osp.app.signin";
    }
}
