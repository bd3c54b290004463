package sdk.exception;

/**
 * Thrown when an api needs a service that its session does not hold (ServiceApi).
 */
public final class AuthStateException extends Exception {
    /**
     * Carries only the message, with no cause or error code.
     */
    public AuthStateException(String message) {
        super(message);
    }
}
