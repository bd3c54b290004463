// Compile-time declaration only (vendor framework): the members of the device's BluetoothAdapter that the
// app calls, vendor ones included. The build removes its class file; at run time the android-all jar that
// host.VendorAndroidAll patches serves them, the vendor ones answered by host.VendorDevice.
package android.bluetooth;

public final class BluetoothAdapter {
    /**
     * Throws; Android returns the adapter or null.
     */
    public static BluetoothAdapter getDefaultAdapter() { throw new RuntimeException("declaration only"); }
    public String getAddress() { throw new RuntimeException("declaration only"); }
    public boolean semIsBleEnabled() { throw new RuntimeException("declaration only"); }
    public byte[] semGetLocalBleIrk() { throw new RuntimeException("declaration only"); }
    public boolean semSetStandAloneBleMode(boolean enable) { throw new RuntimeException("declaration only"); }
}
