package app.service.bind;

import auth.IMobileServiceAuth;
import sdk.exception.AuthSecurityException;

/**
 * Gives the auth service of a connected session.
 */
public interface AuthService {
    /**
     * Throws when AuthService is not part of the session.
     */
    IMobileServiceAuth getAuthService() throws AuthSecurityException;
}
