/*
 * Keeps a cached copy of the user's family group and profile in preferences, and broadcasts when
 * it changes. Each sync starts with loadFamilyInfoFromPrefs, which snapshots the stored values
 * into the old* fields and resets the new* fields to defaults. Next, syncFamilyIdFromDb reads the
 * group row from a content provider, and refreshFamilyMembers reads that group's member rows and
 * passes them to storeFamilyInfo, which fills the new* fields. Finally, notifyFamilyIdChanged
 * compares old against new, writes whatever differs and sends broadcasts. The static fields are
 * shared across these calls, and the calls that touch them are synchronized on the class, so this
 * order must hold within one sync.
 */
package dravonex.group;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.support.v4.media.AppHelpers;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.sec.mhs.dravonex.R;

import java.util.Locale;

import n0.FamilyGroupUris;
import n0.MemberUris;

public abstract class FamilyGroupManager {
    public static final String LOG_TAG = "DravoNex_" + FamilyGroupManager.class.getSimpleName();

    /**
     * Snapshot of the stored family values, taken by loadFamilyInfoFromPrefs and used only as the
     * "before" side of the comparison in notifyFamilyIdChanged.
     */
    public static String oldFamilyUserNames, oldFamilyGuids, oldFamilyLeaderGuid, oldFamilyId;
    public static int oldFamilyCount = 0;
    public static Long oldHashFamilyId;

    /**
     * Freshly computed family values. loadFamilyInfoFromPrefs resets them to -1L, empty strings
     * and 0, and storeFamilyInfo fills them only when the current user is found in the group. If
     * it is not found, the defaults remain and the stored family is overwritten with them.
     */
    public static String newFamilyUserNames, newFamilyGuids, newFamilyLeaderGuid, newFamilyId;
    public static int newFamilyCount = 0;
    public static Long newHashFamilyId;

    /**
     * Group table path under the family-group provider, queried by syncFamilyIdFromDb with a type
     * filter.
     */
    public static final Uri GROUP_URI = FamilyGroupUris.CONTENT_URI.buildUpon()
            .appendPath("group")
            .build();

    /**
     * Returns an empty string instead of null when no family id is stored, so callers can compare
     * without a null check. Unlike getGuid, it reads through the application context.
     */
    public static String getFamilyId(Context context) {
        String fid = SecurePreferences.getValue(context.getApplicationContext(), "smart_tethering_familyid");
        if(TextUtils.isEmpty(fid)) {
            return "";
        } else {
            return fid;
        }
    }

    /**
     * Returns the stored guid, or an empty string when none is stored. refreshFamilyMembers
     * decrypts this value to recognise the current user among the member rows.
     */
    public static String getGuid(Context context) {
        String fid = SecurePreferences.getValue(context, "smart_tethering_guid");
        if(TextUtils.isEmpty(fid)) {
            return "";
        } else {
            return fid;
        }
    }

    /**
     * Returns false without touching state when the mobile service check fails. Otherwise it
     * always ends in notifyFamilyIdChanged. If no group row exists, or the query throws, and
     * receivedFamilyId is null, it notifies straight away with the reset new* values, which clears
     * the stored family. For example, a stored hash of 123 against a new hash of -1 writes "-1"
     * and sends the family-id broadcast.
     */
    public static synchronized boolean syncFamilyIdFromDb(Context context, String receivedFamilyId) {
        String familyGroupId = null;
        String familyLeaderId = null;
        int membersCount = 0;

        if (!TetheringUtils.isMobileServiceEnabled(context)) {
            Log.i(LOG_TAG, "SEMS package is disabled ,  getFamilyGroupInfoFromDB");
            return false;
        }

        // Must run before the query, because it also resets the new* fields that later steps fill
        // and compare.
        loadFamilyInfoFromPrefs(context);

        String GROUP_TYPE = "AHSP";
        String[] projection = new String[]{
                "groupId",
                "membersCount",
                "ownerId"
        };

        String selection = "type=?";
        String[] args =  { GROUP_TYPE };

        // Clears the caller's binder identity so the provider sees this process. It is restored in
        // the finally block, which also runs on the early returns inside the try.
        final long token = Binder.clearCallingIdentity();
        try {
            try (Cursor cursor = context.getContentResolver().query(GROUP_URI, projection, selection, args, null)) {

                // Only the first matching row is used, even if several groups have the requested
                // type.
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    familyGroupId = cursor.getString(cursor.getColumnIndex("groupId"));
                    familyLeaderId = cursor.getString(cursor.getColumnIndex("ownerId"));
                    membersCount = cursor.getInt(cursor.getColumnIndex("membersCount"));
                } else {
                    // With a receivedFamilyId present, an empty result is not final. Control falls
                    // through to refreshFamilyMembers, which uses that id as the group id.
                    if (receivedFamilyId == null) {
                        DebugLog.logError(LOG_TAG, "Family id is not in DB");
                        notifyFamilyIdChanged(context);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // When a receivedFamilyId is present, the exception is swallowed and the member
            // refresh still runs, with familyGroupId possibly still null.
            if (receivedFamilyId == null) {
                DebugLog.logError(LOG_TAG, "mReceivedFamilyId is null");
                notifyFamilyIdChanged(context);
                return true;
            }

        }
        finally{
            Binder.restoreCallingIdentity(token);
        }
        // The returned value comes from refreshFamilyMembers. The notify call runs either way, so
        // a refresh that stored nothing still clears the stored values against the reset defaults.
        boolean result = refreshFamilyMembers(context, familyGroupId, receivedFamilyId, membersCount, familyLeaderId);
        notifyFamilyIdChanged(context);
        return result;
    }

    /**
     * Returns true when there is nothing to query or the member cursor is empty. Returns false
     * when the cursor is null or after the member rows were processed and stored. Only the
     * processed case calls storeFamilyInfo, so the other paths leave the new* fields at their
     * reset values.
     */
    public static synchronized boolean refreshFamilyMembers(Context context, String familyGroupId, String receivedFamilyId, int membersCount, String familyLeaderId) {

        // A group id from the database counts only if it reported members. A non-null
        // receivedFamilyId is enough on its own.
        if ( (familyGroupId != null && membersCount > 0 )|| receivedFamilyId != null) {

            // The received id replaces a missing database id. When a database id exists it takes
            // precedence, even if the two differ.
            if (familyGroupId == null) {
                familyGroupId = receivedFamilyId;
            }

            final Uri MEMBER_URI = MemberUris.CONTENT_URI.buildUpon()
                    .appendPath("group")
                    .appendPath(familyGroupId)
                    .build();

            String[] memberprojection = new String[]{
                    "id",
                    "name",
                    "status",
                    "imageUrl"
            };

            String memberSelection = "groupId=?";
            String[] memberSelectionArgs = { familyGroupId};

            Cursor memberCursor = null;

            final long token = Binder.clearCallingIdentity();
            try {
                memberCursor = context.getContentResolver().query(MEMBER_URI, memberprojection, memberSelection, memberSelectionArgs, null);

                // The empty-cursor case returns before storeFamilyInfo, so notifyFamilyIdChanged
                // later compares against the reset defaults.
                if (memberCursor == null) {
                    Log.e(LOG_TAG, "getFamilyMemberInfoFromDB() cursor is null");
                    return false;
                } else if (memberCursor.getCount() < 1) {
                    return true;
                }
                memberCursor.moveToFirst();

                int count = 0;
                Boolean isFamilyLeader = false;
                String familyMemberNames = "";
                String familyMemberGuids = "";
                String memberId = "";
                String logmsg = "";
                // The stored guid is encrypted. The decrypted form is compared with each member id
                // to recognise the current user's own row.
                String guid = getGuid(context);
                String decryptedGuid = TetheringUtils.decryptValue(context, guid);
                if(decryptedGuid == null || TetheringUtils.getSamsungAccountName(context) == null) {
                    logmsg = "\ntdecguid:"+decryptedGuid+",tguid:"+guid+",getAccountName():"+TetheringUtils.getSamsungAccountName(context);
                }
                // Walks getCount() rows and advances the cursor only when it is not already on the
                // last row, so the loop stays within bounds.
                for (int i = 0; i < memberCursor.getCount(); i++) {
                    memberId = memberCursor.getString(memberCursor.getColumnIndex("id"));
                    String memberName = memberCursor.getString(memberCursor.getColumnIndex("name"));
                    if(TextUtils.isEmpty(memberName)) {
                        memberName=context.getResources().getString(R.string.name_unknown);
                    }
                    int memberStatus = memberCursor.getInt(memberCursor.getColumnIndex("status"));


                    logmsg += "\ngetFamilyMemberInfoFromDB() " + i + " familyGroupId:" + TetheringUtils.maskString(familyGroupId)
                            + " memberId:" + TetheringUtils.maskString(memberId)
                            + " memberName:" + TetheringUtils.maskString(memberName)
                            + " memberStatus:" + memberStatus;

                    // Only rows with status 2 are counted. A member id that already appears as a
                    // substring of the accumulated guid list is skipped.
                    if(memberStatus == 2  && !familyMemberGuids.contains(memberId)) {
                        // The current user's own row only sets the flag. It is left out of the
                        // names, guids and icons, so count covers the other members only. For
                        // example, members A and B with status 2, where B is the current user,
                        // plus C with status 1, give names "A\n", guids "A\n", count 1 and the
                        // flag true.
                        if(!TextUtils.isEmpty(decryptedGuid) && decryptedGuid.equals(memberId)) {
                            isFamilyLeader = true;
                        } else {
                            familyMemberNames += memberName + "\n";
                            familyMemberGuids += memberId + "\n" ;

                            String imageUrl = memberCursor.getString(memberCursor.getColumnIndex("imageUrl"));
                            String photoString = null;

                            // A missing URL or a failed download stores a null icon at this index,
                            // so icon indices stay aligned with the order of names and guids.
                            if (imageUrl != null && !imageUrl.isEmpty()) {
                                byte[] imageArray = AppHelpers.downloadImage(imageUrl);

                                if (imageArray != null) {
                                    photoString = Base64.encodeToString(imageArray, Base64.DEFAULT);
                                }
                            }
                            /* cache image strings with index locally*/
                            AppPreferences.putString(context, "smart_tethering_family_icons_" + count, photoString);
                            if(photoString != null) {
                                logmsg += "\nphotoString.length:" + photoString.length();
                            }
                            /* increase index for next image string */
                            count++;
                        }
                    }

                    // The isLast check keeps the cursor from moving past the final row.
                    if (!memberCursor.isLast()) {
                        memberCursor.moveToNext();
                    }
                }

                Log.i(LOG_TAG, logmsg);
                // Saving happens only after every row is read. The cursor is closed and the
                // identity restored in the finally block.
                storeFamilyInfo(context, familyGroupId, isFamilyLeader, count, familyMemberNames, familyMemberGuids, familyLeaderId);

            } finally {
                Binder.restoreCallingIdentity(token);
                if (memberCursor != null) {
                    memberCursor.close();
                }
            }

        } else {
            DebugLog.logError(LOG_TAG, "Both familyGroupId and mReceivedFamilyId are null");
            return true;
        }
        return false;
    }
    /**
     * Picks a display name in this order: the full name in the cursor extras, then given and
     * family name in locale order, then the account name up to the first '@', then "Unknown name".
     * It re-downloads the profile photo only when its URL changed or no icon is cached. The
     * changed broadcast is sent if either the name or the icon changed.
     */
    public synchronized static void updateUserProfile(Context context) {


        Cursor cursor = null;
        final Uri URI = Uri.parse("content://com.samsung.android.mobileservice.profileProvider/new_profile_single");

        String oldName = SecurePreferences.getValue(context, "smart_tethering_user_name");
        if(TextUtils.isEmpty(oldName)) {
            oldName = "";
        }
        String[] projection = new String[]{"account_given_name", "account_family_name", "account_photo"};

        // The provider version is read from another package's meta-data and is used only in the
        // log below. It stays 0.0 when that package or its meta-data is absent.
        float profileProviderVersion = 0.0f;
        ApplicationInfo applicationInfo;
        try {
            PackageManager packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo("com.osp.app.signin", PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            nameNotFoundException.printStackTrace();
            applicationInfo = null;
        }
        if (applicationInfo != null) {
            Bundle bundle = applicationInfo.metaData;
            if (bundle != null) {
                profileProviderVersion = bundle.getFloat("ProfileProviderVersion", 0.0f);
            }
        }

        String accountGivenName = "";
        String accountFamilyName = "";
        String accountPhoto = "";
        String displayFullName = "";


        DebugLog.logInfoAlways(LOG_TAG, "getProfileFromContentProvider try to get profile , is loggedIn:" + TetheringUtils.hasSamsungAccount(context));

        try{
            cursor = context.getContentResolver().query(URI, projection, null, null, null);

            // Query failures are caught, and the empty defaults flow into the fallback chain
            // below.
            if (cursor != null && cursor.getCount() != 0 && cursor.moveToFirst()) {
                accountGivenName = cursor.getString(cursor.getColumnIndex("account_given_name"));
                accountFamilyName = cursor.getString(cursor.getColumnIndex("account_family_name"));
                accountPhoto = cursor.getString(cursor.getColumnIndex("account_photo"));
            }
            // Cursor extras are read even when the cursor has no rows.
            if (cursor != null) {
                Bundle extras = cursor.getExtras();
                if (extras != null && extras.containsKey("extra_info_display_full_name")) {
                    displayFullName = extras.getString("extra_info_display_full_name");
                    DebugLog.logInfo(LOG_TAG, "displayFullName:" + displayFullName);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }finally{
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        DebugLog.logInfo(LOG_TAG, "accountGivenName:" + TetheringUtils.maskString(accountGivenName) + ",accountFamilyName" + TetheringUtils.maskString(accountFamilyName) );
        String newName = "Unknown name";
        String newAccountName = TetheringUtils.getSamsungAccountName(context);

        // Bundle.getString can return null, hence the explicit null check before the emptiness
        // test.
        if(displayFullName != null && !TextUtils.isEmpty(displayFullName)) {
            newName = displayFullName;
        } else if( !(TextUtils.isEmpty(accountGivenName) && TextUtils.isEmpty(accountFamilyName)) ){

            if(isFamilyNameFirst(context)) {
                newName = accountFamilyName + " " +accountGivenName;
            } else {
                newName = accountGivenName + " " +accountFamilyName;
            }
        } else {
            newName = "";
        }

        // The account-name fallback keeps only the text before the first '@'. An empty or missing
        // account name ends in "Unknown name".
        if(TextUtils.isEmpty(newName)) {
            if(!TextUtils.isEmpty(newAccountName)) {
                if (newAccountName.contains("@")) {
                    int index = newAccountName.indexOf("@");
                    newName = newAccountName.substring(0, index);
                } else {
                    newName = newAccountName;
                }
            } else {
                newName = "Unknown name";
            }
        }

        DebugLog.logInfo(LOG_TAG, "version:" + profileProviderVersion + "\naccountGivenName():" + TetheringUtils.maskString(accountGivenName)
                + "\naccountFamilyName():" + TetheringUtils.maskString(accountFamilyName) + "\ndisplayFullName():" + TetheringUtils.maskString(displayFullName)) ;


        //For new User Name
        boolean isUserNameIsChanged = false;
        // The encrypted new name is compared with the value read at the start. It is written and
        // flagged only when encryption returned a non-empty value that differs from that old
        // value.
        String userName = TetheringUtils.encryptValue(context, newName);
        if (userName != null && !oldName.equals(userName) && !userName.isEmpty()) {
            AppPreferences.putString(context, "smart_tethering_user_name", userName);
            isUserNameIsChanged = true;
        }

        //For new User Icon
        boolean isUserIconChanged = false;
        String photoString = null;
        if (accountPhoto != null && !accountPhoto.isEmpty()) {
            boolean shouldUpdateUserIcon = false;
            String oldPhotoUrl = AppPreferences.getString(context, "smart_tethering_user_url");
            String oldUserIcon = AppPreferences.getString(context, "smart_tethering_user_icon");
            // The icon is refetched when the URL is new or missing, or when no icon is cached. The
            // URL itself is stored on every call that has one.
            if (oldPhotoUrl == null || oldPhotoUrl.isEmpty() || !oldPhotoUrl.equals(accountPhoto) || oldUserIcon == null || oldUserIcon.isEmpty()) {
                shouldUpdateUserIcon = true;
            }

            AppPreferences.putString(context, "smart_tethering_user_url", accountPhoto);

            if (shouldUpdateUserIcon) {
                byte[] imageArray = AppHelpers.downloadImage(accountPhoto);

                if (imageArray != null) {
                    photoString = Base64.encodeToString(imageArray, Base64.DEFAULT);
                }
                // Counted as a change even when the download failed and a null icon was stored.
                isUserIconChanged = true;
                AppPreferences.putString(context, "smart_tethering_user_icon", photoString);

            }
        } else {
            // With no photo URL, the cached icon is cleared and flagged as changed. As a result, a
            // profile without a photo sends the broadcast on every call.
            AppPreferences.putString(context,"smart_tethering_user_icon",photoString);
            isUserIconChanged = true;
        }

        if (isUserNameIsChanged || isUserIconChanged) {
            DebugLog.logInfoAlways(LOG_TAG, "User Profile is Changed isUserNameIsChanged = " + isUserNameIsChanged + ", isUserIconChanged = " + isUserIconChanged + " . Therefore sending the Broadcast");
            sendProfileChangedBroadcast(context);
        }

    }

    /**
     * Compares only the language of the first configured locale against the list below.
     */
    public static boolean isFamilyNameFirst(Context context) {
        String[] languagesFamilyNameFirst = {
                "ko", // Korean
                "zh", // Chinese
                "ja", // Japanese
                "ar", // Arabic
                "th", // Thai
                "vi", // Vietnam
                "hu"  // ISO 639-1 code for Hungarian
        };
        String currentLanguage = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        // Filipino is treated as Tagalog
        if (!TextUtils.isEmpty(currentLanguage) && "fil".equals(currentLanguage.toLowerCase(Locale.US))) {
            // "tl" is not in the list, so Filipino still returns false.
            currentLanguage = "tl";
        }
        if (currentLanguage == null) {
            return false;
        }
        for (int i = 0; i < languagesFamilyNameFirst.length; i++) {
            if (languagesFamilyNameFirst[i].equals(currentLanguage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the computed values. All but the hash and the count are in encrypted form, as
     * storeFamilyInfo stored them.
     */
    public static void logNewFamilyInfo() {
        String printLog =  "[[[[[[[[[[ setFamilyGroupInfoValues ============" +
                "\nnewHashFamilyId : " + newHashFamilyId +
                "\nnewFamilyCount : " + newFamilyCount +
                "\nnewFamilyUserNames : " + newFamilyUserNames +
                "\nnewFamilyGuids : " + newFamilyGuids +
                "\nnewFamilyLEaderGuid : " + newFamilyLeaderGuid +
                "\nnewFamilyId : " + newFamilyId +
                "\n============ setFamilyGroupInfoValues ]]]]]]]]]]";
        DebugLog.logInfo(LOG_TAG, printLog);
    }

    /**
     * Logs the snapshot loaded from preferences, in the form in which it was stored.
     */
    public static void logOldFamilyInfo() {
        String printLog = "[[[[[[[[[[ setFamilyGroupValuesFromDB ============" +
                "\noldHashFamilyId : " + oldHashFamilyId +
                "\noldFamilyCount : " + oldFamilyCount +
                "\noldFamilyUserNames : " + oldFamilyUserNames +
                "\noldFamilyGuids : " + oldFamilyGuids +
                "\noldFamilyLEaderGuid : " + oldFamilyLeaderGuid +
                "\noldFamilyId : " + oldFamilyId +
                "\n============ setFamilyGroupValuesFromDB ]]]]]]]]]]";
        DebugLog.logInfo(LOG_TAG, printLog);
    }

    /**
     * A full reset clears the user keys first. The family part always reloads the snapshot, which
     * resets the new* values, and then notifies. Any stored family value that differs from the
     * defaults is therefore overwritten and the broadcasts go out.
     */
    public static synchronized void resetUserInfo(Context context, boolean resetFamilyInfoOnly){
        if(!resetFamilyInfoOnly){
            DebugLog.logInfoAlways(LOG_TAG,"Resetting userinfo");
            AppPreferences.putString(context, "hash_value_based_on_guid", "-1");

            AppPreferences.putString(context, "smart_tethering_guid", "");
            AppPreferences.putString(context, "smart_tethering_user_name", "");
            AppPreferences.putString(context, "smart_tethering_user_url", "");
            AppPreferences.putString(context, "smart_tethering_user_icon", "");
        }
        DebugLog.logInfoAlways(LOG_TAG,"Resetting Family info");
        loadFamilyInfoFromPrefs(context);
        notifyFamilyIdChanged(context);
    }

    /**
     * Only receivers that hold the given permission receive this broadcast.
     */
    public static void sendProfileChangedBroadcast(Context context){
        DebugLog.logInfoAlways(LOG_TAG, "Changed boradcast Send");
        Intent intent = new Intent();
        String SMART_TETHERING_USER_PROFILE_CHANGED = "com.samsung.android.server.wifi.softap.dravonex.changed";
        intent.setAction(SMART_TETHERING_USER_PROFILE_CHANGED);
        context.sendBroadcast(intent, "android.permission.OVERRIDE_WIFI_CONFIG");
    }

    /**
     * Fills the new* fields only when the current user was found among the members. Otherwise they
     * keep the defaults set by loadFamilyInfoFromPrefs.
     */
    public static synchronized void storeFamilyInfo(Context context, String familyGroupId, boolean isFamilyLeader, int count, String familyMemberNames, String familyMemberGuids, String familyLeaderId) {
        if (isFamilyLeader) {
            // Adds one for the current user, who was left out of count. With two other members,
            // newFamilyCount is 3.
            newFamilyCount = count + 1;

            newFamilyId = TetheringUtils.encryptValue(context, familyGroupId);
            newFamilyLeaderGuid = TetheringUtils.encryptValue(context, familyLeaderId);
            // A group containing only the current user (count 0, newFamilyCount 1) stores empty
            // name and guid lists instead of encrypted ones.
            newFamilyUserNames = newFamilyCount > 1 ? TetheringUtils.encryptValue(context, familyMemberNames) : "";
            newFamilyGuids = newFamilyCount > 1 ?  TetheringUtils.encryptValue(context, familyMemberGuids) : "";
            // The hash is taken from the plain group id, while the other ids are stored encrypted.
            newHashFamilyId = TetheringUtils.hashToLong(familyGroupId);
        }
        logNewFamilyInfo();
    }

    /**
     * Each field is compared separately and written only when it differs. The hash comparison
     * needs a non-null old hash. The string fields need both sides non-null. The count is always
     * compared. Any single change triggers the profile broadcast and re-sends all invitation
     * notifications.
     */
    public static synchronized void notifyFamilyIdChanged(Context context) {
        boolean isChanged = false;

        if (oldHashFamilyId != null && !oldHashFamilyId.equals(newHashFamilyId)) {
            // The hash is stored as a decimal string, and the reset value -1 becomes "-1".
            String familyId = "" + newHashFamilyId;
            AppPreferences.putString(context, "hash_value_based_on_familyid", familyId);
            Long hashFamilyId = newHashFamilyId;
            Intent intent = new Intent();
            String SMART_TETHERING_FAMILYID_ACTION = "com.samsung.android.server.wifi.softap.dravonex.familyid";
            intent.setAction(SMART_TETHERING_FAMILYID_ACTION);
            intent.putExtra("familyHashID", hashFamilyId);
            context.sendBroadcast(intent, "android.permission.OVERRIDE_WIFI_CONFIG");
            DebugLog.logInfoAlways(LOG_TAG, "send familyid changed broadcast for dravonex. oldHashFamilyId:" + oldHashFamilyId + " , newHashFamilyId:" + newHashFamilyId);
            isChanged = true;
        }
        if (oldFamilyCount != newFamilyCount) {
            AppPreferences.putString(context, "smart_tethering_family_count", "" + newFamilyCount);
            isChanged = true;

        }
        if( oldFamilyUserNames != null && newFamilyUserNames != null  && !oldFamilyUserNames.equals(newFamilyUserNames)) {

            AppPreferences.putString(context, "smart_tethering_family_user_names", newFamilyUserNames);
            isChanged = true;
        }

        if( oldFamilyGuids != null && newFamilyGuids != null  &&  !oldFamilyGuids.equals(newFamilyGuids)) {
            AppPreferences.putString(context, "smart_tethering_family_guids", newFamilyGuids);
            isChanged = true;
        }

        if( oldFamilyId != null && newFamilyId != null && !oldFamilyId.equals(newFamilyId)) {
            AppPreferences.putString(context, "smart_tethering_familyid", newFamilyId);
            isChanged = true;
        }

        if(oldFamilyLeaderGuid != null && newFamilyLeaderGuid != null &&  !oldFamilyLeaderGuid.equals(newFamilyLeaderGuid)) {
            AppPreferences.putString(context, "smart_tethering_ownerid", newFamilyLeaderGuid);
            isChanged = true;
        }

        if (isChanged) {
            sendProfileChangedBroadcast(context);
            NotificationHelper.reNotifyAllInvitations(context);
        }

    }
    /**
     * Parses the stored hash and count with no fallback, so both preference values must hold
     * numbers. Empty string values are normalised to "" so that notifyFamilyIdChanged's non-null
     * checks pass.
     */
    public static synchronized void loadFamilyInfoFromPrefs(Context context) {

        oldHashFamilyId = Long.parseLong(AppPreferences.getString(context, "hash_value_based_on_familyid"));
        oldFamilyCount = Integer.parseInt(AppPreferences.getString(context, "smart_tethering_family_count"));
        oldFamilyUserNames = SecurePreferences.getValue(context, "smart_tethering_family_user_names");
        if(TextUtils.isEmpty(oldFamilyUserNames)) {
            oldFamilyUserNames = "";
        }
        oldFamilyGuids = SecurePreferences.getValue(context, "smart_tethering_family_guids");
        if(TextUtils.isEmpty(oldFamilyGuids)) {
            oldFamilyGuids = "";
        }

        oldFamilyId = SecurePreferences.getValue(context, "smart_tethering_familyid");
        if(TextUtils.isEmpty(oldFamilyId)) {
            oldFamilyId = "";
        }
        oldFamilyLeaderGuid = SecurePreferences.getValue(context, "smart_tethering_ownerid");
        if(TextUtils.isEmpty(oldFamilyLeaderGuid)) {
            oldFamilyLeaderGuid = "";
        }

        // A hash of -1 alongside a stored group id means the hash is missing. It is rebuilt from
        // the decrypted id so that an unchanged family does not look changed.
        if( oldHashFamilyId == -1 && TetheringUtils.isAhspGroupId(oldFamilyId) && TetheringUtils.hasSamsungAccount(context)){
            Log.e(LOG_TAG, " HashFamilyID is -1 but familyID is not null");
            oldHashFamilyId = TetheringUtils.hashToLong(TetheringUtils.decryptValue(context, oldFamilyId));
        }

        // Resetting here ties each sync to this call. Values left from an earlier sync cannot leak
        // into the next comparison.
        newHashFamilyId = -1L;
        newFamilyId = "";
        newFamilyUserNames = "";
        newFamilyGuids = "";
        newFamilyLeaderGuid = "";
        newFamilyCount = 0;

        logOldFamilyInfo();
    }
    /**
     * The sync runs only when isSaFamilySupported is false. callAfterServerSync is used only in
     * the log.
     */
    public static synchronized void updateFamilyGroupInfo(Context context, boolean callAfterServerSync, String receivedFamilyId){
        DebugLog.logInfoAlways(LOG_TAG, "updateFamilyGroupInfo call is made after server sync call = "+ callAfterServerSync);

        boolean completedGettingProfile = false;
        if(!AppPreferences.isSaFamilySupported(context)) {
            completedGettingProfile = FamilyGroupManager.syncFamilyIdFromDb(context,receivedFamilyId);

            // The value logged here is the boolean returned by syncFamilyIdFromDb.
            DebugLog.logInfoAlways(LOG_TAG, "familyIdNotInDb = " + completedGettingProfile);
        } else {
            DebugLog.logInfoAlways(LOG_TAG, "SAFamily Supported handled in settings: ");
        }
    }
}
