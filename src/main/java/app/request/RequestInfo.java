/*
 * Immutable holder pairing a response status with a callback slot and a group id; the constructor
 * stores its three arguments unchanged.
 */
package app.request;

import api.ResponseStatus;
import sdk.group.CallbackSlot;

public final class RequestInfo {
    public final ResponseStatus status;
    public final CallbackSlot listener;
    public final String groupId;
    public RequestInfo(ResponseStatus responseStatus, CallbackSlot callbackSlot, String str) {
        this.status = responseStatus;
        this.listener = callbackSlot;
        this.groupId = str;
    }
}
