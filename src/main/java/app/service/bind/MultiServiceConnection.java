/*
 * Converts the bound binder into one of four service interfaces picked by mode: 0 auth, 1 profile,
 * 2 place, and any other value social. Each branch asks the binder for a same-process object under
 * that service's descriptor. It uses that object when it has the expected type, and otherwise
 * wraps the binder in the matching proxy class. Access stays limited to registered clients through
 * the parent class.
 */
package app.service.bind;

import android.os.IBinder;
import android.os.IInterface;

import auth.AuthServiceProxy;
import auth.IMobileServiceAuth;
import j0.IMobileServicePlace;
import j0.MobileServicePlaceProxy;
import k0.IMobileServiceProfile;
import k0.MobileServiceProfileProxy;
import social.api.SocialServiceHandle;
import social.api.SocialServiceProxy;

public final class MultiServiceConnection extends ConnectedServiceConnection {
    /**
     * Fixed at construction; values such as -1 or 7 both select the social interface.
     */
    public final int mode;

    public MultiServiceConnection(
            String packageName,
            String label,
            String version,
            String clientId,
            String action,
            StateListener listener,
            int mode) {
        super(packageName, label, version, clientId, action, listener);
        this.mode = mode;
    }

    @Override
    public final IInterface asInterface(IBinder iBinder) {
        IInterface profileProxy;
        // Only the default branch writes to proxy; the numbered branches assign profileProxy
        // directly.
        IInterface proxy = null;
        switch (this.mode) {
            case 0:
                // Assigned up front so a null binder returns null; each numbered branch does the
                // same.
                profileProxy = null;
                if (iBinder != null) {
                    IInterface iInterfaceQueryLocalInterface =
                            iBinder.queryLocalInterface(
                                    "com.samsung.android.sdk.mobileservice.auth.IMobileServiceAuth");
                    // The instanceof check guards the cast: a local object registered under this
                    // descriptor but of another type falls back to a new AuthServiceProxy.
                    if (iInterfaceQueryLocalInterface != null
                            && (iInterfaceQueryLocalInterface instanceof IMobileServiceAuth)) {
                        profileProxy = (IMobileServiceAuth) iInterfaceQueryLocalInterface;
                    } else {
                        profileProxy = new AuthServiceProxy(iBinder);
                    }
                }
                break;
            case 1:
                profileProxy = null;
                if (iBinder != null) {
                    IInterface iInterfaceQueryLocalInterface =
                            iBinder.queryLocalInterface(
                                    "com.samsung.android.sdk.mobileservice.profile.IMobileServiceProfile");
                    // The same fallback applies: a local object that is not IMobileServiceProfile
                    // is replaced by a MobileServiceProfileProxy around the binder.
                    if (iInterfaceQueryLocalInterface != null
                            && (iInterfaceQueryLocalInterface instanceof IMobileServiceProfile)) {
                        profileProxy = (IMobileServiceProfile) iInterfaceQueryLocalInterface;
                    } else {
                        profileProxy = new MobileServiceProfileProxy(iBinder);
                    }
                }
                break;
            case 2:
                profileProxy = null;
                if (iBinder != null) {
                    IInterface iInterfaceQueryLocalInterface =
                            iBinder.queryLocalInterface(
                                    "com.samsung.android.sdk.mobileservice.place.IMobileServicePlace");
                    if (iInterfaceQueryLocalInterface != null
                            && (iInterfaceQueryLocalInterface instanceof IMobileServicePlace)) {
                        profileProxy = (IMobileServicePlace) iInterfaceQueryLocalInterface;
                    } else {
                        profileProxy = new MobileServicePlaceProxy(iBinder);
                    }
                }
                break;
            default:
                if (iBinder != null) {
                    IInterface iInterfaceQueryLocalInterface =
                            iBinder.queryLocalInterface(
                                    "com.samsung.android.sdk.mobileservice.social.IMobileServiceSocial");
                    // In this branch the local object must be a SocialServiceHandle to be reused;
                    // otherwise SocialServiceProxy wraps the binder.
                    if (iInterfaceQueryLocalInterface != null
                            && (iInterfaceQueryLocalInterface instanceof SocialServiceHandle)) {
                        proxy = (SocialServiceHandle) iInterfaceQueryLocalInterface;
                    } else {
                        proxy = new SocialServiceProxy(iBinder);
                    }
                }
                // Copies the social result, which is null for a null binder, into the single
                // variable returned below.
                profileProxy = proxy;
                break;
        }
        return profileProxy;
    }
}
