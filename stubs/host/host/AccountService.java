// Stand-in for the account service (sign-in: plain stand-in), bound with action
// com.msc.action.samsungaccount.REQUEST_SERVICE in package com.osp.app.signin ("com.msc.sa.aidl.ISAService"):
// 1 registers the caller's ISACallback and returns a registration token, 2 removes it, 3 is the access-token
// request: recorded as "token request" in host.serverCalls and answered on the main looper through the
// callback's transaction 1 (int request id, int success, then the result Bundle): success with access_token and
// the signed-in user's id (user_id), or failure with the error_code a step set. No account signed in: failure
// with error_code "no account".
// The user id is stable for an account name: "guid-" and the first 10 hex digits of its SHA-256.
// Steps (Stands.step):
//   account-user-id ID|derived           the user id the service gives instead of the derived one
//   account-error CODE|none              answer token requests with this error code (e.g. SAC_0401)
package host;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public final class AccountService {
    static final String SERVICE = "com.msc.sa.aidl.ISAService";
    static final String CALLBACK = "com.msc.sa.aidl.ISACallback";

    final Host host;
    MobileService answers;
    public String userIdOverride;
    public String errorCode;
    final Map<String, IBinder> registrations = new HashMap<>();
    int tokens;

    public AccountService(Host host) {
        this.host = host;
        Intent intent = new Intent("com.msc.action.samsungaccount.REQUEST_SERVICE").setPackage("com.osp.app.signin");
        host.shadowApp.setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.osp.app.signin", "AccountService"), new ServiceBinder());
    }

    /** The signed-in user's id, null with no account. */
    public String userId() {
        if (userIdOverride != null) {
            return userIdOverride;
        }
        String name = dravonex.group.TetheringUtils.getSamsungAccountName(host.app);
        return name == null ? null : userIdOf(name);
    }

    public static String userIdOf(String accountName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(accountName.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("guid-");
            for (int i = 0; i < 5; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    void answer(IBinder callback) {
        String userId = userId();
        Bundle result = new Bundle();
        boolean success = errorCode == null && userId != null;
        if (success) {
            result.putString("access_token", "token-" + (++tokens));
            result.putString("user_id", userId);
        } else {
            result.putString("error_code", errorCode != null ? errorCode : "no account");
            result.putString("error_message", "token request refused");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK);
            data.writeInt(0);
            data.writeInt(success ? 1 : 0);
            data.writeInt(1);
            result.writeToParcel(data, 0);
            callback.transact(1, data, reply, 0);
            reply.readException();
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    final class ServiceBinder extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(SERVICE);
            switch (code) {
                case 1: {
                    data.readString();
                    data.readString();
                    data.readString();
                    String token = "registration-" + (registrations.size() + 1);
                    registrations.put(token, data.readStrongBinder());
                    reply.writeNoException();
                    reply.writeString(token);
                    return true;
                }
                case 2:
                    reply.writeNoException();
                    reply.writeInt(registrations.remove(data.readString()) != null ? 1 : 0);
                    return true;
                case 3: {
                    data.readInt();
                    final IBinder callback = registrations.get(data.readString());
                    synchronized (host.serverCalls) {
                        host.serverCalls.add("token request");
                    }
                    reply.writeNoException();
                    reply.writeInt(callback != null ? 1 : 0);
                    if (callback != null) {
                        answers.answer(() -> answer(callback));
                    }
                    return true;
                }
                default:
                    return false;
            }
        }
    }

    public boolean step(String[] w) {
        switch (w[0]) {
            case "account-user-id":
                userIdOverride = w[1].equals("derived") ? null : w[1];
                return true;
            case "account-error":
                errorCode = w[1].equals("none") ? null : w[1];
                return true;
            default:
                return false;
        }
    }
}
