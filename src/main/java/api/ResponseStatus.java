package api;

/**
 * A status code (1 success, else the ErrorMapper code of the server's error) with the server's
 * message, its raw code as a decimal string and its error string.
 */
public final class ResponseStatus {
    public final int code;
    public final String message;
    public final String serverCode;
    public final String errorString;

    /**
     * Code only; the message, server code and error string stay null.
     */
    public ResponseStatus(int code) {
        this(code, null, null, null);
    }

    /**
     * The error string stays null.
     */
    public ResponseStatus(int code, String message, String serverCode) {
        this(code, message, serverCode, null);
    }

    public ResponseStatus(int code, String message, String serverCode, String errorString) {
        this.code = code;
        this.message = message;
        this.serverCode = serverCode;
        this.errorString = errorString;
    }
}
