/*
 * A GroupRequest that keeps the GroupApi, the ResultCallback to notify and an int request id, all
 * final and set once when constructed.
 */
package sdk.group;

public final class InvitationAcceptListener extends GroupRequest {
    public final int requestId;
    public final GroupApi groupApi;
    public final ResultCallback listener;

    public InvitationAcceptListener(GroupApi groupApi, ResultCallback listener, int requestId) {
        super();
        this.requestId = requestId;
        this.groupApi = groupApi;
        this.listener = listener;
    }
}
