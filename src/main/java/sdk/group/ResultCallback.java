package sdk.group;

/**
 * Told the result of a group request: an api.ApiResult, or an app.request.ResultBatch for the
 * invitation list.
 */
public interface ResultCallback {
    /**
     * Takes Object because two result types share this callback.
     */
    void onResult(Object result);
}
