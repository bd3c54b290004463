/*
 * Routes outcomes of group requests and server-session events back into WifiApGroupService. Mode 0
 * chooses between dispatching the pending command and stopping; other modes just advance to the
 * next command; each failure callback stops the service.
 */
package dravonex.group;

import com.sec.mhs.dravonex.WifiApGroupService;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class ServiceCallback implements ResultListener, SessionListener {
    public final int mode;
    public final WifiApGroupService service;

    public ServiceCallback(WifiApGroupService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void onResult(boolean result) {
        // In mode 0, true dispatches and false stops the service; any other mode calls
        // executeNextCommand whatever the result is.
        switch (this.mode) {
            case 0: {
                if (result) {
                    service.dispatchCommand();
                } else {
                    service.stopSelf();
                }
                break;
            }
            default: {
                service.executeNextCommand();
                break;
            }
        }
    }

    @Override
    public final void onFailure() {
        switch (this.mode) {
            case 0: {
                service.stopSelf();
                break;
            }
            default: {
                service.stopSelf();
                break;
            }
        }
    }

    @Override
    public final void onConnected() {
        service.routeCommandByAuthState();
    }

    @Override
    public final void onFailed() {
        DebugLog.logError("DravoNex_WifiApGroupService", "Server Session Failure , therefore stoping the service");
        service.stopSelf();
    }

    public final void onAccountError(String message) {
        DebugLog.logError("DravoNex_WifiApGroupService", "MHSAccountManager request failed:" + message);
        // Saves a timestamp in "yyyy-MM-dd HH:mm:ss" form, in the default time zone, plus a space
        // and the message, under smart_tethering_latest_sa_error_code before stopping.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        AppPreferences.putString(service.mServiceInstance, "smart_tethering_latest_sa_error_code", (date + " ") + message);
        service.stopSelf();
    }
}
