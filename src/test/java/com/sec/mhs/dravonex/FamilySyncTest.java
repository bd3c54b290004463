/*
 * Robolectric tests for family sync. cmd 1 fetches the group from the fake server and stores its
 * id, owner, members and hashes, then broadcasts and stops. cmd 2 fills the same rows again
 * without a server sync. With the secure setting for AES mode on, stored values still decrypt
 * under the same account and decrypt to null under another account. A separate test drives the
 * access-token rate limit directly on a created service.
 */
package com.sec.mhs.dravonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import dravonex.group.AppPreferences;
import dravonex.group.TetheringUtils;

import host.AccountService;
import host.Host;
import host.Stands;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FamilySyncTest {
    Host host = new Host();
    Stands stands = new Stands(host);

    /**
     * Scripts a group AHSP-1 owned by the signed-in user with two members, then runs cmd 1; the
     * trailing numbers are step arguments the fake server takes as given.
     */
    void serverFamily() {
        host.account("alice@example.com");
        for (String step : new String[] {"server-group AHSP-1 AHSP me", "server-member AHSP-1 guid-bob Bob 2",
                "server-member AHSP-1 guid-carol Carol 1"}) {
            stands.step(step.split(" "));
        }
        host.startService(new Intent().putExtra("cmd_arg", 1));
    }

    String stored(String name) {
        return TetheringUtils.decryptValue(host.app, AppPreferences.getString(host.app, name));
    }

    @Test
    public void cmd1SyncsAndStoresTheFamily() {
        serverFamily();
        List<String> out = host.drain();
        String me = AccountService.userIdOf("alice@example.com");
        assertEquals(me, stored("smart_tethering_guid"));
        // The member count is stored in plain text, unlike the encrypted rows read through
        // stored().
        assertEquals("2", AppPreferences.getString(host.app, "smart_tethering_family_count"));
        assertEquals("AHSP-1", stored("smart_tethering_familyid"));
        // Names and GUIDs are newline-terminated lists; only the guid-bob member appears in them,
        // while the count reads 2.
        assertEquals("Bob\n", stored("smart_tethering_family_user_names"));
        assertEquals("guid-bob\n", stored("smart_tethering_family_guids"));
        assertEquals(me, stored("smart_tethering_ownerid"));
        // Stored as the decimal string of hashToLong of the family id; the familyid broadcast
        // below carries the same number as familyHashID.
        assertEquals("" + TetheringUtils.hashToLong("AHSP-1"), AppPreferences.getString(host.app, "hash_value_based_on_familyid"));
        assertTrue(out.contains("server: sync"));
        assertTrue(out.contains("broadcast: com.samsung.android.server.wifi.softap.dravonex.familyid {familyHashID="
                + TetheringUtils.hashToLong("AHSP-1") + "}"));
        assertTrue(out.contains("broadcast: com.samsung.android.server.wifi.softap.dravonex.changed"));
        assertTrue(out.contains("service stopped"));
    }

    @Test
    public void cmd2RefreshesFromTheLocalProviderOnly() {
        serverFamily();
        // Overwrites the count and family id, and drops the membership on the fake server, so a
        // server sync could not restore the old values.
        host.softap.rows.put("smart_tethering_family_count", "0");
        host.softap.rows.put("smart_tethering_familyid", "");
        stands.step("server-drop AHSP-1 me".split(" "));
        // Discards the setup lines, so out holds only what cmd 2 produced.
        host.drain();
        host.startService(new Intent().putExtra("cmd_arg", 2));
        List<String> out = host.drain();
        assertFalse(out.contains("server: sync"));
        assertEquals("2", AppPreferences.getString(host.app, "smart_tethering_family_count"));
        assertEquals("AHSP-1", stored("smart_tethering_familyid"));
    }

    @Test
    public void aesMode1StoresWhatDecryptReadsBack() {
        // The secure setting must be in place before serverFamily so that cmd 1 stores its values
        // in this mode.
        host.secure("wifiap_autohotspot_aes_encryption", "1");
        serverFamily();
        assertEquals("AHSP-1", stored("smart_tethering_familyid"));
        assertEquals("Bob\n", stored("smart_tethering_family_user_names"));
        host.account("mallory@example.com");
        // Under a different account the same row decrypts to null, not to the stored id.
        assertEquals(null, stored("smart_tethering_familyid"));
    }

    @Test
    public void accessTokenCallsAreLimitedToFiveAMinute() {
        // The service is only created, never started, so the test sets mServiceInstance itself.
        WifiApGroupService service = Robolectric.buildService(WifiApGroupService.class).create().get();
        service.mServiceInstance = service;
        // Five calls pass and the sixth is refused within the same window.
        for (int i = 0; i < 5; i++) {
            assertTrue(service.isAccessTokenAllowed());
        }
        assertFalse(service.isAccessTokenAllowed());
        // A new window opens a minute after the last call.
        AppPreferences.putString(service, "smart_tethering_last_access_Token", "" + (System.currentTimeMillis() - 61000));
        assertTrue(service.isAccessTokenAllowed());
        // Inside the window, the account service's refusal blocks further calls.
        AppPreferences.putString(service, "smart_tethering_latest_sa_error_code", "2024-01-01 00:00:00 SAC_0401");
        assertFalse(service.isAccessTokenAllowed());
    }
}
