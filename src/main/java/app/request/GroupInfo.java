package app.request;

/**
 * A group this user is invited to, as the invitation list gives it.
 */
public final class GroupInfo {
    /**
     * Only ids that TetheringUtils.isAhspGroupId accepts make it into the stored invitation list.
     */
    public final String groupId;
    public final String requesterName;
    public final String requesterImageUrl;
    /**
     * Both times go unchanged into the stored invitation entry.
     */
    public final long requestedTime;
    public final long expiredTime;

    public GroupInfo(String groupId, String requesterName, String requesterImageUrl, long requestedTime, long expiredTime) {
        this.groupId = groupId;
        this.requesterName = requesterName;
        this.requesterImageUrl = requesterImageUrl;
        this.requestedTime = requestedTime;
        this.expiredTime = expiredTime;
    }
}
