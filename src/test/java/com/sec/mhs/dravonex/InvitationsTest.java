/*
 * Robolectric tests for invitations. cmd 7 fetches invitations from the fake server and keeps only
 * AHSP groups, each stored as an "id*requested*expiry*name#" entry with a Base64 requester icon.
 * Invite pushes post a notification and either add an entry or, while no valid list exists, start
 * cmd 7. Cancel pushes remove one entry and one notification, and a clear-all broadcast removes
 * every notification. listRules checks the list helpers on their own: removing one entry, the
 * default name, and a new-invitation count that does not drop below zero.
 */
package com.sec.mhs.dravonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.service.notification.StatusBarNotification;
import android.util.Base64;

import dravonex.group.InvitationListManager;
import dravonex.group.SecurePreferences;

import host.Host;
import host.HostRun;
import host.Stands;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InvitationsTest {
    /**
     * Prefix of the group push actions; INVITE_PUSH and INVITATION_CANCELED_PUSH are appended to
     * it.
     */
    static final String PUSH = "com.samsung.android.mobileservice.social.ACTION_GROUP_";
    static final String INVITATION = "LocalGroupNotificationManager.tag.INVITATION_NOTIFICATION";
    Host host = new Host();
    Stands stands = new Stands(host);

    @After
    public void stopImages() {
        stands.close();
    }

    /**
     * Reads through SecurePreferences.getValue, so the tests compare plain values.
     */
    String pref(String name) {
        return SecurePreferences.getValue(host.app, name);
    }

    /**
     * HostRun.extras turns each name=value string into an extra on the intent before it is
     * broadcast.
     */
    List<String> broadcast(String action, String... extras) {
        host.broadcast(HostRun.extras(new Intent(action), Arrays.asList(extras)));
        return host.drain();
    }

    StatusBarNotification[] active() {
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    }

    @Test
    public void cmd7StoresTheAhspInvitationsWithIcons() {
        host.account("alice@example.com");
        // Each step gives a group id, a requester name, an icon URL or "-", and two numbers that
        // reappear as the middle fields of the entry. The FMLY-5 invitation is left out of the
        // stored list.
        for (String step : new String[] {"server-invite AHSP-1 Bob " + stands.images.url() + "/bob.png 100 200",
                "server-invite AHSP-2 Carol - 300 400", "server-invite FMLY-5 Dan - 500 600"}) {
            stands.step(step.split(" "));
        }
        host.startService(new Intent().putExtra("cmd_arg", 7));
        List<String> out = host.drain();
        assertEquals("AHSP-1*100*200*Bob#AHSP-2*300*400*Carol#", pref("my_invitation_list"));
        // The icon is kept as Base64 of the image bytes and decodes to a bitmap 2 pixels wide.
        byte[] icon = Base64.decode(pref("smart_tethering_Invitation_requester_icons_AHSP-1"), 0);
        assertEquals(2, BitmapFactory.decodeByteArray(icon, 0, icon.length).getWidth());
        // An invitation given without an icon URL stores an empty icon string.
        assertEquals("", pref("smart_tethering_Invitation_requester_icons_AHSP-2"));
        assertEquals("1", pref("is_my_invitation_list_valid"));
        // The new-invitation status matches the two stored entries.
        assertEquals("2", pref("new_invitation_status"));
        assertTrue(out.toString(), out.contains("broadcast: com.sec.mhs.dravonex.MY_INVITATION_LIST_CHANGED")
                && out.contains("server: invitation list") && out.contains("service stopped"));
    }

    @Test
    public void invitePushNotifiesAndStoresThenCancelAndClearRemove() {
        host.account("alice@example.com");
        // No valid list yet: the notification, and cmd 7 fetches the list instead of storing the push.
        List<String> out = broadcast(PUSH + "INVITE_PUSH", "group_id=AHSP-3", "group_requester_name=Dan");
        assertTrue(out.toString(), out.contains(
                "service started or bound: ComponentInfo{com.sec.mhs.dravonex/com.sec.mhs.dravonex.WifiApGroupService} {cmd_arg=7}"));
        // cmd 7 marks the list valid but finds no invitations on the fake server, so the list
        // stays empty.
        assertEquals("1", pref("is_my_invitation_list_valid"));
        assertEquals("", pref("my_invitation_list"));
        broadcast(PUSH + "INVITE_PUSH", "group_id=AHSP-4", "group_requester_name=Eve",
                "group_requested_time:l=1000", "group_invitation_expired_time:l=60");
        // The expiry field is requested time plus expired time in seconds times 1000: 1000 + 60 *
        // 1000 = 61000.
        assertEquals("AHSP-4*1000*61000*Eve#", pref("my_invitation_list"));
        assertEquals("1", pref("new_invitation_status"));
        // Three notifications are active after the two pushes; the loop below requires exactly one
        // of them to be the invitation for AHSP-4.
        assertEquals(3, active().length);
        int found = 0;
        for (StatusBarNotification sbn : active()) {
            Notification n = sbn.getNotification();
            if (INVITATION.equals(sbn.getTag()) && "AHSP-4".equals(n.extras.getString("group_id"))) {
                assertEquals("Eve", n.extras.getString("group_requester_name"));
                assertEquals("Decline", n.actions[0].title.toString());
                assertEquals("Accept", n.actions[1].title.toString());
                assertEquals("AUTO_HOTSPOT_CHANNEL_ID", n.getChannelId());
                found++;
            }
        }
        assertEquals(1, found);
        // Cancelling removes the AHSP-4 entry, drops the new count to 0 and takes away one
        // notification.
        broadcast(PUSH + "INVITATION_CANCELED_PUSH", "group_id=AHSP-4");
        assertEquals("", pref("my_invitation_list"));
        assertEquals("0", pref("new_invitation_status"));
        assertEquals(2, active().length);
        broadcast("com.mhs.dravonex.WifiApGroupBroadcastReceiver.ACTION_CLEAR_ALL_INVITATION_NOTIFICATION");
        assertEquals(0, active().length);
    }

    @Test
    public void listRules() {
        String list = "AHSP-1*1*2*A#AHSP-2*3*4*B#AHSP-3*5*6*C#";
        // Removing an id takes out its whole entry, wherever it sits in the list.
        assertEquals("AHSP-1*1*2*A#AHSP-3*5*6*C#", InvitationListManager.removeIdFromList(list, "AHSP-2"));
        assertEquals("AHSP-2*3*4*B#AHSP-3*5*6*C#", InvitationListManager.removeIdFromList(list, "AHSP-1"));
        // An id that is not in the list leaves the list unchanged.
        assertEquals(list, InvitationListManager.removeIdFromList(list, "AHSP-9"));
        // An empty requester name is stored as "Unknown".
        assertEquals("AHSP-1*1*2*Unknown#", InvitationListManager.buildInvitationEntry(host.app, "AHSP-1", 1, 2, ""));
        // Counting +1, -1, -1 ends at 0, not -1: the count stops at zero.
        InvitationListManager.updateNewInvitationCount(host.app, 1);
        InvitationListManager.updateNewInvitationCount(host.app, -1);
        InvitationListManager.updateNewInvitationCount(host.app, -1);
        assertEquals("0", pref("new_invitation_status"));
    }
}
