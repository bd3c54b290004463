package k0;

import android.os.IInterface;

/**
 * The profile service of the mobile service agent
 * ("com.samsung.android.sdk.mobileservice.profile.IMobileServiceProfile").
 */
public interface IMobileServiceProfile extends IInterface {
}
