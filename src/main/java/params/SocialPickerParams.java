/*
 * Holds the picker's settings and writes them into a Bundle under fixed keys. The copy constructor
 * lets a caller start from an existing set and then change the mutable fields.
 */
package params;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Parameters of the social contact picker, sent as the picker intent's extras or to the
 * OpenSessionProvider call that builds them.
 */
public final class SocialPickerParams {
    public final String appId;
    public final ArrayList<Integer> requiredEcd;
    public boolean includeGroups;
    public int requestType;
    public boolean useSocialId;

    public SocialPickerParams(String appId, ArrayList<Integer> requiredEcd) {
        this.appId = appId;
        this.requiredEcd = requiredEcd;
    }

    public SocialPickerParams(SocialPickerParams params) {
        this.appId = params.appId;
        // The copy shares the same requiredEcd list rather than copying it, so changes to that
        // list show in both objects.
        this.requiredEcd = params.requiredEcd;
        this.includeGroups = params.includeGroups;
        this.requestType = params.requestType;
        this.useSocialId = params.useSocialId;
    }

    public final Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("app_id", appId);
        // A null requiredEcd is stored as a null value under required_ecd.
        bundle.putIntegerArrayList("required_ecd", requiredEcd);
        bundle.putBoolean("include_groups", includeGroups);
        bundle.putInt("request_type", requestType);
        bundle.putBoolean("use_social_id", useSocialId);
        return bundle;
    }
}
