/*
 * Receives binder callbacks for the account callback interface. onTransact checks the interface
 * token, then for code 1 reads a success flag and a result Bundle and acts on the session owned by
 * this object; codes 2 to 6 are read and acknowledged without effect. On failure the error code
 * goes to the session callback. On success it logs a timestamp, updates the stored GUID hash and
 * encrypted GUID, broadcasts when either changed, and then continues or stops the service. Both
 * branches finish by asking the service to remove the token and unbinding the session connection.
 */
package sa.talvetix;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.AppHelpers;
import android.text.TextUtils;

import com.sec.mhs.dravonex.WifiApGroupService;

import java.text.SimpleDateFormat;
import java.util.Date;

import dravonex.group.AppPreferences;
import dravonex.group.DebugLog;
import dravonex.group.FamilyGroupManager;
import dravonex.group.SaServiceCallback;
import dravonex.group.SaServiceSession;
import dravonex.group.TetheringUtils;

public abstract class SaCallbackStub extends Binder implements IInterface {

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public SaCallbackStub() {
        // Registering the descriptor lets a same-process queryLocalInterface return this object
        // directly rather than a proxy.
        attachInterface(this, "com.msc.sa.aidl.ISACallback");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Only user call codes carry the interface token. System codes such as
        // INTERFACE_TRANSACTION skip the check, and a mismatched token makes enforceInterface
        // throw SecurityException.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.msc.sa.aidl.ISACallback");
        }
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString("com.msc.sa.aidl.ISACallback");
                return true;
            }
            case 1: {
                // The payload must be read in the sender's order: an int that is discarded, an int
                // that is nonzero on success, then a typed Bundle.
                data.readInt();
                boolean isSuccess = data.readInt() != 0;
                Bundle bundle = AppHelpers.readTypedObject(data, Bundle.CREATOR);
                // The cast requires every instance to be a SaServiceCallback. Its owner session
                // supplies the service, token, context and connection used below.
                SaServiceSession saSession = ((SaServiceCallback) this).owner;
                if (!isSuccess) {
                    // error result
                    try {
                        // A null bundle or session member raises NullPointerException, which is
                        // caught and printed, so the remaining steps in this block, including
                        // unbinding, are skipped.
                        String errorCode = bundle.getString("error_code");
                        DebugLog.logError("DravoNex_ACC.MHSAccountManager", "Error case:" + errorCode);
                        saSession.callback.onAccountError(errorCode);
                        try {
                            ((SaServiceProxy) saSession.saService).removeAccount(saSession.token);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        // Unbinding follows the remove attempt even when that attempt threw
                        // RemoteException.
                        saSession.context.unbindService(saSession.connection);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The access token and server URLs are read but discarded; only user_id is
                    // used.
                    bundle.getString("access_token");
                    String userId = bundle.getString("user_id");
                    bundle.getString("api_server_url");
                    bundle.getString("auth_server_url");

                    WifiApGroupService service = saSession.callback.service;
                    // The timestamp uses the default time zone with "yyyy-MM-dd HH:mm:ss" and is
                    // saved with " Success" under the error-code key, so that key also records the
                    // last success.
                    String errorTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .format(new Date(System.currentTimeMillis()));
                    AppPreferences.putString(service.mServiceInstance, "smart_tethering_latest_sa_error_code", errorTime + " Success");
                    if (userId != null && !TextUtils.isEmpty(userId)) {
                        // refresh the stored GUID hash and value, broadcasting when either changed
                        WifiApGroupService sInstance = service.mServiceInstance;
                        boolean doBroadcast = false;
                        // -1 stands for "no hash saved", so the first valid hash always differs
                        // and gets stored.
                        Long defaultHashValue = Long.parseLong("-1");
                        String savedUserIdHashValue = AppPreferences.getString(sInstance, "hash_value_based_on_guid");
                        // A saved value that is not a valid long makes parseLong throw
                        // NumberFormatException, which is not caught here.
                        Long oldUserIdHashValue = savedUserIdHashValue != null && !TextUtils.isEmpty(savedUserIdHashValue)
                                ? Long.valueOf(Long.parseLong(savedUserIdHashValue)) : defaultHashValue;

                        String savedUserIdValue = FamilyGroupManager.getGuid(sInstance);
                        Long newUserIdHashValue = TetheringUtils.hashToLong(userId);

                        // The new hash is stored only when it differs from the old one and is not
                        // -1. For example, old -1 and new 42 store "42" and mark a broadcast,
                        // while a new hash of -1 is never stored.
                        if (!oldUserIdHashValue.equals(newUserIdHashValue) && newUserIdHashValue != -1) {
                            AppPreferences.putString(sInstance, "hash_value_based_on_guid", "" + newUserIdHashValue);
                            doBroadcast = true;
                        }

                        String uniqueSavedUserIdValue = TetheringUtils.encryptValue(sInstance, userId);
                        // savedUserIdValue is dereferenced here, so getGuid must not return null.
                        // The encrypted GUID is written only when it is non-null, non-empty and
                        // changed.
                        if (uniqueSavedUserIdValue != null && !savedUserIdValue.equals(uniqueSavedUserIdValue) &&
                                !uniqueSavedUserIdValue.isEmpty()) {
                            AppPreferences.putString(sInstance, "smart_tethering_guid", uniqueSavedUserIdValue);
                            doBroadcast = true;
                        }

                        // One broadcast covers a change to either value or to both.
                        if (doBroadcast) {
                            FamilyGroupManager.sendProfileChangedBroadcast(sInstance);
                        }
                        // Authentication starts only after both preferences are updated.
                        service.initAuthAndExecute();
                    } else {
                        DebugLog.logError("DravoNex_WifiApGroupService", "userid is null or empty , so stoping service");
                        // A missing user id stops the service, but the cleanup below still runs.
                        service.stopSelf();
                    }

                    try {
                        ((SaServiceProxy) saSession.saService).removeAccount(saSession.token);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    saSession.context.unbindService(saSession.connection);
                }
                // Code 1 always replies with no exception, even on the error path.
                reply.writeNoException();
                break;
            }
            // the remaining callbacks are read and ignored
            case 2: {
                // Codes 2 to 6 consume the same int, int, Bundle layout before replying.
                data.readInt();
                data.readInt();
                AppHelpers.readTypedObject(data, Bundle.CREATOR);

                reply.writeNoException();
                break;
            }
            case 3: {
                data.readInt();
                data.readInt();
                AppHelpers.readTypedObject(data, Bundle.CREATOR);

                reply.writeNoException();
                break;
            }
            case 4: {
                data.readInt();
                data.readInt();
                AppHelpers.readTypedObject(data, Bundle.CREATOR);

                reply.writeNoException();
                break;
            }
            case 5: {
                data.readInt();
                data.readInt();
                AppHelpers.readTypedObject(data, Bundle.CREATOR);

                reply.writeNoException();
                break;
            }
            case 6: {
                data.readInt();
                data.readInt();
                AppHelpers.readTypedObject(data, Bundle.CREATOR);

                reply.writeNoException();
                break;
            }
            default: {
                // Unknown codes fall through to Binder, which handles its own system codes and
                // returns false for the rest.
                return super.onTransact(code, data, reply, flags);
            }
        }
        return true;
    }
}
