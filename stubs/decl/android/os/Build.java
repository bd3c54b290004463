// Compile-time declaration only (vendor framework): Build.TYPE and the vendor Build.VERSION.SEM_INT. The build
// removes its class files; at run time the android-all jar that host.VendorAndroidAll patches serves them.
package android.os;

public class Build {
    /**
     * Null here, unlike Android's build type.
     */
    public static String TYPE;

    public static class VERSION {
        public static int SEM_INT;
    }
}
