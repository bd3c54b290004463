package app.service.bind;

import java.util.HashMap;

/**
 * Told a session's connection result: each service name's status (0 connected, 1 not) and
 * whether all are connected.
 */
public interface ConnectionCallback {
    /**
     * The map is the session's own status map and keeps changing after the call.
     */
    void onConnectionResult(HashMap<String, Integer> statusByService, boolean allConnected);
}
