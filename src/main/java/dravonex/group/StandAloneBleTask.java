/*
 * Refreshes the AES keys on a background thread, switching on standalone BLE mode around that work
 * when BLE is off and nearby scanning is enabled, then asks the service to run its next command.
 * onPreExecute, doInBackground and onPostExecute run in that order. The bleSetByAutoHotspot flag
 * records whether this task turned the mode on, so only that change is undone.
 */
package dravonex.group;

import android.bluetooth.BluetoothAdapter;
import android.os.AsyncTask;

import com.sec.mhs.dravonex.WifiApGroupService;

import java.util.Objects;

public final class StandAloneBleTask extends AsyncTask<String, Void, String> {

    public final WifiApGroupService service;
    public boolean bleSetByAutoHotspot = false;
    public final SecurityKeyManager helper = new SecurityKeyManager();

    public StandAloneBleTask(WifiApGroupService service) {
        this.service = service;
    }

    @Override
    public final String doInBackground(String... params) {
        helper.refreshAesKeys(service.mServiceInstance);
        return null;
    }

    @Override
    public final void onPostExecute(String result) {
        super.onPostExecute(result);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (Objects.nonNull(adapter) && bleSetByAutoHotspot) {
            boolean isEnable = adapter.semSetStandAloneBleMode(false);
            this.bleSetByAutoHotspot = false;
            DebugLog.logInfoAlways("DravoNex_WifiApGroupService", "semSetStandAloneBleMode,false,isEnable" + isEnable);
        }
        // Runs whether or not the BLE mode was changed, so the service always moves on after the
        // key refresh.
        WifiApGroupService.executeNextCommandFor(this.service);
    }


    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // All three conditions must hold. With no adapter, BLE already on, or nearby scanning off,
        // the mode stays untouched and the flag stays false.
        if (Objects.nonNull(bluetoothAdapter) && !bluetoothAdapter.semIsBleEnabled() && service.isNearbyScanningEnabled()) {
            boolean isEnable = bluetoothAdapter.semSetStandAloneBleMode(true);
            this.bleSetByAutoHotspot = true;
            DebugLog.logInfoAlways("DravoNex_WifiApGroupService", "semSetStandAloneBleMode,isEnable" + isEnable + ",isBleSetbyAutoHotspot:" + bleSetByAutoHotspot);
        }
    }

    @Override
    public final void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }
}
