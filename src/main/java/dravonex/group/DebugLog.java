/*
 * Wraps android.util.Log with three helpers, each silently dropping a null or empty tag or
 * message. logInfo is additionally muted on production builds, while logError and logInfoAlways
 * ignore the build type.
 */
package dravonex.group;

import android.os.Build;
import android.os.Debug;
import android.util.Log;

public abstract class DebugLog {

    // Info logs through logInfo are suppressed on production builds.
    static {
        boolean fastTest = "eng".equals(Build.TYPE);
        // Counts as production only on a non-"eng" build where Build.VERSION.SEM_INT is non-zero
        // and Debug.semIsProductDev() is false.
        boolean userDebug = (Build.VERSION.SEM_INT != 0 ? true : false) && !Debug.semIsProductDev();
        isProductionBuild = !fastTest && userDebug;
    }

    public static final boolean isProductionBuild;

    public static final void logInfo(String tag, String message) {

        if(isProductionBuild || null == tag || tag.isEmpty() || null == message || message.isEmpty())
            return;

        Log.i(tag, message);
    }

    public static final void logError(String tag, String message) {

        if (null == tag || tag.isEmpty() || null == message || message.isEmpty())
            return;

        Log.e(tag, message);
    }

    public static final void logInfoAlways(String tag, String message) {

        if (null == tag || tag.isEmpty() || null == message || message.isEmpty()) {
            return;
        }
        Log.i(tag, message);
    }
}
