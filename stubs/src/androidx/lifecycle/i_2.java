// Stand-in for androidx.lifecycle's Lifecycle.Event (outside library code): the lifecycle events.
package androidx.lifecycle;

public enum i_2 {
    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY,
    ON_ANY
}
