package androidx.activity.result;

import android.content.Context;
import android.os.Handler;

import app.font.CallbackRunnable;
import app.font.FontResult;
import app.request.GroupInfo;
import app.request.ResultBatch;
import dravonex.group.AppPreferences;
import dravonex.group.DebugLog;
import dravonex.group.InvitationListManager;
import dravonex.group.ResultListener;
import dravonex.group.SecurePreferences;
import dravonex.group.TetheringUtils;
import sdk.group.ResultCallback;

/**
 * A pair a and b. As the invitation-list callback a is the context and b the ResultListener; as
 * the keystore request a is the BT address and b the IRK; as the font reply a is the
 * FontRequestBuilder and b the Handler it posts to.
 */
public final class b_2 implements ResultCallback {
    public final Object a;
    public final Object b;

    public b_2(Object a, Object b) {
        this.a = a;
        this.b = b;
    }

    /**
     * Stores the fetched invitations (AHSP groups only) with their requester icons, marks the list
     * valid, counts the ones not stored before as new and broadcasts the change; then tells the
     * listener whether the list came.
     */
    @Override
    public final void onResult(Object result) {
        Context context = (Context) this.a;
        ResultListener listener = (ResultListener) this.b;
        ResultBatch batch = (ResultBatch) result;
        if (batch.status.code != 1 || batch.items == null) {
            DebugLog.logError(InvitationListManager.LOG_TAG, "getMyInvitationList failed, code = " + batch.status.code);
            listener.onResult(false);
            return;
        }
        String oldList = SecurePreferences.getValue(context, "my_invitation_list");
        String newList = "";
        int added = 0;
        for (Object item : batch.items) {
            GroupInfo info = (GroupInfo) item;
            if (!TetheringUtils.isAhspGroupId(info.groupId)) {
                continue;
            }
            newList += InvitationListManager.buildInvitationEntry(context, info.groupId,
                    info.requestedTime, info.expiredTime, info.requesterName);
            InvitationListManager.saveRequesterIcon(context, info.requesterImageUrl, info.groupId);
            if (!oldList.contains(info.groupId)) {
                added++;
            }
        }
        AppPreferences.putString(context, "my_invitation_list", newList);
        AppPreferences.putString(context, "is_my_invitation_list_valid", "1");
        InvitationListManager.updateNewInvitationCount(context, added);
        InvitationListManager.sendInvitationListChangedBroadcast(context);
        listener.onResult(true);
    }

    // Font reply: a retrieved typeface goes to the builder's callback on the handler.
    public final void b(Object result) {
        FontResult fontResult = (FontResult) result;
        if (fontResult.statusCode == 0) {
            ((Handler) this.b).post(new CallbackRunnable(this, this.a, fontResult.typeface, 0));
        } else {
            DebugLog.logError("DravoNex_FontRequest", "font request failed, code = " + fontResult.statusCode);
        }
    }
}
