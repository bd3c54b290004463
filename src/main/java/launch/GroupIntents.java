package launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Builds the intent of the mobile service's group screen from a params.ActivityParams bundle.
 */
public final class GroupIntents {
    public static Intent createIntent(Context context, Bundle params) {
        Intent intent = new Intent("com.samsung.android.mobileservice.social.intent.action.GROUP_ACTIVITY");
        // The package limits resolution of the action to that one app.
        intent.setPackage("com.samsung.android.mobileservice");
        // Every key of params becomes an intent extra.
        intent.putExtras(params);
        return intent;
    }
}
