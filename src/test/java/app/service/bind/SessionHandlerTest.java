/*
 * Tests how a DravoNexSession's SessionHandler ends a connection, retries it or takes up a changed
 * sign-in install. Host simulates the app and Stands sets the agent's state. heard records each
 * SessionListener callback in order, and retryCount shows how often a connection was tried again.
 */
package app.service.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import dravonex.group.DravoNexSession;
import dravonex.group.SessionListener;

import host.Host;
import host.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionHandlerTest {
    Host host = new Host();
    Stands stands = new Stands(host);
    final List<String> heard = new ArrayList<>();

    /**
     * Connects a fresh session and settles the host so that the queued work has run; every test
     * starts from here.
     */
    DravoNexSession session() {
        DravoNexSession session = new DravoNexSession(host.app, new SessionListener() {
            public void onConnected() {
                heard.add("connected");
            }

            public void onFailed() {
                heard.add("failed");
            }
        });
        session.connect();
        host.settle();
        return session;
    }

    void fail(DravoNexSession session, int reason) {
        SessionHandler handler = session.mobileSession.handler;
        // Message what 2 carries the failure reason in arg1; handleMessage is called directly
        // rather than posted, and then the host settles.
        handler.handleMessage(Message.obtain(handler, 2, reason, 0));
        host.settle();
    }

    @Test
    public void finalReasonsFailWithoutRetrying() {
        host.account("alice@example.com");
        // Each of the reasons 1, 4 and 8 ends the session at once: the listener hears connected
        // then failed, and retryCount stays 0.
        for (int reason : new int[] {1, 4, 8}) {
            heard.clear();
            DravoNexSession session = session();
            fail(session, reason);
            assertEquals("[connected, failed]", heard.toString());
            assertEquals(0, session.retryCount);
        }
        // An agent older than the SES minimum is reason 4.
        heard.clear();
        // Here the failure comes during connect itself, so connected is never heard.
        stands.step("mobile-service version 900000000".split(" "));
        assertEquals(0, session().retryCount);
        assertEquals("[failed]", heard.toString());
    }

    @Test
    public void aRefusedBindIsRetriedFourTimesThenFails() {
        host.shadowApp.declareActionUnbindable("com.samsung.android.mobileservice.social.REQUEST_SERVICE");
        DravoNexSession session = session();
        // With the bind action refused, every attempt fails; four retries are counted before
        // failed is reported, with no connected before it.
        assertEquals(4, session.retryCount);
        assertEquals("[failed]", heard.toString());
    }

    @Test
    public void servicesThatNeverAllConnectFailAfterFourRetries() {
        DravoNexSession session = session();
        SessionHandler handler = session.mobileSession.handler;
        // Each pass marks SocialService with status 1 and sends message 1; after five passes
        // failed has been heard once, after the connected from setup.
        for (int i = 0; i < 5; i++) {
            session.mobileSession.services.statusByPackage.put("SocialService", 1);
            handler.handleMessage(Message.obtain(handler, 1));
        }
        assertEquals("[connected, failed]", heard.toString());
    }

    @Test
    public void aFreshSignInInstallIsTakenUp() {
        stands.step("sign-in-app off".split(" "));
        AgentSession agent = session().mobileSession;
        assertFalse(agent.signInInstalled);
        stands.step("sign-in-app on".split(" "));
        // The existing AgentSession's signInInstalled changes only when the PACKAGE_ADDED
        // broadcast for the sign-in package arrives; the Stands step alone does not change it.
        host.broadcast(new Intent("android.intent.action.PACKAGE_ADDED", Uri.parse("package:com.osp.app.signin")));
        assertTrue(agent.signInInstalled);
    }
}
