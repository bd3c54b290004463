package sdk.exception;

/**
 * Thrown when the account or the device is not authorized for the service, or the agent is
 * missing (GroupApi).
 */
public final class AuthNetworkException extends Exception {
    /**
     * Carries only the message, with no cause or error code.
     */
    public AuthNetworkException(String message) {
        super(message);
    }
}
