package dravonex.group;

import android.os.Build;
import android.os.Debug;
import android.util.Log;

public abstract class DebugLog {

    // Info logs through logInfo are suppressed on production builds.
    static {
        boolean fastTest = "eng".equals(Build.TYPE);
        boolean userDebug = (Build.VERSION.SEM_INT != 0 ? true : false) && !Debug.semIsProductDev();
        isProductionBuild = !fastTest && userDebug;
    }

    public static final boolean isProductionBuild;

    public static final void logInfo(String str, String str2) {

        if(isProductionBuild || null == str || str.isEmpty() || null == str2 || str2.isEmpty())
            return;

        Log.i(str, str2);
    }

    public static final void logError(String str, String str2) {

        if (null == str || str.isEmpty() || null == str2 || str2.isEmpty())
            return;

        Log.e(str, str2);
    }

    public static final void logInfoAlways(String str, String str2) {

        if (null == str || str.isEmpty() || null == str2 || str2.isEmpty()) {
            return;
        }
        Log.i(str, str2);
    }
}
