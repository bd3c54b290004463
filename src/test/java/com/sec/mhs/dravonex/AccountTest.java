/*
 * Robolectric tests that drive the app through a Host fake, which records service starts,
 * broadcasts, fake-server calls and other effects as text lines that drain() hands back. Stands
 * scripts the fake services through step() commands. The tests cover four areas: sign-in and
 * sign-out broadcasts, how cmd 8 stores the GUID across account changes, how an account-service
 * error is recorded, and the rules for the stored profile name. Stored values are mostly
 * encrypted, so the helpers read them back through AppPreferences and TetheringUtils.decryptValue.
 */
package com.sec.mhs.dravonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import dravonex.group.AppPreferences;
import dravonex.group.FamilyGroupManager;
import dravonex.group.TetheringUtils;

import host.AccountService;
import host.Host;
import host.Stands;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Prefix of the account broadcast actions; the tests append SIGNIN_COMPLETED or
     * SIGNOUT_COMPLETED to it.
     */
    static final String ACCOUNT = "com.samsung.account.SAMSUNGACCOUNT_";
    /**
     * Start of the recorded line for a service start. The tests append a command number and "}" so
     * the match is a start whose only extra is that cmd_arg.
     */
    static final String STARTED = "service started or bound: ComponentInfo{com.sec.mhs.dravonex/com.sec.mhs.dravonex.WifiApGroupService} {cmd_arg=";
    static final String CHANGED = "broadcast: com.samsung.android.server.wifi.softap.dravonex.changed";
    /**
     * JUnit builds a new instance for each test method, so every test starts from a fresh Host and
     * its own Stands.
     */
    Host host = new Host();
    Stands stands = new Stands(host);

    /**
     * Closes what Stands opened, such as the image server whose URL profileNameRules uses, after
     * each test.
     */
    @After
    public void close() {
        stands.close();
    }

    String get(String name) {
        return AppPreferences.getString(host.app, name);
    }

    /**
     * Decrypts with the app context. cmd8StoresTheGuidAndHandlesAnAccountChange shows that which
     * values decrypt depends on the signed-in account.
     */
    String stored(String name) {
        return TetheringUtils.decryptValue(host.app, get(name));
    }

    /**
     * Starts the service with cmd_arg 8 and nothing else, then returns the lines that run
     * produced.
     */
    List<String> cmd8() {
        host.startService(new Intent().putExtra("cmd_arg", 8));
        return host.drain();
    }

    @Test
    public void signInStartsCmds1And3AndSignOutClears() {
        host.account("alice@example.com");
        host.broadcast(new Intent(ACCOUNT + "SIGNIN_COMPLETED"));
        List<String> out = host.drain();
        // Both starts must appear, and cmd 3 must come after cmd 1; indexOf returns -1 when a line
        // is missing, which fails the first check.
        assertTrue(out.toString(), out.indexOf(STARTED + "1}") >= 0 && out.indexOf(STARTED + "3}") > out.indexOf(STARTED + "1}"));
        // Seeds keys, one invitation entry with its requester icon, and a posted notification; the
        // sign-out below must clear every one of them.
        AppPreferences.putString(host.app, "smart_tethering_AES_keys", "keys");
        AppPreferences.putString(host.app, "my_invitation_list", "AHSP-9*1*2*Gus#");
        AppPreferences.putString(host.app, "smart_tethering_Invitation_requester_icons_AHSP-9", "icon");
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify("tag", 1, new Notification.Builder(host.app, "c").build());
        // The account is removed before the sign-out broadcast, as it would be on a device.
        host.account(null);
        host.broadcast(new Intent(ACCOUNT + "SIGNOUT_COMPLETED"));
        // The provider rows show the cleared values as empty strings, except the requester icon
        // row, which is removed outright.
        assertEquals("", host.softap.rows.get("smart_tethering_AES_keys"));
        assertEquals("", host.softap.rows.get("smart_tethering_guid"));
        // The hash resets to "-1" and the list-valid flag to "0", not to empty strings.
        assertEquals("-1", get("hash_value_based_on_guid"));
        assertEquals("", host.softap.rows.get("my_invitation_list"));
        assertEquals("0", get("is_my_invitation_list_valid"));
        assertFalse(host.softap.rows.containsKey("smart_tethering_Invitation_requester_icons_AHSP-9"));
        assertEquals(0, nm.getActiveNotifications().length);
        assertTrue(host.drain().contains("broadcast: com.sec.mhs.dravonex.MY_INVITATION_LIST_CHANGED"));
    }

    @Test
    public void cmd8StoresTheGuidAndHandlesAnAccountChange() {
        host.account("alice@example.com");
        List<String> out = cmd8();
        // The fake account service hands out userIdOf(email) as the GUID, so the test can predict
        // what cmd 8 stores.
        String alice = AccountService.userIdOf("alice@example.com");
        assertEquals(alice, stored("smart_tethering_guid"));
        // The GUID's hash is stored as the decimal string of hashToLong.
        assertEquals("" + TetheringUtils.hashToLong(alice), get("hash_value_based_on_guid"));
        assertTrue(out.toString(), out.contains("server: token request") && out.contains(CHANGED));
        // A new name of the same account: the old name's key reads the values, they are re-encrypted.
        AppPreferences.putString(host.app, "smart_tethering_familyid", TetheringUtils.encryptValue(host.app, "AHSP-1"));
        host.account("alice.smith@example.com");
        // A renamed account keeps its GUID, so this cmd 8 run makes no new token request.
        assertFalse(cmd8().contains("server: token request"));
        assertEquals(alice, stored("smart_tethering_guid"));
        assertEquals("AHSP-1", stored("smart_tethering_familyid"));
        // Neither the new account's key nor the kept account's reads them: reset, and the GUID fetched again.
        AppPreferences.putString(host.app, "smart_tethering_sa_account_id", "dan@example.com");
        host.account("erin@example.com");
        cmd8();
        assertEquals(AccountService.userIdOf("erin@example.com"), stored("smart_tethering_guid"));
        // The reset leaves the family id row as an empty string, while the GUID is fetched again
        // for the new account.
        assertEquals("", host.softap.rows.get("smart_tethering_familyid"));
    }

    @Test
    public void accountServiceErrorIsStoredAndStops() {
        host.account("alice@example.com");
        // Scripts the fake account service to fail with this error code on its next request.
        stands.step("account-error SAC_0401".split(" "));
        List<String> out = cmd8();
        assertTrue(out.toString(), out.contains("server: token request") && out.contains("service stopped"));
        // The stored code carries a prefix before " SAC_0401"; FamilySyncTest writes the same
        // setting as a date and time followed by the code.
        assertTrue(get("smart_tethering_latest_sa_error_code"), get("smart_tethering_latest_sa_error_code").endsWith(" SAC_0401"));
        assertEquals("", FamilyGroupManager.getGuid(host.app));
    }

    /**
     * Applies the given Stands steps first, then sends the profile-changed broadcast and returns
     * what it produced.
     */
    List<String> profilePush(String... steps) {
        for (String step : steps) {
            stands.step(step.split(" "));
        }
        host.broadcast(new Intent("com.samsung.android.mobileservice.profile.ACTION_PROFILE_CHANGED"));
        return host.drain();
    }

    @Test
    public void profileNameRules() {
        host.account("alice@example.com");
        String photo = stands.images.url() + "/alice.png";
        // The step passes a given name, a family name and a photo URL; the stored name joins them
        // given-name first.
        List<String> out = profilePush("profile Alice Smith " + photo);
        assertEquals("Alice Smith", stored("smart_tethering_user_name"));
        assertTrue(out.toString(), out.contains("server: image /alice.png") && out.contains(CHANGED));
        assertFalse(get("smart_tethering_user_icon").isEmpty());
        // Same name and photo, icon cached: nothing downloaded, no broadcast.
        out = profilePush();
        assertFalse(out.toString(), out.contains("server: image /alice.png") || out.contains(CHANGED));
        // Switching the locale to Korean makes the next push store the family name first.
        RuntimeEnvironment.setQualifiers("ko");
        profilePush();
        assertEquals("Smith Alice", stored("smart_tethering_user_name"));
        // A display name, when set, replaces the composed name.
        profilePush("profile-display Ally S");
        assertEquals("Ally S", stored("smart_tethering_user_name"));
        // With no profile name and no display name, the stored name falls back to the part of the
        // account email before the "@".
        profilePush("profile none", "profile-display none");
        assertEquals("alice", stored("smart_tethering_user_name"));
    }
}
