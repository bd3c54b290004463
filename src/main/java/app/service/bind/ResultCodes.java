package app.service.bind;

/**
 * Maps an UpdateChecker.check result to the failure reason SessionHandler reports.
 */
public final class ResultCodes {
    // 2 (agent too old) is reason 4, 4 (not installed) is reason 1; others stay as they are.
    public static int toSessionError(int updateResult) {
        // For example, check's 2 becomes reason 4, and its 4 becomes reason 1, the same reason
        // bindServices gives for an absent agent.
        if (updateResult == 2) {
            return 4;
        }
        if (updateResult == 4) {
            return 1;
        }
        return updateResult;
    }
}
