/*
 * Unchecked exception for failed component setup, optionally wrapping the cause.
 */
package app.init;

public final class InitializationException extends RuntimeException {
    public InitializationException() {
        super("Context cannot be null");
    }

    public InitializationException(Throwable ex) {
        super(ex);
    }
}
