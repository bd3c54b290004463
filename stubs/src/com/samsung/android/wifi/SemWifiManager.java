// Stand-in for the vendor framework's SemWifiManager (a device part), the "sem_wifi" system service: it answers
// whether the account-family mode is offered in the device's country, as a test or the start sets it.
package com.samsung.android.wifi;

public class SemWifiManager {
    public static boolean familySupportedInCountry;

    public boolean isSAFamilySupportedBasedOnCountry() {
        return familySupportedInCountry;
    }
}
