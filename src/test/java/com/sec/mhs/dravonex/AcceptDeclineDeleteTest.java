/*
 * Plays invitation accept, invitation decline and group delete end to end against Host, with
 * Stands setting the server's groups, members, invitations and errors. Each test signs in, then
 * sends a push or a service command. It then drains Host's output lines (server calls, toasts,
 * notifications, activities) and checks them together with the stored preferences. Family ids are
 * read back decrypted through TetheringUtils; counts and lists are read as plain preference
 * values.
 */
package com.sec.mhs.dravonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import dravonex.group.SecurePreferences;
import dravonex.group.TetheringUtils;

import host.Host;
import host.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AcceptDeclineDeleteTest {
    static final String INVITATION = "tag=LocalGroupNotificationManager.tag.INVITATION_NOTIFICATION";
    Host host = new Host();
    Stands stands = new Stands(host);

    /** Stand-in steps, then the service command (0: none). */
    void steps(int cmd, String... steps) {
        for (String step : steps) {
            stands.step(step.split(" "));
        }
        if (cmd != 0) {
            // The command travels in cmd_arg of an otherwise empty Intent; signIn sends 7, and the
            // delete tests send 1 and then 6.
            host.startService(new Intent().putExtra("cmd_arg", cmd));
        }
    }

    /** Server steps, then the invite push for their group. */
    void invite(String... steps) {
        steps(0, steps);
        host.broadcast(new Intent("com.samsung.android.mobileservice.social.ACTION_GROUP_INVITE_PUSH")
                .putExtra("group_id", steps[0].split(" ")[1]).putExtra("group_requester_name", "Someone"));
        host.drain();
    }

    List<String> press(String title) throws Exception {
        host.pressAction(title, null);
        return host.drain();
    }

    String pref(String name) {
        return SecurePreferences.getValue(host.app, name);
    }

    String stored(String name) {
        return TetheringUtils.decryptValue(host.app, pref(name));
    }

    static boolean has(List<String> out, String start) {
        return out.stream().anyMatch(line -> line.startsWith(start));
    }

    void signIn() {
        host.account("alice@example.com");
        steps(7, "profile Alice Smith");
    }

    @Test
    public void acceptJoinsAndSyncsDeclineDrops() throws Exception {
        signIn();
        invite("server-group AHSP-7 AHSP guid-dan", "server-invite AHSP-7 Dan");
        List<String> out = press("Accept");
        assertTrue(out.toString(), out.contains("server: accept AHSP-7") && out.contains("server: sync")
                && out.contains("toast: " + host.app.getString(R.string.user_joined_group))
                && has(out, "notification cancelled " + INVITATION));
        assertEquals("AHSP-7", stored("smart_tethering_familyid"));
        assertEquals("2", pref("smart_tethering_family_count"));
        invite("server-group AHSP-8 AHSP guid-eve", "server-invite AHSP-8 Eve");
        // A pending invitation is listed in my_invitation_list as its group id followed by an
        // asterisk; declining it empties the list.
        assertTrue(pref("my_invitation_list").startsWith("AHSP-8*"));
        out = press("Decline");
        assertTrue(out.toString(), out.contains("server: reject AHSP-8") && has(out, "notification cancelled " + INVITATION));
        assertEquals("", pref("my_invitation_list"));
        assertTrue(stands.mobile.invitations.isEmpty());
    }

    @Test
    public void deleteOnlyByTheOwnerResetsTheFamily() {
        signIn();
        // Another member owns this group and this user is only a member, so delete reaches the
        // server, yet a something_went_wrong toast shows and the family id stays.
        steps(1, "server-group AHSP-1 AHSP guid-bob", "server-member AHSP-1 me Alice 2");
        steps(6);
        List<String> out = host.drain();
        assertTrue(out.toString(), out.contains("server: delete AHSP-1")
                && out.contains("toast: " + host.app.getString(R.string.something_went_wrong)));
        assertEquals("AHSP-1", stored("smart_tethering_familyid"));
        // With this user as owner, the same command removes the group on the server and resets the
        // family id, the count to 0 and the hash to -1.
        steps(1, "server-group AHSP-1 AHSP me", "server-member AHSP-1 guid-bob Bob 2");
        steps(6);
        assertFalse(stands.mobile.groups.containsKey("AHSP-1"));
        assertEquals("", pref("smart_tethering_familyid"));
        assertEquals("0", pref("smart_tethering_family_count"));
        assertEquals("-1", pref("hash_value_based_on_familyid"));
    }

    @Test
    public void ownerOfThreeGetsTheDialogThenDelegatesAndAccepts() throws Exception {
        signIn();
        steps(1, "server-group AHSP-1 AHSP me", "server-member AHSP-1 guid-bob Bob 2", "server-member AHSP-1 guid-carol Carol 2");
        invite("server-group AHSP-11 AHSP guid-hal", "server-invite AHSP-11 Hal");
        List<String> out = press("Accept");
        assertTrue(out.toString(), out.contains("activity started: com.sec.mhs.dravonex.WifiApGroupDialogBoxActivity {group_id=AHSP-11, type=1}"));
        // The negative button cancels: the invitation notification is posted again and the dialog
        // activity finishes.
        host.pressDialog("negative");
        out = host.drain();
        assertTrue(out.toString(), has(out, "notification posted again " + INVITATION) && has(out, "activity finished: WifiApGroupDialogBoxActivity"));
        press("Accept");
        host.pressDialog("positive");
        out = host.drain();
        // The positive button starts the launcher, which asks for owner delegation of the current
        // group AHSP-1 with request code 200.
        assertTrue(out.toString(), out.contains("activity started: com.sec.mhs.dravonex.WifiApGroupSemsActivityLauncher {group_id=AHSP-11, launcher=200}")
                && out.stream().anyMatch(line -> line.endsWith("group_id=AHSP-1}") && line.startsWith(
                        "activity started for result 200: com.samsung.android.mobileservice.action.ACTION_GROUP_DELEGATE_OWNER")));
        // Result code 0 is a failed delegation: the invitation is posted again and the launcher
        // finishes with fail.
        host.result(200, 0, new Intent());
        out = host.drain();
        assertTrue(out.toString(), has(out, "notification posted again " + INVITATION)
                && out.contains("activity finished: WifiApGroupSemsActivityLauncher result 0 {result_message=fail}"));
        press("Accept");
        host.pressDialog("positive");
        // The server drops this user from AHSP-1 before delegation result -1 arrives; the accept
        // then goes to the server and AHSP-11 becomes the stored family.
        steps(0, "server-drop AHSP-1 me");
        host.result(200, -1, new Intent());
        out = host.drain();
        assertTrue(out.toString(), out.contains("server: accept AHSP-11")
                && out.contains("activity finished: WifiApGroupSemsActivityLauncher result -1 {result_message=success}"));
        assertEquals("AHSP-11", stored("smart_tethering_familyid"));
    }

    /** KeystoreManager.showGroupError's rules, reached through a decline the server fails with each code. */
    @Test
    public void failedDeclineDropsFinalInvitationsAndRenotifiesOthers() throws Exception {
        signIn();
        // Each row holds a server error code, the toast it should show, and whether that
        // invitation is final and dropped. For example, 4002 shows
        // invitation_request_cancel_or_expired and removes AHSP-5 from the list, while 1001 shows
        // network_error and posts the notification again.
        Object[][] cases = {{1001L, R.string.network_error, false}, {1002L, R.string.network_error, false},
                {4001L, R.string.user_accept_or_decline_already_joined_group, true},
                {4002L, R.string.invitation_request_cancel_or_expired, true},
                {4003L, R.string.invitation_request_cancel_or_expired, true},
                {4004L, R.string.notification_group_deleted_title, true}, {4005L, R.string.something_went_wrong, false}};
        for (Object[] c : cases) {
            // The same group and invitation are set up again for each code, and server-error makes
            // the decline fail with that code.
            invite("server-group AHSP-5 AHSP guid-bob", "server-invite AHSP-5 Bob", "server-error " + c[0]);
            List<String> out = press("Decline");
            String line = (Boolean) c[2] ? "notification cancelled " : "notification posted again ";
            assertTrue(c[0] + " " + out, out.contains("toast: " + host.app.getString((Integer) c[1])) && has(out, line + INVITATION));
            // A final code must leave AHSP-5* out of my_invitation_list, while any other code
            // keeps it there.
            assertEquals(c[0] + "", !(Boolean) c[2], pref("my_invitation_list").contains("AHSP-5*"));
        }
    }
}
