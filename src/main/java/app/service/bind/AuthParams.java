package app.service.bind;

/**
 * The client a service connection is bound for; a connection serves only the clients registered
 * in its clients set (AgentSession registers itself).
 */
public interface AuthParams {
}
