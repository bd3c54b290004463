package api;

/**
 * The outcome of a request: the status the service answered with and whether it succeeded.
 */
public final class ApiResult {
    public final ResponseStatus status;
    public final boolean success;

    /**
     * The success flag is passed separately; nothing here ties it to status.code being 1.
     */
    public ApiResult(ResponseStatus status, boolean success) {
        this.status = status;
        this.success = success;
    }
}
