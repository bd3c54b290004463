/*
 * Bridges session and request callbacks to WifiApGroupSemsActivityLauncher, ending it with a
 * result code and a message. onResult, onFailure and onFailed finish it straight away.
 * onConnected, run once the session's services are bound, dispatches on launcherType: 100 checks
 * authentication and starts a sign-up activity when needed, 110 starts the contact picker, 200
 * starts group owner delegation, and any other value finishes cancelled. Each started activity
 * uses the launcherType value as its request code, and every failure finishes with RESULT_CANCELED
 * and a message naming the cause.
 */
package dravonex.group;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.AppHelpers;

import com.sec.mhs.dravonex.WifiApGroupSemsActivityLauncher;

import java.util.ArrayList;

import app.service.bind.AgentSession;
import auth.AuthResultHandler;
import auth.AuthServiceProxy;
import sdk.exception.AuthNetworkException;
import sdk.exception.AuthSecurityException;
import sdk.exception.AuthStateException;
import logging.ErrorLogger;
import params.SocialPickerParams;

public final class SemsLauncherCallback implements ResultListener, SessionListener
{
    public final WifiApGroupSemsActivityLauncher launcher;

    public SemsLauncherCallback(WifiApGroupSemsActivityLauncher semsActivityLauncher)
    {
        launcher = semsActivityLauncher;
    }

    @Override
    public final void onResult(boolean success)
    {
        // true maps to RESULT_OK with "success", false to RESULT_CANCELED with "fail".
        int resultCode = success ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        String message = success ? "success" : "fail";
        launcher.finishWithResult(resultCode, message);
    }

    @Override
    public final void onFailure()
    {
        launcher.finishWithResult(Activity.RESULT_CANCELED, "fail");
    }

    @Override
    public final void onFailed()
    {
        launcher.finishWithResult(Activity.RESULT_CANCELED, "Session failure");
    }

    @Override
    public final void onConnected()
    {
        Intent signUpIntent = null;

        int launcherType = launcher.launcherType;
        if (launcherType == 100)
        {
            // Takes the session from the launcher's flow, which has just reported connected.
            AgentSession agentSession = launcher.flow.mobileSession;

            AuthResultHandler authApi = null;
            // Any of the three auth exceptions leaves authApi null, handled below as a cancelled
            // result.
            try
            {
                authApi = new AuthResultHandler(agentSession);

            } catch (AuthSecurityException e)
            {
                e.printStackTrace();
            } catch (AuthNetworkException e)
            {
                e.printStackTrace();
            } catch (AuthStateException e)
            {
                e.printStackTrace();
            }

            if (authApi == null)
            {
                // On the 100 path notifyServiceRegistered always gets the same result code that
                // finishWithResult gets.
                launcher.notifyServiceRegistered(Activity.RESULT_CANCELED);
                DebugLog.logError("DravoNex_WifiApGroupSemsActivityLauncher", "authApi is null");
                launcher.finishWithResult(Activity.RESULT_CANCELED, "authApi is null");
            }
            else if (authApi.getResult().success)
            {
                // Already authenticated, so no sign-up activity is needed and the launcher
                // finishes with success.
                launcher.notifyServiceRegistered(Activity.RESULT_OK);
                launcher.finishWithResult(Activity.RESULT_OK, "success");
            } else
            {
                authApi.debugLog("getIntentForSocialSignUp ");
                // When the service is unavailable no intent is fetched and the null check below
                // fails the launcher.
                if (!authApi.isUnavailable())
                {
                    try
                    {
                        Intent intent;
                        // With the sign-in app installed the intent comes from authApi; otherwise
                        // it is read straight from the auth service's binder.
                        if (AppHelpers.isSignInInstalled(((AgentSession) authApi.session).context))
                        {
                            intent = authApi.getSignUpIntent();
                        } else
                        {
                            // Ask the auth service for the sign-up intent over its binder
                            AuthServiceProxy proxy = (AuthServiceProxy) ((AgentSession) authApi.session).getAuthService();
                            // Both parcels come from the pool and are recycled in the finally
                            // block even when the transaction throws.
                            Parcel data = Parcel.obtain();
                            Parcel reply = Parcel.obtain();
                            try
                            {
                                // The remote side checks this descriptor and rejects a call whose
                                // token does not match.
                                data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.auth.IMobileServiceAuth");
                                // A synchronous call (flags 0) that blocks until the reply parcel
                                // is filled.
                                proxy.remote.transact(13, data, reply, 0);
                                // Rethrows locally any exception the remote side wrote into the
                                // reply.
                                reply.readException();
                                // The reply holds an int marker and, when it is non-zero, a
                                // parceled Intent; zero means no intent.
                                intent = reply.readInt() != 0 ? Intent.CREATOR.createFromParcel(reply) : null;
                            } finally
                            {
                                reply.recycle();
                                data.recycle();
                            }
                        }
                        signUpIntent = intent;
                    } catch (RemoteException | NullPointerException | AuthSecurityException e)
                    {
                        // Logged only, leaving signUpIntent null so the launcher fails below.
                        ErrorLogger.logException(e);
                    } catch (OutOfMemoryError e)
                    {
                        // Out-of-memory is handed to authApi, and signUpIntent also stays null.
                        authApi.onOutOfMemory();
                    }
                }
                // If fetching the intent failed, signUpIntent stays null and the launcher fails
                // as when no activity takes it.
                if (signUpIntent == null)
                {
                    DebugLog.logError("DravoNex_WifiApGroupSemsActivityLauncher", "signUpIntent is null");
                    launcher.notifyServiceRegistered(Activity.RESULT_CANCELED);
                    launcher.finishWithResult(Activity.RESULT_CANCELED, "signUpIntent is null");
                    return;
                }
                try
                {
                    // Request code 100 matches launcherType, so the sign-up result comes back
                    // under it.
                    launcher.startActivityForResult(signUpIntent, 100);
                } catch (ActivityNotFoundException e)
                {
                    DebugLog.logError("DravoNex_WifiApGroupSemsActivityLauncher",
                            "Error ActivityNotFoundException " + e);
                    launcher.notifyServiceRegistered(Activity.RESULT_CANCELED);
                    launcher.finishWithResult(Activity.RESULT_CANCELED, "Error ActivityNotFoundException");
                }
            }
        } else
        {
            String appId = launcher.appId;
            if (launcherType == 110)
            {
                DebugLog.logInfoAlways("DravoNex_WifiApGroupSemsActivityLauncher",
                                       "Launching Social Picker Activity");

                ArrayList<Integer> requiredEcd = new ArrayList<Integer>();
                // Required list built the same way as for activity notifications in
                // NotificationHelper.
                requiredEcd.add(107);

                final SocialPickerParams params = new SocialPickerParams(appId, requiredEcd);
                params.includeGroups = true;
                params.requestType = 6;
                params.useSocialId = true;

                SocialPickerParams pickerParams = new SocialPickerParams(params);
                Context context = launcher.activity;
                ErrorLogger.logDebug("OpenSessionApi", "getIntentForSocialPicker");
                Intent i = new Intent("com.samsung.android.mobileservice.social.intent.action.SOCIAL_CONTACT_PICKER");
                i.putExtra("social_id_applied", true);
                Bundle bundle;
                // At or above this agent version code the bundle comes from the provider call; a
                // null reply or an older agent falls back to the locally built bundle.
                if (AppHelpers.getAgentVersionCode(context) >= 1300500005)
                {
                    bundle = context.getContentResolver()
                            .call(new Uri.Builder()
                            .encodedAuthority("com.samsung.android.mobileservice.social.common.provider.OpenSessionProvider")
                            .build(), "getSocialPickerIntent", null, pickerParams.toBundle());
                    if (bundle == null)
                    {
                        ErrorLogger.logDebug("OpenSessionApi",
                                "com.samsung.android.mobileservice.social.common.provider.OpenSessionProvider getSocialPickerIntent method call is null");
                        bundle = pickerParams.toBundle();
                    }
                } else
                {
                    bundle = pickerParams.toBundle();
                }
                // putExtras overwrites keys that are already set, so the bundle wins over the
                // "social_id_applied" flag if it carries that key.
                i.putExtras(bundle);

                try
                {
                    launcher.startActivityForResult(i, 110);
                } catch (ActivityNotFoundException e)
                {
                    DebugLog.logError("DravoNex_WifiApGroupSemsActivityLauncher",
                            "Error ActivityNotFoundException " + e);
                    launcher.finishWithResult(Activity.RESULT_CANCELED, "Error ActivityNotFoundException");
                }

            } else if (launcherType == 200) {
                // Delegation needs a valid group id; the intent carries the decrypted family id
                // rather than launcher.groupId.
                if (TetheringUtils.isAhspGroupId(launcher.groupId)) {
                    DebugLog.logInfoAlways("DravoNex_WifiApGroupSemsActivityLauncher",
                            "Launching Group Delegation Activity");
                    Intent intent = new Intent();
                    intent.setAction("com.samsung.android.mobileservice.action.ACTION_GROUP_DELEGATE_OWNER");
                    intent.putExtra("app_id", appId);
                    WifiApGroupSemsActivityLauncher activity = launcher.activity;
                    intent.putExtra(
                            "group_id",
                            TetheringUtils.decryptValue(activity, FamilyGroupManager.getFamilyId(activity)));
                    try {
                        launcher.startActivityForResult(intent, 200);
                    } catch (ActivityNotFoundException e) {
                        DebugLog.logError("DravoNex_WifiApGroupSemsActivityLauncher",
                                "Error ActivityNotFoundException " + e);
                        launcher.finishWithResult(Activity.RESULT_CANCELED, "Error ActivityNotFoundException");
                    }
                } else {
                    // An invalid group id finishes cancelled without starting anything.
                    launcher.finishWithResult(Activity.RESULT_CANCELED, "fail");
                }
            } else {
                launcher.finishWithResult(Activity.RESULT_CANCELED, "wrong request code");
            }
        }
    }
}
