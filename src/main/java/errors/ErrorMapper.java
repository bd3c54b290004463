package errors;

/**
 * Turns a server error code into the status code the app tests
 * (KeystoreManager.showGroupError).
 */
public final class ErrorMapper {
    /**
     * Server codes: 1001 no network, 1002 server not reachable, 4001 invitation already accepted
     * (already a member), 4002 invitation expired, 4003 invitation cancelled,
     * 4004 group changed or deleted. Status codes: 3 and 103 network, 115 already accepted,
     * 123 expired or cancelled, 124 group changed, -1 any other error.
     */
    public static int mapErrorCode(long serverCode) {
        if (serverCode == 1001L) {
            return 3;
        }
        if (serverCode == 1002L) {
            return 103;
        }
        if (serverCode == 4001L) {
            return 115;
        }
        // Expired and cancelled invitations share 123, so callers cannot tell them apart.
        if (serverCode == 4002L || serverCode == 4003L) {
            return 123;
        }
        if (serverCode == 4004L) {
            return 124;
        }
        // Any code not listed above, including 0 and negatives, ends up as -1.
        return -1;
    }
}
