/*
 * Callback that receives a connection's label with its previous and new bind states.
 */
package app.service.bind;

public interface StateListener {
    void onBindStateChanged(String label, BindState oldState, BindState newState);
}
