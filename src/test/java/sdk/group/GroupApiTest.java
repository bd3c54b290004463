package sdk.group;

import static org.junit.Assert.assertEquals;

import app.service.bind.AgentSession;
import dravonex.group.DravoNexSession;
import dravonex.group.SessionListener;

import host.Host;
import host.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GroupApiTest {
    Host host = new Host();
    Stands stands = new Stands(host);
    AgentSession session;

    /**
     * Gives "ok" when a GroupApi can be built on the session, else the message it threw. The
     * session is made once and later calls reconnect it, so the state each step sets is checked.
     */
    String authorization() {
        if (session == null) {
            DravoNexSession owner = new DravoNexSession(host.app, new SessionListener() {
                public void onConnected() {
                }

                public void onFailed() {
                }
            });
            owner.connect();
            session = owner.mobileSession;
        } else {
            session.connect();
        }
        // The connection is answered through main-looper and background work, which settle runs
        // before GroupApi checks the session.
        host.settle();
        try {
            new GroupApi(session);
            return "ok";
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Test
    public void authorizationStates() {
        // 0: no account on the agent.
        assertEquals("Account is not authorized! you need sign-in", authorization());
        host.account("alice@example.com");
        assertEquals("ok", authorization());
        // 1: the device is not registered with the social service; GroupApi lets it pass.
        stands.step("server-registered off".split(" "));
        assertEquals("ok", authorization());
        // 2: with the sign-in app installed the check goes through the agent, which is now disabled.
        stands.step("mobile-service disabled".split(" "));
        assertEquals("MobileService Agent is not installed you need to install MobileService Agent", authorization());
    }
}
