package n0;

import android.net.Uri;

/**
 * The mobile service's local group member provider (rows: id, name, status, imageUrl, groupId).
 */
public final class MemberUris {
    /**
     * Parsed once when the class loads; rows as listed above.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.samsung.android.mobileservice.social.group.provider.LocalGroupMemberProvider");
}
