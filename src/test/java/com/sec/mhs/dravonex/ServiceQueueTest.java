/*
 * Robolectric tests for the service's command queue and its fallbacks. While the fake server holds
 * a command, later starts wait in commandQueue up to a limit, and a stuck command is stopped after
 * a timeout. Without a network, commands show a toast. Without registration, they open the
 * launcher with path 100. cmd 9 opens the group activity only for an AHSP group id.
 */
package com.sec.mhs.dravonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import host.Host;
import host.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceQueueTest {
    Host host = new Host();
    Stands stands = new Stands(host);

    {
        host.account("alice@example.com");
    }

    /**
     * Starts the service with the command and group_id, which may be null, and returns the lines
     * that start produced.
     */
    List<String> start(int cmd, String groupId) {
        host.startService(new Intent().putExtra("cmd_arg", cmd).putExtra("group_id", groupId));
        return host.drain();
    }

    @Test
    public void queueHoldsFiveAndTheTimeoutStopsAStuckCommand() {
        // Holds the server so that cmd 1 stays running and the commands after it queue up.
        stands.step(new String[] {"server-hold"});
        start(1, null);
        // The first start puts the service in the foreground, which a notification id of 0 does not.
        assertTrue(shadowOf(host.service.get()).getLastForegroundNotificationId() != 0);
        // Five further starts wait in the queue without stopping the service.
        for (int i = 0; i < 5; i++) {
            assertFalse(start(2, null).contains("service stopped"));
        }
        assertEquals(5, host.service.get().commandQueue.size());
        // A sixth start once five are queued records a "service stopped" line.
        assertTrue(start(2, null).contains("service stopped"));

        start(7, null);
        // 19000 ms of waiting is not enough for the stop; one more second, 20000 ms in all, brings
        // the "service stopped" line.
        host.waitFor(19000);
        assertFalse(host.drain().contains("service stopped"));
        host.waitFor(1000);
        assertTrue(host.drain().contains("service stopped"));
    }

    @Test
    public void withoutSessionOrNetworkCommandsFallBack() {
        String launcher = "activity started: com.sec.mhs.dravonex.WifiApGroupSemsActivityLauncher";
        // With the network off, cmd 4 shows the network error toast and does not open the
        // launcher.
        host.network(false);
        List<String> out = start(4, "AHSP-1");
        assertTrue(out.contains("toast: " + host.app.getString(R.string.network_error)));
        assertFalse(out.toString().contains(launcher));
        host.network(true);
        // With the user not registered, cmds 4 and 6 open the launcher with launcher=100 and carry
        // their cmd_arg and group_id; the cancelled result closes each one again.
        stands.step(new String[] {"server-registered", "off"});
        for (int cmd : new int[] {4, 6}) {
            assertTrue(start(cmd, "AHSP-1").contains(launcher + " {cmd_arg=" + cmd + ", group_id=AHSP-1, launcher=100}"));
            host.result(100, 0, null);
        }
        // cmd 2 opens nothing when not registered and the service stops.
        out = start(2, null);
        assertFalse(out.toString().contains("activity started"));
        assertTrue(out.contains("service stopped"));
        // cmd 9 opens the group activity for an AHSP id but opens no activity for an FMLY id.
        assertTrue(start(9, "AHSP-1").contains("activity started: com.samsung.android.mobileservice.social.intent.action.GROUP_ACTIVITY"
                + " {app_id=dravonex-family-hotspot, group_id=AHSP-1, request_type=6, required_ecd=[107]}"));
        assertFalse(start(9, "FMLY-1").toString().contains("activity started"));
    }
}
