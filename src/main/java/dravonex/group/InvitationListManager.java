/*
 * Manages pending invitations held in preferences: a counter of new invitations, a list of entries
 * in the form "groupId*created*endTime*name#", and one requester icon per group id.
 * deleteInvitation removes an entry and its icon, lowers the counter and broadcasts that the list
 * changed.
 */
package dravonex.group;

import android.content.Context;
import android.content.Intent;
import android.support.v4.media.AppHelpers;
import android.text.TextUtils;
import android.util.Base64;

import com.sec.mhs.dravonex.R;

public abstract class InvitationListManager {
    public static final String LOG_TAG = "DravoNex_" + InvitationListManager.class.getSimpleName();

    /**
     * A missing or empty value counts as 0. The new total is saved only when it is not negative,
     * so with 0 stored and addVal -1 the stored value stays "0". Non-numeric stored text is left
     * unchanged.
     */
    public static void updateNewInvitationCount(Context context,int addVal ) {
        String newNotiStr = AppPreferences.getString(context, "new_invitation_status");
        if(newNotiStr == null || TextUtils.isEmpty(newNotiStr)) {
            newNotiStr = "0";
        }

        try {
            int status = Integer.parseInt(newNotiStr);
            status += addVal;
            if (status >= 0) {
                DebugLog.logInfoAlways(LOG_TAG, "new Noti Status valued changed = " + status);
                AppPreferences.putString(context, "new_invitation_status", Integer.toString(status));
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one list entry, with '*' between fields and '#' at the end. removeIdFromList relies
     * on this terminator. For example, group g, created 1, end time 2 and name N give "g*1*2*N#".
     */
    public static String buildInvitationEntry(Context context, String groupId, long created, long endTime, String name) {
        if(name == null || TextUtils.isEmpty(name)) {
            name = context.getResources().getString(R.string.name_unknown);
        }
        String entry = groupId + "*";
        entry += created + "*";
        entry += endTime + "*";
        entry += name + "#";

        return entry;
    }

    /**
     * The id is checked before anything else, so an invalid id leaves the list, icon and counter
     * untouched.
     */
    public static void deleteInvitation(Context context, String id) {

        if(!TetheringUtils.isAhspGroupId(id)){
            String msg = "Trying to delete wrong group id ==> GroupId = "+ id;
            DebugLog.logError(LOG_TAG, msg);
            return;
        }

        //remove the groups's id from list
        String invitationList = SecurePreferences.getValue(context,"my_invitation_list");
        // Removes only the first entry whose text contains the id.
        String newList = removeIdFromList(invitationList, id);

        AppPreferences.putString(context, "my_invitation_list", newList);

        //remove Group's requester image
        SecurePreferences.deleteKey(context, "smart_tethering_Invitation_requester_icons_" + id);

        // The counter is decremented even if the id was not in the list.
        updateNewInvitationCount(context, -1);
        sendInvitationListChangedBroadcast(context);

    }

    /**
     * A missing, empty or "0" value means invalid. Any other number, and also text that fails to
     * parse, falls through to true.
     */
    public static boolean isInvitationListValid(Context context) {
        String isValid = AppPreferences.getString(context, "is_my_invitation_list_valid");
        if(isValid != null) {
            try {
                if(isValid.isEmpty() || Integer.parseInt(isValid) == 0) {
                    return false;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    /**
     * The icon is stored under a key ending in the group id, and deleteInvitation removes that
     * same key.
     */
    public static void saveRequesterIcon(Context context, String url, String groupId) {
        if(groupId == null || TextUtils.isEmpty(groupId)) {
            DebugLog.logError(LOG_TAG, "group id is null or empty can't save requester image");
            return;
        }

        // An empty string, rather than null, is stored when there is no URL or the download fails.
        String photoString = "";

        if (url != null && !url.isEmpty()) {
            byte[] imageArray = AppHelpers.downloadImage(url);
            if (imageArray != null) {
                photoString = Base64.encodeToString(imageArray, Base64.DEFAULT);
            }
        }
        AppPreferences.putString(context,
                "smart_tethering_Invitation_requester_icons_" + groupId,
                photoString);
    }

    /**
     * Cuts from the first occurrence of removeId up to and including the next '#'. With list
     * "a*1*2*x#b*3*4*y#" and id "b", the cut starts at index 8, the '#' is at 15, and the result
     * is "a*1*2*x#".
     */
    public static String removeIdFromList(String list, String removeId) {
        // Matching is by substring, so an id that occurs inside an earlier entry is found there
        // first.
        int idIndex = list.indexOf(removeId);
        int delimIndex, lastIndex;

        // removeId not in list
        if (idIndex == -1) {
            return list;
        }

        // sets last index of requested removeId
        delimIndex = idIndex;
        // Scans forward to the entry's '#' terminator. The plus one below then drops that '#'
        // along with the entry.
        while (delimIndex < list.length() && list.charAt(delimIndex) != "#".charAt(0)) {
            ++delimIndex;
        }

        String mes = "id deleted = " + removeId;
        DebugLog.logInfo(LOG_TAG, mes);

        lastIndex = idIndex;
        String newList = list.substring(0,lastIndex) + list.substring(delimIndex + 1, list.length());

        return newList;
    }


    /**
     * Only receivers that hold the app's own permission receive this broadcast.
     */
    public static void sendInvitationListChangedBroadcast(Context context) {
        Intent intent = new Intent("com.sec.mhs.dravonex.MY_INVITATION_LIST_CHANGED");
        context.sendBroadcast(intent, "com.sec.mhs.dravonex.RECEIVE_DRAVONEX");

        DebugLog.logInfo(LOG_TAG, "My Invitation List changed broadcast send");

    }
}
