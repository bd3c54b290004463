package auth;

import android.os.IInterface;

/**
 * The auth service of the mobile service agent
 * ("com.samsung.android.sdk.mobileservice.auth.IMobileServiceAuth").
 */
public interface IMobileServiceAuth extends IInterface {
}
