package j0;

import android.os.IInterface;

/**
 * The place service of the mobile service agent
 * ("com.samsung.android.sdk.mobileservice.place.IMobileServicePlace").
 */
public interface IMobileServicePlace extends IInterface {
}
