package com.sec.mhs.dravonex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v4.media.AppHelpers;
import android.text.TextUtils;

import sdk.group.GroupApi;
import sdk.group.InvitationAcceptListener;

import launch.GroupIntents;

import app.keystore.KeystoreManager;

import logging.ErrorLogger;

import params.ActivityParams;

import sdk.exception.AuthSecurityException;

import app.service.bind.AgentSession;

import social.api.SocialServiceHandle;
import social.api.SocialServiceProxy;

import app.task.TaskRunnable;

import dravonex.group.AppPreferences;
import dravonex.group.DebugLog;
import dravonex.group.FamilyGroupManager;
import dravonex.group.GroupRequests;
import dravonex.group.GroupResultCallback;
import dravonex.group.IdentifiedString;
import dravonex.group.InvitationListManager;
import dravonex.group.NotificationAction;
import dravonex.group.SecurePreferences;
import dravonex.group.SaServiceSession;
import dravonex.group.ServiceCallback;
import dravonex.group.DravoNexSession;
import dravonex.group.StandAloneBleTask;
import dravonex.group.TetheringUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class WifiApGroupService extends Service {
   public NotificationManager mNotificationManager;
   public DravoNexSession authClient;
   public boolean mServiceStarted;
   public WifiApGroupService mServiceInstance;

   public String mReceivedFamilyId;
   public int command;
   public static final int initialCommand = 0;
   public final LinkedList commandQueue;
   public final Handler handler;
   public final TaskRunnable timeoutTask;

   public WifiApGroupService() {
      mNotificationManager = null;
      mServiceStarted = false;
      mReceivedFamilyId = null;
      command = initialCommand;
      commandQueue = new LinkedList();
      handler = new Handler();
      timeoutTask = new TaskRunnable(3, this);
   }

   public final void enqueueCommand(final int cmd, final String familyId) {
      if (!TetheringUtils.isValidCommand(cmd)) {
         return;
      } else if (commandQueue.size() >= 5) {
         DebugLog.logError("DravoNex_WifiApGroupService", "service queue max size reached, therefore stopping the service");
         stopSelf();
         // The cap counts pending commands only; a sixth arrival stops the whole service, and
         // onDestroy then clears the queue, so queued commands are dropped rather than the new one
         // alone being rejected.
         return;
      } else {
         commandQueue.add(new IdentifiedString(cmd, familyId));
         // This logs the current command's family id, not the id being queued.
         DebugLog.logInfoAlways("DravoNex_WifiApGroupService", (new StringBuilder("Added given command to service queue (cmd = ")).append(cmd).append(", receivedId = ").append(mReceivedFamilyId).append(")").toString());
         return;
      }
   }

   public final void executeNextCommand() {
      final IdentifiedString commandInfo;
      // An empty queue ends the service; this is the normal way a run finishes after its last
      // command.
      commandInfo = (IdentifiedString)commandQueue.poll();
      if (commandInfo == null) {
         DebugLog.logInfoAlways("DravoNex_WifiApGroupService", "Service Queue is empty therfore stoping it");
         stopSelf();
         return;
      } 
      command = commandInfo.id;
      mReceivedFamilyId = commandInfo.text;
      StringBuilder sb = (new StringBuilder("Executing another command stored in Queue : ")).append(mReceivedFamilyId == null
      ? (new StringBuilder("checkOtherCommandExecution mReceivedFamilyId: null, cmd arg = ")).append(command).toString() 
              : (new StringBuilder("checkOtherCommandExecution mReceivedFamilyId:")).append(mReceivedFamilyId).append(", cmd arg = ").append(command).toString());
      DebugLog.logInfoAlways("DravoNex_WifiApGroupService", sb.toString());
      // The 20 second timeout is restarted for every command taken from the queue, so it bounds
      // each command, not the whole run.
      if (handler.hasCallbacks(timeoutTask)) {
          handler.removeCallbacks(timeoutTask);
          handler.postDelayed(timeoutTask, 20000L);
      } else {
          handler.postDelayed(timeoutTask, 20000L);
      }
      routeCommandByAuthState();
   }

   /**
    * Returns false only when a GUID fetch has been started; the command then waits for the
    * ServiceCallback with code 2 instead of going on to the next command.
    */
   public final boolean isAccountReady() {
      if (TetheringUtils.hasInternetConnection(mServiceInstance) && TetheringUtils.hasSamsungAccount(mServiceInstance)) {
         TetheringUtils.handleAccountIdChange(mServiceInstance);
         if (TextUtils.isEmpty(FamilyGroupManager.getGuid(mServiceInstance)) && isAccessTokenAllowed()) {
            DebugLog.logInfoAlways("DravoNex_WifiApGroupService", "non serviceCommandExecution() Getting GUID of user");
            (new SaServiceSession(mServiceInstance)).fetch(new ServiceCallback(this, 2));
            return false;
         }  
      }  
      return true;
   }

   public final void dispatchCommand() {
      switch (command) {
      case 6: {
         Context context = mServiceInstance;
         AgentSession session = authClient.mobileSession;
         ServiceCallback cb = new ServiceCallback(this, 1);
         boolean success = false;
         String TAG_LOCAL = GroupRequests.TAG;
         String familyId = TetheringUtils.decryptValue(context, FamilyGroupManager.getFamilyId(context));
         StringBuilder sb = (new StringBuilder("requestGroupDeletion() is called for group id = ")).append(familyId);
         DebugLog.logInfoAlways(GroupRequests.TAG, sb.toString());
         GroupApi groupApi = TetheringUtils.createAuthClient(session);
         if (groupApi == null) {
            DebugLog.logError(TAG_LOCAL, "requestGroupDeletion() : groupApi is null");
         } else if (familyId == null || TextUtils.isEmpty(familyId)) {
            DebugLog.logError(TAG_LOCAL, "requestGroupDeletion() family deleted failed familyid null");
         } else {
            final GroupResultCallback cbListener = new GroupResultCallback(context, familyId, cb, 0);
                int result;
                groupApi.debugLog("requestGroupDeletion ");
                // Code -7 is returned when the social service version is below 1000000000 or when
                // isSocialServiceSupported is true, and the request is never sent.
                if (!groupApi.isAgentVersionAtLeast(1000000000) || groupApi.isSocialServiceSupported()) {
                   result = -7;
                } else if (groupApi.getAppId() == null) {
                   groupApi.debugLog("app id is null ");
                   result = -1;
                } else {
                   InvitationAcceptListener listener = new InvitationAcceptListener(groupApi, cbListener, 2);
                   int featureId = groupApi.featureId;
                   try {
                      // Direct binder calls to the social mobile service
                      if (featureId == 501) {
                          Bundle extraInfoBundle = new Bundle();
                          extraInfoBundle.putInt("featureId", featureId);
                          extraInfoBundle.putString("appId", groupApi.getAppId());
                          extraInfoBundle.putString("groupId", familyId);
                          SocialServiceProxy proxy = (SocialServiceProxy) groupApi.getSocialService();
                          Parcel data = Parcel.obtain();
                          Parcel reply = Parcel.obtain();
                          try {
                              data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
                              data.writeInt(1);
                              extraInfoBundle.writeToParcel(data, 0);
                              data.writeStrongBinder(listener);
                              proxy.remote.transact(126, data, reply, 0);
                              // readException rethrows a remote failure as an exception, so it is
                              // caught below and the result becomes -1 or -8 instead of 1.
                              reply.readException();
                              reply.readInt();
                          } finally {
                              reply.recycle();
                              data.recycle();
                          }
                      } else {
                          SocialServiceHandle handle = groupApi.getSocialService();
                          final String appId = groupApi.getAppId();
                          SocialServiceProxy proxy = (SocialServiceProxy) handle;
                          Parcel data = Parcel.obtain();
                          Parcel reply = Parcel.obtain();
                          try {
                              data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
                              data.writeString(appId);
                              data.writeString(familyId);
                              data.writeStrongBinder(listener);
                              proxy.remote.transact(33, data, reply, 0);
                              reply.readException();
                              reply.readInt();
                          } finally {
                              reply.recycle();
                              data.recycle();
                          }
                      }  
                      // Success here means only that the request was delivered; the outcome
                      // arrives later through the listener and the callback.
                      result = 1;
                   } catch (RemoteException re) {
                      ErrorLogger.logException(re);
                      result = -1;
                   } catch (NullPointerException ne) {
                      ErrorLogger.logException(ne);
                      result = -1;
                   } catch (AuthSecurityException ase) {
                      ErrorLogger.logException(ase);
                      result = -8;
                   }  
                }  
                if (result != 1) {
                   DebugLog.logError(TAG_LOCAL, "requestGroupDeletion() family deleted failed");
                } else {
                   success = true;
                }  
         
         }  
         // On failure the callback is told directly, because no listener result will come for a
         // request that was never sent.
         if (!success) {
            TetheringUtils.showToastOnMain(context, context.getString(R.string.something_went_wrong));
            cb.onFailure();
         }  
         return;
      }
      case 3:
         new StandAloneBleTask(this).execute(new String[0]);
         return;
      case 8:
         if (!isAccountReady()) {
             return;
         }  
         // Commands that break out of the switch finish synchronously and move straight to the
         // next queued command; cases that return wait for a callback to continue.
         break;
      case 1:
         GroupRequests.requestGroupSync(mServiceInstance, authClient.mobileSession, mReceivedFamilyId, new ServiceCallback(this, 1));
         return;
      case 2:
         FamilyGroupManager.updateFamilyGroupInfo(mServiceInstance, false, mReceivedFamilyId);
         break;
      case 7:
         GroupRequests.getMyInvitationList(mServiceInstance, authClient.mobileSession, new ServiceCallback(this, 1));
         return;
      case 4:
          GroupRequests.acceptGroupInvitation(mServiceInstance, authClient.mobileSession, mReceivedFamilyId, new ServiceCallback(this, 1));
          return;
      case 5: {
         WifiApGroupService service = mServiceInstance;
         AgentSession session = authClient.mobileSession;
         String groupId = mReceivedFamilyId;
         ServiceCallback cb = new ServiceCallback(this, 1);
         String TAG_LOCAL = GroupRequests.TAG;
         DebugLog.logInfoAlways(TAG_LOCAL, "GroupInvitationDecline() is called");
         GroupApi groupApi = TetheringUtils.createAuthClient(session);
         String errorMessage;
         if (groupApi == null) {
            errorMessage = "group API is null for GroupInvitationDecline()";
         } else if (groupId != null) {
            KeystoreManager declineListener = new KeystoreManager(service, groupId, cb, session, NotificationAction.NOTIFICATION_INVITATION_DECLINE_ACTION);
            groupApi.debugLog("requestGroupInvitationRejection ");
            int result;
            if (groupApi.isSocialServiceSupported()) {
               result = -7;
            } else if (groupApi.getAppId() == null) {
               groupApi.debugLog("app id is null ");
               result = -1;
            } else {
               InvitationAcceptListener listener = new InvitationAcceptListener(groupApi, declineListener, 1);
               int featureId = groupApi.featureId;
               try {
                  // Direct binder calls to the social mobile service
                  if (featureId == 501) {
                     Bundle extraInfoBundle = new Bundle();
                     extraInfoBundle.putInt("featureId", featureId);
                     extraInfoBundle.putString("appId", groupApi.getAppId());
                     extraInfoBundle.putString("groupId", groupId);
                     SocialServiceProxy proxy = (SocialServiceProxy) groupApi.getSocialService();
                     Parcel data = Parcel.obtain();
                     Parcel reply = Parcel.obtain();
                     try {
                        data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
                        data.writeInt(1);
                        extraInfoBundle.writeToParcel(data, 0);
                        data.writeStrongBinder(listener);
                        proxy.remote.transact(129, data, reply, 0);
                        reply.readException();
                        reply.readInt();
                     } finally {
                        reply.recycle();
                        data.recycle();
                     }
                  } else {
                     SocialServiceHandle handle = groupApi.getSocialService();
                     String appId = groupApi.getAppId();
                     SocialServiceProxy proxy = (SocialServiceProxy) handle;
                     Parcel data = Parcel.obtain();
                     Parcel reply = Parcel.obtain();
                     try {
                        data.writeInterfaceToken("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
                        data.writeString(appId);
                        data.writeString(groupId);
                        data.writeStrongBinder(listener);
                        proxy.remote.transact(36, data, reply, 0);
                        reply.readException();
                        reply.readInt();
                     } finally {
                        reply.recycle();
                        data.recycle();
                     }
                  }
                  result = 1;
               } catch (RemoteException re) {
                  ErrorLogger.logException(re);
                  result = -1;
               } catch (NullPointerException ne) {
                  ErrorLogger.logException(ne);
                  result = -1;
               } catch (AuthSecurityException ase) {
                  ErrorLogger.logException(ase);
                  result = -8;
               }
            }
            // A request that was sent returns now; every other outcome reaches reportError, so
            // the callback is always told.
            if (result == 1) {
               return;
            }
            errorMessage = "requestGroupInvitationRejection() failed";
         } else {
            errorMessage = "requestGroupInvitationRejection() mReceivedFamilyId null";
         }
         DebugLog.logError(TAG_LOCAL, errorMessage);
         GroupRequests.reportError(service, groupId, cb);
         return;
      }
      case 9:
          launchEditGroup(mServiceInstance, mReceivedFamilyId);
        break;
      default:
         DebugLog.logError("DravoNex_WifiApGroupService", (new StringBuilder("Unknown Smart Tethering service command = ")).append(command).toString());
         break;
      }
      executeNextCommand();
   }

   /**
    * Server commands run only with a session, successful auth and a connection; otherwise a local
    * fallback is taken for each command.
    */
   public final void routeCommandByAuthState() {
      if (authClient != null && 
              TetheringUtils.isAuthSuccessful(authClient.mobileSession) && 
              TetheringUtils.hasInternetConnection(mServiceInstance)) {
          // An invitation list is fetched first unless one is valid or the command is itself the
          // list fetch (7); the callback with code 0 resumes after it.
          if (InvitationListManager.isInvitationListValid(mServiceInstance) || command == 7) {
              dispatchCommand();
          } else {
              DebugLog.logInfo("DravoNex_WifiApGroupService", "getting initial Invitation List");
              GroupRequests.getMyInvitationList(mServiceInstance, authClient.mobileSession, new ServiceCallback(this, 0));
          }
    } else {
      if (authClient != null) {
          boolean isAuthServiceRegistered = TetheringUtils.isAuthSuccessful(authClient.mobileSession);
          boolean hasInternetConnection = TetheringUtils.hasInternetConnection(mServiceInstance);
          DebugLog.logError("DravoNex_WifiApGroupService", "isAuthServiceRegistered = " + isAuthServiceRegistered
                  + " , is internet available = " + hasInternetConnection);
      }  

      // Fallback path: each case either finishes locally and continues the queue, or returns and
      // waits for a callback.
      switch (command) {
      
      case 3:
         new StandAloneBleTask(this).execute(new String[0]);
         return;

      case 8:
          if (!isAccountReady()) {
              return; 
          } else {
              DebugLog.logInfoAlways("DravoNex_WifiApGroupService", "checkSamsungAccountIdChange : true");
          }  
          break;
      
      case 4:
      case 5:
         if (!TetheringUtils.hasInternetConnection(mServiceInstance)) {
            TetheringUtils.showToast(mServiceInstance.getApplicationContext(), R.string.network_error);
            // With no network, invitation accept or decline only shows an error; with a network
            // but no auth it falls through and hands off to the launcher activity like deletion.
            break;
         }//Falls through

      case 6:
         Intent mActIntent = new Intent();
         mActIntent.setAction(WifiApGroupSemsActivityLauncher.class.getName());
         mActIntent.putExtra("launcher", 100);
         mActIntent.putExtra("cmd_arg", command);
         mActIntent.putExtra("group_id", mReceivedFamilyId);
         // NEW_TASK is needed to start an activity from a service context.
         mActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
         mServiceInstance.startActivity(mActIntent);
         break;
      
      case 1:
      case 2:
          FamilyGroupManager.updateFamilyGroupInfo(mServiceInstance, false, mReceivedFamilyId);
          break;

      case 9:
          launchEditGroup(mServiceInstance, mReceivedFamilyId);
          break;
    
      default:
         DebugLog.logInfoAlways("DravoNex_WifiApGroupService", (new StringBuilder("serviceNonServerCommandsExecutionIfAuthIsNotRegister() : other cmd = ")).append(command).toString());
         break;
      }  
      executeNextCommand();
    }  
   }

   /**
    * Order matters: the GUID is needed before auth, and a fetch started here returns and resumes
    * through the callback with code 2.
    */
   public final void initAuthAndExecute() {
      if (TextUtils.isEmpty(FamilyGroupManager.getGuid(mServiceInstance)) && isAccessTokenAllowed()) {
         DebugLog.logInfoAlways("DravoNex_WifiApGroupService", "Getting GUID of user");

         (new SaServiceSession(mServiceInstance)).fetch(new ServiceCallback(this, 2));
         return;
      }
      if (TextUtils.isEmpty(SecurePreferences.getValue(mServiceInstance, "smart_tethering_user_name"))) {
          DebugLog.logInfoAlways("DravoNex_WifiApGroupService", "User Name is empty therefore get profile info");
          FamilyGroupManager.updateUserProfile(mServiceInstance);
      }

      // Connecting is asynchronous; dispatch resumes through the ServiceCallback with code 3 once
      // the session is up.
      if (!AppPreferences.isSaFamilySupported(mServiceInstance)) {
          authClient = new DravoNexSession(mServiceInstance, new ServiceCallback(this, 3));
          authClient.connect();
          return;
      } else {
          dispatchCommand();
      }
    }

    public static void executeNextCommandFor(final WifiApGroupService groupService) {
        groupService.executeNextCommand();
    }

    /**
     * A null group id falls back to the stored family id, which is kept encrypted and must be
     * decrypted first.
     */
    public static void launchEditGroup(final Context context, String groupId) {
        if (groupId == null) {
            final String encryptFamilyId = FamilyGroupManager.getFamilyId(context);
            groupId = TetheringUtils.decryptValue(context, encryptFamilyId);
            DebugLog.logInfo("DravoNex_WifiApGroupService", "group id is null, getting from DB=" + TetheringUtils.maskString(groupId));
        }

        if (TetheringUtils.isAhspGroupId(groupId)) {
            DebugLog.logInfo("DravoNex_WifiApGroupService", "Launching Edit group activity.");
            final ArrayList<Integer> allowedCommands = new ArrayList<Integer>();
            Integer editGroup = Integer.valueOf(107);
            allowedCommands.add(editGroup);
            final ActivityParams params = new ActivityParams(AppHelpers.getAppId(), groupId);
            params.requiredEcd = allowedCommands;
            params.requestType = 6;
            final Intent intent = GroupIntents.createIntent(context, params.toBundle());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            DebugLog.logError("DravoNex_WifiApGroupService", "group id is invalid=" + groupId);
        }
      
    }

   /**
    * Rate limit for access token calls: at most 5 calls in a rolling window that starts more than
    * 60000 ms after the last call; for example, calls at 0, 10, 20, 30 and 40 s make the count 5,
    * and a sixth at 50 s is refused.
    */
   public final boolean isAccessTokenAllowed() {
      final String lastSAErrorCode = AppPreferences.getString(mServiceInstance, "smart_tethering_latest_sa_error_code");
      final long currentTimeMillis = System.currentTimeMillis();
      // Long.parseLong throws if the stored count or time is missing or not numeric.
      long mAccessCount = Long.parseLong(AppPreferences.getString(mServiceInstance, "smart_tethering_access_Token_count"));
      final long mLastAccessTokenTime = Long.parseLong(AppPreferences.getString(mServiceInstance, "smart_tethering_last_access_Token"));
      if (currentTimeMillis == 0L) {
         DebugLog.logInfoAlways("DravoNex_WifiApGroupService", "currentTimeMillis is zero");
         return false;
      } 
      // A stored time of -1 or a gap over one minute resets the count to 1.
      if (mLastAccessTokenTime == -1L || currentTimeMillis - mLastAccessTokenTime > 60000L) {
         mAccessCount = 1L;
         AppPreferences.putString(mServiceInstance, "smart_tethering_access_Token_count", "" + 1L);
         // Opening a new window overwrites the stored error code with a timestamp, so an earlier
         // USR_3125 or SAC_0401 error blocks calls only inside its own window.
         AppPreferences.putString(mServiceInstance, "smart_tethering_latest_sa_error_code", currentTimeMillis + " ");
      } else {
          if(!TextUtils.isEmpty(lastSAErrorCode) && (lastSAErrorCode.contains("USR_3125") || lastSAErrorCode.contains("SAC_0401"))) {
              DebugLog.logInfoAlways("DravoNex_WifiApGroupService", (new StringBuilder("isAllowedToCallAccessToken: latest SA error code : ")).append(lastSAErrorCode).toString());
              return false;
          }
          if (currentTimeMillis - mLastAccessTokenTime < 60000L && mAccessCount < 5L) {
              mAccessCount += 1L;
              AppPreferences.putString(mServiceInstance, "smart_tethering_access_Token_count", "" + mAccessCount);
          } else {
              DebugLog.logError("DravoNex_WifiApGroupService", "tried no access more than5times in one minute,so disconnecting");
              return false;
          }  
      }
      DebugLog.logInfoAlways("DravoNex_WifiApGroupService", (new StringBuilder("mAccessCount:")).append(mAccessCount).append(",diff:").append(currentTimeMillis - mLastAccessTokenTime).toString());
      // The stored time moves on every allowed call, so the window is measured from the latest
      // call, not the first.
      AppPreferences.putString(mServiceInstance, "smart_tethering_last_access_Token", "" + currentTimeMillis);
      return true;
    }

    public final boolean isNearbyScanningEnabled() {
        return Settings.System.getInt(mServiceInstance.getContentResolver(), "nearby_scanning_enabled", 0) == 1;
    }

   /**
    * Started service only; binding is not supported.
    */
   @Override
   public final IBinder onBind(Intent i) {
       throw new UnsupportedOperationException("Not yet implemented");
   }



   @Override
   public final void onCreate() {
      super.onCreate();
   }

   @Override
   public final void onDestroy() {
      mServiceStarted = false;
      if (authClient != null) {
         authClient.disconnect();
      }  
      // Clearing the queue and removing the timeout keeps a late callback or timer from running
      // commands after destroy.
      commandQueue.clear();
      if (handler.hasCallbacks(timeoutTask)) {
          handler.removeCallbacks(timeoutTask);
      }  
      stopForeground(true);
      super.onDestroy();
   }

   @Override
   public final int onStartCommand(Intent i, int flags, int startId) {
      mServiceInstance = this;
      if (i == null) {
         DebugLog.logError("DravoNex_WifiApGroupService", "intent is null");
         stopSelf();
    	  return Service.START_NOT_STICKY;
      }  

      if (!TetheringUtils.hasSamsungAccount(this)) {
          DebugLog.logError("DravoNex_WifiApGroupService", "SA is not logined, therefore stopping service");
          stopSelf();
          return super.onStartCommand(i, flags, startId);
      } 
      boolean isSaFamilySupported = AppPreferences.isSaFamilySupported(mServiceInstance); 
      // A second start while running only queues the command; the current command keeps running.
      if(mServiceStarted) {
          final int cmd = i.getIntExtra("cmd_arg", initialCommand);
          final String familyId = i.getStringExtra("group_id");
          if(isSaFamilySupported) {
              // In the auth-connected mode only an incoming command 3 or 8 is queued.
              if (cmd != 3 && cmd != 8) {
                  DebugLog.logError("DravoNex_WifiApGroupService", "SA family is don't support, cmd = "+ cmd+ ",don't add to queue");
                  return super.onStartCommand(i, flags, startId);
              } else {
                  enqueueCommand(cmd, familyId);
                  return super.onStartCommand(i, flags, startId);
              }
          } else {
              enqueueCommand(cmd, familyId);
              return super.onStartCommand(i, flags, startId);
          }
      } else {
          final int aesmode = Settings.Secure.getInt(mServiceInstance.getContentResolver(), "wifiap_autohotspot_aes_encryption", 0);
          command = i.getIntExtra("cmd_arg", initialCommand);
          mReceivedFamilyId = i.getStringExtra("group_id");
          // Invalid or missing commands (missing defaults to 0) stop the service before it goes to
          // the foreground.
          if (!TetheringUtils.isValidCommand(command)) {
              DebugLog.logError("DravoNex_WifiApGroupService", (new StringBuilder("given command is invalid, cmd = ")).append(command).toString());
              stopSelf();
              return super.onStartCommand(i, flags, startId);
          } else if (isSaFamilySupported 
                  && command != 3 
                  && command != 8) {
              DebugLog.logError("DravoNex_WifiApGroupService", new StringBuilder("SA family is don't support, cmd = ")
                      .append(command)
                      .toString());
              stopSelf();
              return super.onStartCommand(i, flags, startId);
          } else {
              StringBuilder sb = new StringBuilder("AES KEY CIPHER:");
              sb.append(aesmode+",");
              sb.append(mReceivedFamilyId == null 
                      ? (new StringBuilder("OnStartCommand mReceivedFamilyId: null, cmd arg = ")).append(command).toString()
                      : (new StringBuilder("OnStartCommand mReceivedFamilyId:")).append(mReceivedFamilyId).append(", cmd arg = ").append(command).toString());
              DebugLog.logInfoAlways("DravoNex_WifiApGroupService", sb.toString());
              // Set before the work starts, so starts that arrive during the async steps go to the
              // queue.
              mServiceStarted = true;
              if (mNotificationManager == null) {
                  mNotificationManager = (NotificationManager)mServiceInstance.getSystemService(Context.NOTIFICATION_SERVICE);
              }  
              final String notiTitle;
              final int notiId;
              final long notiWhen;
              boolean notiAutoCancel;
              String notiChannelId = "smart_tethering_acc_channel";
              String notiChannelName = "DravoNex";
              String notiDescription = "DravoNex";
              int notiImportance = NotificationManager.IMPORTANCE_LOW;
              NotificationChannel notiChannel = new NotificationChannel(notiChannelId, notiChannelName, notiImportance);
              notiChannel.setDescription(notiDescription);
              notiWhen = 0L;
              notiId = 1;
              notiAutoCancel = true;
              notiTitle = "DravoNex";
              final int flagimutable = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
              final PendingIntent emptyPendIntent = 
                      PendingIntent.getBroadcast(mServiceInstance, 0, 
                              new Intent().setAction("com.samsung.android.server.wifi.softap.dravonex.nothing"), 
                              flagimutable);
              final Notification.Builder notiFactory = new Notification.Builder(mServiceInstance);
              notiFactory.setWhen(notiWhen);
              notiFactory.setAutoCancel(notiAutoCancel);
              notiFactory.setVisibility(Notification.VISIBILITY_PUBLIC);
              notiFactory.setCategory(Notification.CATEGORY_STATUS);
              notiFactory.setContentTitle(notiTitle);
              notiFactory.setContentText("getting  details");
              notiFactory.setChannelId(notiChannelId);
              notiFactory.setPriority(Notification.PRIORITY_LOW);
              notiFactory.setStyle(new Notification.BigTextStyle().bigText("getting  details"));
              notiFactory.setContentIntent(emptyPendIntent);
              mNotificationManager.createNotificationChannel(notiChannel);
              Notification notification = notiFactory.build();
              // startForeground must be called soon after a foreground service start; the
              // notification is cancelled straight away, so it is not left on screen.
              startForeground(notiId, notification);
              mNotificationManager.cancel(notiId);
              // This timeout bounds the first command; executeNextCommand restarts it for later
              // ones.
              handler.postDelayed(timeoutTask, 20000L);
              initAuthAndExecute();
              return super.onStartCommand(i, flags, startId);
          }  
      }  
   }
}
