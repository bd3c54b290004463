/*
 * Lifecycle of a binding; BINDING and BOUND both count as active.
 */
package app.service.bind;

public enum BindState {
    UNBOUND,
    BINDING,
    BOUND
}
