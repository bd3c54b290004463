/*
 * Result callback for group requests: a success flag, or a failure without detail.
 */
package dravonex.group;

public interface ResultListener
{
    public abstract void onResult(boolean success);

    public abstract void onFailure();
}
