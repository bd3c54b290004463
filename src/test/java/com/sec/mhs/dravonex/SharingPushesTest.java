/*
 * Robolectric tests for group pushes. Each push on an AHSP group may post an activity notification
 * and then starts cmd 1, with the group id or, for some pushes, without one. Pushes on other
 * groups record nothing beyond the push itself. A member-removed push is worded for the user when
 * the removed id equals the stored GUID. In account family mode only cmds 3 and 8 run, and while
 * cmd 8 is held an incoming 1 is dropped and a 3 is queued.
 */
package com.sec.mhs.dravonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SemSystemProperties;

import dravonex.group.AppPreferences;
import dravonex.group.TetheringUtils;

import host.AccountService;
import host.Host;
import host.HostRun;
import host.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharingPushesTest {
    /**
     * Prefix of the social push actions.
     */
    static final String SOCIAL = "com.samsung.android.mobileservice.social.";
    /**
     * A cmd 1 start line without its closing brace; posted() appends "}" or ", group_id=...}".
     */
    static final String CMD1 = "service started or bound: ComponentInfo{com.sec.mhs.dravonex/com.sec.mhs.dravonex.WifiApGroupService} {cmd_arg=1";
    Host host = new Host();
    Stands stands = new Stands(host);

    List<String> push(String action, String... extras) {
        host.broadcast(HostRun.extras(new Intent(action), Arrays.asList(extras)));
        return host.drain();
    }

    /** The push posted this activity notification and started cmd 1 (with the group, or none). */
    static void posted(List<String> out, String notification, String cmd1) {
        // With no expected notification, found starts true and only the cmd 1 start must match;
        // otherwise one line must have the activity-notification tag prefix and end with the
        // expected text.
        boolean found = notification == null;
        for (String line : out) {
            found |= line.startsWith("notification posted tag=LocalGroupNotificationManager.tag.ACTIVITY_NOTIFICATION ")
                    && line.endsWith(notification);
        }
        assertTrue(out.toString(), found && out.contains(CMD1 + cmd1));
    }

    @Test
    public void pushesPostTheirNotificationAndStartCmd1() {
        host.account("alice@example.com");
        posted(push(SOCIAL + "ACTION_GROUP_ACCEPT_INVITE_PUSH", "group_id=AHSP-1", "group_accepted_member_name=Carol"),
                "title=New family member text=Carol joined your family group. content intent", ", group_id=AHSP-1}");
        posted(push(SOCIAL + "ACTION_GROUP_MEMBER_DELETE_PUSH", "group_id=AHSP-1"),
                "title=Family member left text=Unknown left your family group. content intent", ", group_id=AHSP-1}");
        posted(push(SOCIAL + "ACTION_GROUP_DELEGATE_AUTHORITY_PUSH", "group_id=AHSP-1", "group_requester_name=Bob"),
                "title=You are the family group leader text=Bob made you the leader of the family group. content intent",
                ", group_id=AHSP-1}");
        // A group delete posts its notification without a content intent and starts cmd 1 with no
        // group id.
        posted(push(SOCIAL + "ACTION_GROUP_DELETE_PUSH", "group_id=AHSP-1"),
                "title=Family group deleted text=The family group you were in has been deleted. no content intent", "}");
        // These two pushes post no notification but still start cmd 1 with the group.
        posted(push(SOCIAL + "ACTION_GROUP_I_MEMBER_DELETE_PUSH", "group_id=AHSP-1"), null, ", group_id=AHSP-1}");
        posted(push(SOCIAL + "ACTION_GROUP_SYNC_BROADCAST", "group_id=AHSP-1"), null, ", group_id=AHSP-1}");
        posted(push("com.samsung.android.mobileservice.ACTION_ACTIVATED"), null, "}");
        // A group that is not an AHSP group: nothing but the push itself.
        assertEquals(1, push(SOCIAL + "ACTION_GROUP_ACCEPT_INVITE_PUSH", "group_id=FMLY-7").size());
    }

    @Test
    public void memberRemovedIsYouWhenTheIdIsYourGuid() {
        host.account("alice@example.com");
        // Stores the GUID encrypted, as the app does, so the push handler can decrypt and compare
        // it with group_deleted_member_id.
        AppPreferences.putString(host.app, "smart_tethering_guid", TetheringUtils.encryptValue(host.app, "guid-alice"));
        String action = SOCIAL + "ACTION_GROUP_FORCE_MEMBER_DELETE_PUSH";
        posted(push(action, "group_id=AHSP-1", "group_deleted_member_id=guid-bob", "member_name=Bob"),
                "title=Family member removed text=Bob was removed from the family group. content intent", ", group_id=AHSP-1}");
        // The removed id equals the stored GUID, so the text addresses the user and the
        // notification has no content intent.
        posted(push(action, "group_id=AHSP-1", "group_deleted_member_id=guid-alice", "member_name=Alice"),
                "title=Family member removed text=You have been removed from the family group. no content intent",
                ", group_id=AHSP-1}");
    }

    @Test
    public void accountFamilyModeRunsOnlyCmds3And8() {
        host.account("alice@example.com");
        // The family-mode step and the system property together put the app in account family mode
        // before any push.
        stands.step(new String[] {"sem-wifi-family", "on"});
        SemSystemProperties.values.put("ro.build.version.oneui", "70000");
        assertEquals(1, push(SOCIAL + "ACTION_GROUP_INVITE_PUSH", "group_id=AHSP-2", "group_requester_name=Dan").size());
        host.startService(new Intent().putExtra("cmd_arg", 1));
        // In this mode cmd 1 does nothing but stop the service.
        assertEquals(Arrays.asList("service stopped"), host.drain());
        host.startService(new Intent().putExtra("cmd_arg", 8));
        List<String> out = host.drain();
        assertTrue(out.toString(), out.contains("server: token request") && out.contains("service stopped"));
        assertEquals(AccountService.userIdOf("alice@example.com"),
                TetheringUtils.decryptValue(host.app, AppPreferences.getString(host.app, "smart_tethering_guid")));
        // While cmd 8 waits for the account service, an incoming 1 is dropped and a 3 is queued.
        host.softap.rows.remove("smart_tethering_guid");
        stands.step(new String[] {"server-hold"});
        for (int cmd : new int[] {8, 1, 3}) {
            host.startService(new Intent().putExtra("cmd_arg", cmd));
        }
        // Only cmd 3 waits in the queue; cmd 1 was dropped.
        assertEquals(1, host.service.get().commandQueue.size());
    }
}
