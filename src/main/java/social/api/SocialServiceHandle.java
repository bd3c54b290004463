package social.api;

import android.os.IInterface;

/**
 * The social service of the mobile service agent
 * ("com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial").
 */
public interface SocialServiceHandle extends IInterface {
}
