package params;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Parameters of the mobile service's group screen: the app id, the group, the required ECDs and
 * the request type, handed to launch.GroupIntents as a Bundle.
 */
public final class ActivityParams {
    public final String appId;
    public final String groupId;
    public ArrayList<Integer> requiredEcd;
    public int requestType;

    public ActivityParams(String appId, String groupId) {
        this.appId = appId;
        this.groupId = groupId;
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("app_id", appId);
        bundle.putString("group_id", groupId);
        // A null requiredEcd is stored as null under required_ecd.
        bundle.putIntegerArrayList("required_ecd", requiredEcd);
        // request_type is 0 unless it was set.
        bundle.putInt("request_type", requestType);
        return bundle;
    }
}
