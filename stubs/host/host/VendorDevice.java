// Stand-in for the device's vendor framework members (a device: plain stand-in). The android-all jar that
// VendorAndroidAll patches routes BluetoothAdapter.semIsBleEnabled / semGetLocalBleIrk /
// semSetStandAloneBleMode and Debug.semIsProductDev here; a test or the start sets the values and reads the
// standalone BLE modes that were asked for.
package host;

import java.util.ArrayList;
import java.util.List;

public final class VendorDevice {
    public static boolean bleEnabled;
    public static byte[] bleIrk;
    public static boolean productDev;
    public static final List<Boolean> standAloneBleModes = new ArrayList<>();

    public static boolean semIsBleEnabled(Object adapter) {
        return bleEnabled;
    }

    public static byte[] semGetLocalBleIrk(Object adapter) {
        return bleIrk;
    }

    public static boolean semSetStandAloneBleMode(Object adapter, boolean enable) {
        standAloneBleModes.add(enable);
        bleEnabled = enable;
        return true;
    }

    public static boolean semIsProductDev() {
        return productDev;
    }

    /** Build.VERSION.SEM_INT, a field the patched jar adds. */
    public static void setSemInt(int value) throws ReflectiveOperationException {
        Class.forName("android.os.Build$VERSION").getField("SEM_INT").setInt(null, value);
    }

    public static void reset() {
        bleEnabled = false;
        bleIrk = null;
        productDev = false;
        standAloneBleModes.clear();
    }
}
