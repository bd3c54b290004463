package sdk.exception;

/**
 * Thrown when a service is not connected for the caller (BaseServiceConnection.getInterface,
 * ServiceApi).
 */
public final class AuthSecurityException extends Exception {
    /**
     * Carries only the message, with no cause or error code.
     */
    public AuthSecurityException(String message) {
        super(message);
    }
}
