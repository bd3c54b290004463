/*
 * Subclass of SaCallbackStub that keeps a reference to its owning SaServiceSession.
 */
package dravonex.group;

import sa.talvetix.SaCallbackStub;

public final class SaServiceCallback extends SaCallbackStub {
    public final SaServiceSession owner;

    public SaServiceCallback(SaServiceSession saServiceSession) {
        super();
        owner = saServiceSession;
    }
}
