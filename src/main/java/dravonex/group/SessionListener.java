/*
 * Reports whether a session's services connected or failed.
 */
package dravonex.group;

public interface SessionListener
{
    public abstract void onConnected();

    public abstract void onFailed();
}
