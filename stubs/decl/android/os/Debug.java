// Compile-time declaration only (vendor framework): the vendor Debug.semIsProductDev. The build removes its
// class file; at run time the android-all jar that host.VendorAndroidAll patches serves it.
package android.os;

public final class Debug {
    public static boolean semIsProductDev() { throw new RuntimeException("declaration only"); }
}
