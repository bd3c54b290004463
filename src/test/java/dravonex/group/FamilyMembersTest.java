package dravonex.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import host.Host;
import host.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FamilyMembersTest {
    Host host = new Host();
    Stands stands = new Stands(host);
    Context context = host.app;

    @Test
    public void onlyActiveMembersCountAndTheLeaderIsThisDevice() {
        host.account("alice@example.com");
        AppPreferences.putString(context, "smart_tethering_guid", TetheringUtils.encryptValue(context, "guid-me"));
        stands.step("account-user-id guid-me".split(" "));
        for (String step : new String[] {"server-group AHSP-1 AHSP me", "server-member AHSP-1 guid-bob Bob 2",
                "server-member AHSP-1 guid-carol Carol 1", "server-member AHSP-1 guid-dan Dan 2"}) {
            stands.step(step.split(" "));
        }
        stands.mobile.sync();
        FamilyGroupManager.loadFamilyInfoFromPrefs(context);
        assertFalse(FamilyGroupManager.refreshFamilyMembers(context, "AHSP-1", null, 4, "guid-me"));
        // Carol, at status 1, is left out; the count of 3 is one above the two entries listed, and
        // the lists hold only Bob and Dan, each followed by a newline, not guid-me.
        assertEquals(3, FamilyGroupManager.newFamilyCount);
        assertEquals("Bob\nDan\n", TetheringUtils.decryptValue(context, FamilyGroupManager.newFamilyUserNames));
        assertEquals("guid-bob\nguid-dan\n", TetheringUtils.decryptValue(context, FamilyGroupManager.newFamilyGuids));

        // This device not among the active members: nothing is kept (the family reads as left).
        stands.mobile.memberProvider.rows.forEach(row -> row.put("status", row.get("id").equals("guid-me") ? 1 : 2));
        // Reloads the stored family info before the second refresh, so it starts from preferences
        // rather than from the first refresh's fields.
        FamilyGroupManager.loadFamilyInfoFromPrefs(context);
        assertFalse(FamilyGroupManager.refreshFamilyMembers(context, "AHSP-1", null, 3, "guid-me"));
        assertEquals(0, FamilyGroupManager.newFamilyCount);
        assertEquals("", FamilyGroupManager.newFamilyId);

        // No members, or a group without members and no received id.
        stands.mobile.memberProvider.rows.clear();
        assertTrue(FamilyGroupManager.refreshFamilyMembers(context, "AHSP-1", null, 3, "guid-me"));
        assertTrue(FamilyGroupManager.refreshFamilyMembers(context, "AHSP-1", null, 0, "guid-me"));
    }
}
