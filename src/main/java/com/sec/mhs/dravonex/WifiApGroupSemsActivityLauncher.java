/*
 * Runs as an invisible activity that connects a DravoNexSession on creation and then handles
 * returned activity results by request code, finishing itself with a result intent when done. Code
 * 100 reports whether service registration worked, then runs the pending tethering command or
 * re-notifies an invitation, and broadcasts the registration state. Code 110 turns a picker's JSON
 * result into invitees and asks the remote social service, over a raw binder transaction, to
 * create a group. Code 200 accepts or re-notifies a group invitation. These paths share the group
 * id and command argument read from the launching intent.
 */
package com.sec.mhs.dravonex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.AppHelpers;
import android.text.TextUtils;

import sdk.exception.AuthSecurityException;

import sdk.group.GroupApi;
import groupapi.GroupResultCallback;

import java.util.ArrayList;
import java.util.HashMap;

import listener.CreationListener;

import logging.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.service.bind.AgentSession;

import social.api.SocialServiceHandle;
import social.api.SocialServiceProxy;

import dravonex.group.DebugLog;
import dravonex.group.FamilyGroupManager;
import dravonex.group.GroupRequests;
import dravonex.group.NotificationHelper;
import dravonex.group.SemsLauncherCallback;
import dravonex.group.DravoNexSession;
import dravonex.group.TetheringUtils;

public class WifiApGroupSemsActivityLauncher extends Activity {
    /**
     * Refers to this same activity once onCreate runs; it is null before that.
     */
    public WifiApGroupSemsActivityLauncher activity;
    /**
     * Tethering command taken from the cmd_arg extra, 1 when absent; on request 100 it runs on
     * success, and values 4 or 5 trigger re-notification on failure.
     */
    public int commandArg;

    public static final int defaultValue;

    /**
     * Created and connected in onCreate; the 110 and 200 paths read its mobileSession, and
     * finishWithResult disconnects it.
     */
    public DravoNexSession flow;
    public String groupId;
    public int launcherType;
    public final String appId;

    static {
        defaultValue = 0;
    }

    public WifiApGroupSemsActivityLauncher() {
        super();
        // The app id is fixed when the activity is constructed.
        this.appId = AppHelpers.getAppId();
        this.launcherType = 0;
        this.commandArg = 0;
        this.groupId = null;
    }

    /**
     * Hands resultCode and a result_message extra back to the caller, disconnecting the session
     * first when one exists so it does not outlive the activity.
     */
    public final void finishWithResult(int resultCode, String message) {
        Intent intent = new Intent();
        intent.putExtra("result_message", message);
        this.setResult(resultCode, intent);
        DravoNexSession session = this.flow;
        if (session != null) {
            session.disconnect();
        }

        this.finish();
    }

    /**
     * Every item's value goes into ids, but a msisdn goes into optIds only for items that have
     * one, so the lists can differ in length and position. Example: [{value:a,msisdn:5},{value:b}]
     * gives ids [a,b] and optIds [5]. An empty array gives two empty lists; an item that is not an
     * object or lacks value throws JSONException.
     */
    public static HashMap parseInvitees(JSONArray array) throws JSONException {
        HashMap invitees = new HashMap();
        int length = array.length();
        ArrayList ids = new ArrayList();
        ArrayList optIds = new ArrayList();

        int i;
        for (i = 0; i < length; ++i) {
            JSONObject item = array.getJSONObject(i);
            ids.add(item.getString("value"));
            if (item.has("msisdn")) {
                optIds.add(item.getString("msisdn"));
            }
        }

        invitees.put("ids", ids);
        invitees.put("optIds", optIds);
        return invitees;
    }

    /**
     * is_register is true only for RESULT_OK, and is_group_id_present is true when the family id
     * is neither null nor empty; only receivers holding OVERRIDE_WIFI_CONFIG get this broadcast.
     */
    public final void notifyServiceRegistered(int resultCode) {
        boolean isRegister = true;
        if (resultCode != RESULT_OK) {
            isRegister = false;
        }

        boolean isGroupIdPresent;
        if (!TextUtils.isEmpty(FamilyGroupManager.getFamilyId(this.activity))) {
            isGroupIdPresent = true;
        } else {
            isGroupIdPresent = false;
        }

        Intent intent = new Intent("com.samsung.android.server.wifi.softap.dravonex.isServiceRegistered");
        intent.putExtra("is_register", isRegister);
        intent.putExtra("is_group_id_present", isGroupIdPresent);
        this.activity.sendBroadcast(intent, "android.permission.OVERRIDE_WIFI_CONFIG");
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Default message; request 100 replaces it with fail on a non-OK result.
        String result = "success";
        if (requestCode != 100) {
            if (requestCode != 110) {
                if (requestCode != 200) {
                    // Any request code other than 100, 110 or 200 ends the activity with result
                    // code 1.
                    DebugLog.logError("DravoNex_WifiApGroupSemsActivityLauncher", "Wrong request code");
                    finishWithResult(1, "unknown request code = " + requestCode);
                } else {
                    DebugLog.logInfoAlways("DravoNex_WifiApGroupSemsActivityLauncher",
                            "GROUP_DELEGATE_OWNER_REQUEST = ".concat(RESULT_OK != resultCode ? "fail" : result));
                    WifiApGroupSemsActivityLauncher activity = this.activity;
                    // On OK the invitation is accepted and the activity stays open for the
                    // callback; otherwise the invitation is shown again and the activity finishes
                    // as cancelled.
                    if (RESULT_OK == resultCode) {
                        GroupRequests.acceptGroupInvitation(activity, this.flow.mobileSession, this.groupId, new SemsLauncherCallback(this));
                    } else {
                        NotificationHelper.reNotifyInvitation(activity, this.groupId);
                        finishWithResult(RESULT_CANCELED, "fail");
                    }
                }
            } else {
                DebugLog.logInfoAlways("DravoNex_WifiApGroupSemsActivityLauncher", "finish SocialPicker activity" + resultCode);
                // Every exit from this block, by break or by falling out of it, reaches the
                // cancelled finish after it; paths that finish themselves or hand off to a
                // callback return instead.
                pickerResult:
                {
                    // A non-OK result, null data or a missing jsonResult skips parsing and ends as
                    // cancelled.
                    if (resultCode == RESULT_OK && data != null && data.hasExtra("jsonResult")) {
                        String jsonString = data.getStringExtra("jsonResult");
                        HashMap pickedData = new HashMap();
                        DebugLog.logInfoAlways("DravoNex_WifiApGroupSemsActivityLauncher", "jsonString : " + jsonString);
                        try {
                            // The result is expected to be an array; any other JSON value is a
                            // parse failure like malformed text.
                            JSONArray array = (JSONArray) new JSONTokener(jsonString).nextValue();
                            if (array != null) {
                                // Only the first element's type decides how the whole array is
                                // read; an empty array makes getJSONObject(0) throw, which counts
                                // as a parse failure.
                                String type = array.getJSONObject(0).getString("type");
                                pickedData.put("type", type);

                                // A group pick keeps only the first element's value as groupId,
                                // while guid, account and number picks, in any letter case, read
                                // every element as an invitee.
                                if ("group".equalsIgnoreCase(type)) {
                                    pickedData.put("groupId", array.getJSONObject(0).getString("value"));
                                } else {
                                    boolean iseGuid = "guid".equalsIgnoreCase(type);
                                    boolean isAccount = "account".equalsIgnoreCase(type);
                                    boolean isNumber = "number".equalsIgnoreCase(type);
                                    if (iseGuid || isAccount || isNumber) {
                                        pickedData.putAll(WifiApGroupSemsActivityLauncher.parseInvitees(array));
                                    } else {
                                        DebugLog.logInfo("DravoNex_WifiApGroupSemsActivityLauncher", "Unknown type " + type);
                                        // Null marks the result unusable and leads to the
                                        // cancelled finish.
                                        pickedData = null;
                                    }
                                }
                            }
                        } catch (JSONException | ClassCastException ex) {
                            DebugLog.logError("DravoNex_WifiApGroupSemsActivityLauncher", "JSONException. " + ex.getMessage());
                            pickedData = null;
                        }
                        if (pickedData != null) {
                            String pickedType = (String) pickedData.get("type");
                            DebugLog.logError("DravoNex_WifiApGroupSemsActivityLauncher", "type : " + pickedType);

                            int invitationType;
                            // These comparisons are case-sensitive, unlike the parsing above, so a
                            // type such as GUID passes parsing but reaches the unknown branch;
                            // guid maps to 0, number to 1 and account to 3.
                            if ("guid".equals(pickedType)) {
                                invitationType = 0;
                            } else if ("number".equals(pickedType)) {
                                invitationType = 1;
                            } else {
                                if (!"account".equals(pickedType)) {
                                    if ("group".equals(pickedType)) {
                                        // A group pick finishes with the picker's own result code
                                        // and sends no creation request.
                                        DebugLog.logInfoAlways("DravoNex_WifiApGroupSemsActivityLauncher", "group type :TODO what " + pickedType);
                                        finishWithResult(resultCode, "sucess");
                                        return;
                                    }
                                    DebugLog.logInfoAlways("DravoNex_WifiApGroupSemsActivityLauncher", "Unknown type : " + pickedType);
                                    // Leaving the labelled block makes an unknown type end as
                                    // cancelled.
                                    break pickerResult;
                                }
                                invitationType = 3;
                            }

                            WifiApGroupSemsActivityLauncher activity = this.activity;
                            AgentSession mobileSession = this.flow.mobileSession;
                            ArrayList<String> ids = (ArrayList<String>) pickedData.get("ids");
                            ArrayList<String> optIds = (ArrayList<String>) pickedData.get("optIds");
                            SemsLauncherCallback callback = new SemsLauncherCallback(this);
                            String tag = GroupRequests.TAG;
                            DebugLog.logInfoAlways(tag, "requestNewGroupCreationIfNotPartOfIt() " + invitationType);
                            // Creation is only requested when the user has no family id; otherwise
                            // control drops to callback.onFailure below.
                            if (!FamilyGroupManager.getFamilyId(activity).isEmpty()) {
                                DebugLog.logError(tag, "user already part of group therfore can't create the new group");
                            } else {
                                GroupApi groupApi = TetheringUtils.createAuthClient(mobileSession);
                                if (groupApi != null) {
                                    CreationListener creationListener = new CreationListener(activity, mobileSession, callback);
                                    groupApi.debugLog("requestGroupCreation ");

                                    int groupRequestApiResultCode;
                                    // The code ends as -7 when the agent version check fails or
                                    // the social service is supported, and -1 for a null app id or
                                    // a remote or null-pointer failure. It is -8 for an
                                    // AuthSecurityException and 1 once a transaction returns. Any
                                    // value but 1 shows the error toast and calls onFailure.
                                    if (!groupApi.isAgentVersionAtLeast(1000000000) || groupApi.isSocialServiceSupported()) {
                                        groupRequestApiResultCode = -7;
                                    } else if (groupApi.getAppId() == null) {
                                        groupApi.debugLog("app id is null ");
                                        groupRequestApiResultCode = -1;
                                    } else {
                                        Bundle inviteeBundle = new Bundle();
                                        inviteeBundle.putInt("invitation_type", invitationType);
                                        inviteeBundle.putString("invitation_message", "Hi");
                                        // The id lists are copied into new ArrayList objects for
                                        // the bundle.
                                        inviteeBundle.putStringArrayList("id", new ArrayList<>(ids));
                                        inviteeBundle.putStringArrayList("optionalId", new ArrayList<>(optIds));

                                        Bundle groupBundle = new Bundle();
                                        groupBundle.putString("group_name", "Auto hotspot");
                                        groupBundle.putString("group_type", "AHSP");
                                        groupBundle.putString("mime_type", null);

                                        // Written into the transaction as a binder so the remote
                                        // side can report the creation outcome to
                                        // creationListener.
                                        GroupResultCallback groupResultCallback = new GroupResultCallback(groupApi, creationListener);

                                        int featureId = groupApi.featureId;
                                        try {
                                            // Feature 501 sends the app id inside a feature bundle; other features send it as a plain string.
                                            if (featureId == 501) {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("featureId", featureId);
                                                bundle.putString("appId", groupApi.getAppId());
                                                SocialServiceProxy proxy = (SocialServiceProxy) groupApi.getSocialService();

                                                // The parcel must match the order the remote side
                                                // reads: interface token, then each bundle preceded
                                                // by the int 1 that marks it present, then the
                                                // callback binder; this branch leads with a bundle
                                                // holding featureId and appId and uses transaction
                                                // 125.
                                                Parcel _data = Parcel.obtain();
                                                Parcel _reply = Parcel.obtain();
                                                try {
                                                    _data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
                                                    _data.writeInt(1);
                                                    bundle.writeToParcel(_data, 0);
                                                    _data.writeInt(1);
                                                    groupBundle.writeToParcel(_data, 0);
                                                    _data.writeInt(1);
                                                    inviteeBundle.writeToParcel(_data, 0);
                                                    _data.writeStrongBinder(groupResultCallback);
                                                    // Flag 0 makes a blocking call that waits for the
                                                    // reply.
                                                    proxy.remote.transact(125, _data, _reply, 0);
                                                    // readException rethrows any exception the remote
                                                    // side wrote back; the returned int is read but not
                                                    // used.
                                                    _reply.readException();
                                                    _reply.readInt();
                                                } finally {
                                                    // Recycling in finally returns both parcels to the
                                                    // pool even when transact or readException throws.
                                                    _reply.recycle();
                                                    _data.recycle();
                                                }
                                            } else {
                                                SocialServiceHandle handle = groupApi.getSocialService();
                                                String appId = groupApi.getAppId();
                                                SocialServiceProxy proxy = (SocialServiceProxy) handle;

                                                Parcel _data = Parcel.obtain();
                                                Parcel _reply = Parcel.obtain();
                                                try {
                                                    _data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
                                                    // In this branch the app id goes first as a plain
                                                    // string, followed by the group and invitee bundles
                                                    // and the callback binder, under transaction 32.
                                                    _data.writeString(appId);
                                                    _data.writeInt(1);
                                                    groupBundle.writeToParcel(_data, 0);
                                                    _data.writeInt(1);
                                                    inviteeBundle.writeToParcel(_data, 0);
                                                    _data.writeStrongBinder(groupResultCallback);
                                                    proxy.remote.transact(32, _data, _reply, 0);
                                                    _reply.readException();
                                                    _reply.readInt();
                                                } finally {
                                                    _reply.recycle();
                                                    _data.recycle();
                                                }
                                            }
                                            groupRequestApiResultCode = 1;
                                        } catch (RemoteException | NullPointerException ex) {
                                            ErrorLogger.logException(ex);
                                            groupRequestApiResultCode = -1;
                                        } catch (AuthSecurityException secEx) {
                                            ErrorLogger.logException(secEx);
                                            groupRequestApiResultCode = -8;
                                        }
                                    }
                                    // On success the activity is not finished here; the outcome
                                    // arrives later through groupResultCallback.
                                    if (groupRequestApiResultCode == 1) {
                                        return;
                                    }
                                    DebugLog.logError(tag, "requestNewGroupCreationIfNotPartOfIt() family group creation failed");
                                    TetheringUtils.showToastOnMain(activity, activity.getString(R.string.something_went_wrong));
                                } else {
                                    TetheringUtils.showToast(activity, R.string.something_went_wrong);
                                    DebugLog.logError(tag, "requestNewGroupCreationIfNotPartOfIt() : groupApi si null");
                                }
                            }
                            // Every failure in this creation path ends here, including an existing
                            // family id and a null client.
                            callback.onFailure();
                            return;
                        }
                    }
                }
                finishWithResult(RESULT_CANCELED, "fail");
            }
        } else {
            DebugLog.logInfoAlways("DravoNex_WifiApGroupSemsActivityLauncher", "SOCIAL_REQUEST 100");
            if (RESULT_OK != resultCode) {
                result = "fail";
            }
            if (RESULT_OK == resultCode) {
                // On success the stored command runs with the group id from the launching intent.
                TetheringUtils.startTetheringCommand(this.commandArg, this.activity, this.groupId);
            } else {
                int commandArg = this.commandArg;
                // Only commands 4 and 5 re-notify the invitation when registration fails.
                if (commandArg == 4 || commandArg == 5) {
                    NotificationHelper.reNotifyInvitation(this.activity, this.groupId);
                }
            }
            // The registration broadcast goes out before finishing, on success and failure alike.
            notifyServiceRegistered(resultCode);
            finishWithResult(resultCode, result);
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dummy_layout);
        this.activity = this;
        Intent intent = this.getIntent();
        // Defaults are launcher 0 and cmd_arg 1, and group_id may be null.
        this.launcherType = intent.getIntExtra("launcher", 0);
        this.groupId = intent.getStringExtra("group_id");
        this.commandArg = intent.getIntExtra("cmd_arg", 1);

        // The session must exist before any result arrives, since the 110 and 200 paths read
        // flow.mobileSession.
        this.flow = new DravoNexSession(this.activity, new SemsLauncherCallback(this));
        this.flow.connect();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
