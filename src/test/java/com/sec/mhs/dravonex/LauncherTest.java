/*
 * Robolectric tests for the launcher activity, which the "launcher" extra sends down one of two
 * paths. Path 100 checks sign-up with the mobile service, opens the sign-up activity if needed,
 * then starts the service with the original command and broadcasts the registration state. Path
 * 110 opens a contact picker, turns its JSON result into invitees and asks the fake server to
 * create an AHSP group, but only while the user is in no family. Each path finishes the activity
 * with a result code and a result_message.
 */
package com.sec.mhs.dravonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import dravonex.group.AppPreferences;
import dravonex.group.TetheringUtils;

import host.AuthorityCallResolver;
import host.Host;
import host.HostRun;
import host.Stands;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Installs the AuthorityCallResolver shadow from the host package for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AuthorityCallResolver.class)
public class LauncherTest {
    /**
     * The registration-state broadcast; the tests append its expected extras.
     */
    static final String REGISTERED = "broadcast: com.samsung.android.server.wifi.softap.dravonex.isServiceRegistered";

    Host host = new Host();
    Stands stands = new Stands(host);

    {
        host.account("alice@example.com");
    }

    void step(String step) {
        stands.step(step.split(" "));
    }

    /**
     * Starts the launcher activity with the given extras; the launcher extra selects path 100 or
     * 110, and the same number is the request code.
     */
    List<String> launcher(String... extras) {
        host.startActivity(HostRun.extras(new Intent("com.sec.mhs.dravonex.WifiApGroupSemsActivityLauncher"), Arrays.asList(extras)));
        return host.drain();
    }

    /**
     * Delivers an activity result for the given request code; -1 is Android's RESULT_OK and 0 is
     * RESULT_CANCELED.
     */
    List<String> result(int request, int code, String... extras) {
        host.result(request, code, HostRun.extras(new Intent(), Arrays.asList(extras)));
        return host.drain();
    }

    /**
     * Opens the picker and returns OK with the JSON string as the jsonResult extra.
     */
    List<String> picked(String json) {
        launcher("launcher=110");
        return result(110, -1, "jsonResult:s=" + json);
    }

    @Test
    public void launcher100SignsUpThenRunsTheCommand() {
        step("server-registered off");
        List<String> out = launcher("launcher=100", "cmd_arg=6", "group_id=AHSP-9");
        assertTrue(out.contains("activity started for result 100: host.mobileservice.action.SIGN_UP"));
        // A cancelled sign-up broadcasts not-registered, finishes with "fail" and starts no
        // service.
        out = result(100, 0);
        assertTrue(out.contains(REGISTERED + " {is_group_id_present=false, is_register=false}"));
        assertTrue(out.contains("activity finished: WifiApGroupSemsActivityLauncher result 0 {result_message=fail}"));
        assertFalse(out.toString().contains("WifiApGroupService"));

        launcher("launcher=100", "cmd_arg=6", "group_id=AHSP-9");
        step("server-registered on");
        // After the server counts the user as registered, an OK result starts the service and
        // forwards the original cmd_arg and group_id.
        out = result(100, -1);
        assertTrue(out.contains("service started or bound: ComponentInfo{com.sec.mhs.dravonex/com.sec.mhs.dravonex.WifiApGroupService} {cmd_arg=6, group_id=AHSP-9}"));
        assertTrue(out.contains(REGISTERED + " {is_group_id_present=false, is_register=true}"));
        // Signed up already: no sign-up, OK at once.
        out = launcher("launcher=100");
        assertFalse(out.toString().contains("SIGN_UP"));
        assertTrue(out.contains("activity finished: WifiApGroupSemsActivityLauncher result -1 {result_message=success}"));
    }

    @Test
    public void launcher100FailsWhenNoSignUpIntentComes() {
        // An auth service that answers every call with nothing: not registered, and no sign-up intent.
        host.shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.samsung.android.mobileservice.auth.REQUEST_SERVICE").setPackage("com.samsung.android.mobileservice"),
                new ComponentName("com.samsung.android.mobileservice", "auth"), new Binder() {
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        reply.writeNoException();
                        reply.writeInt(0);
                        return true;
                    }
                });
        List<String> out = launcher("launcher=100");
        assertTrue(out.contains(REGISTERED + " {is_group_id_present=false, is_register=false}"));
        assertTrue(out.contains("activity finished: WifiApGroupSemsActivityLauncher result 0 {result_message=signUpIntent is null}"));
    }

    @Test
    public void launcher110CreatesAndStoresTheFamily() {
        // A command first, as on a device: it fetches the user's GUID the family store needs.
        host.startService(new Intent().putExtra("cmd_arg", 2));
        // A newer mobile service builds the picker's extras.
        step("mobile-service version 1300500005");
        assertTrue(launcher("launcher=110").contains("server: social picker intent for dravonex-family-hotspot"));
        // Two guid entries become one create request whose invitee type is 0.
        List<String> out = result(110, -1, "jsonResult:s=[{\"type\":\"guid\",\"value\":\"guid-bob\"},{\"type\":\"guid\",\"value\":\"guid-carol\"}]");
        assertTrue(out.contains("server: create AHSP Auto hotspot invitees [guid-bob, guid-carol] type 0"));
        assertTrue(out.contains("activity finished: WifiApGroupSemsActivityLauncher result -1 {result_message=success}"));
        String familyId = TetheringUtils.decryptValue(host.app, AppPreferences.getString(host.app, "smart_tethering_familyid"));
        // The created group's name on the fake server is "Auto hotspot".
        assertEquals("Auto hotspot", stands.mobile.groups.get(familyId).name);
        // Already in a family: no creation.
        out = picked("[{\"type\":\"guid\",\"value\":\"guid-dan\"}]");
        assertFalse(out.toString().contains("server: create"));
        assertTrue(out.contains("activity finished: WifiApGroupSemsActivityLauncher result 0 {result_message=fail}"));
    }

    @Test
    public void pickerTypesAndInvitees() throws JSONException {
        // ids collects every value; optIds collects an msisdn only where an entry has one, so the
        // second entry adds nothing to it.
        HashMap invitees = WifiApGroupSemsActivityLauncher.parseInvitees(new JSONArray(
                "[{\"type\":\"number\",\"value\":\"a\",\"msisdn\":\"+1\"},{\"type\":\"number\",\"value\":\"b\"}]"));
        assertEquals(Arrays.asList("a", "b"), invitees.get("ids"));
        assertEquals(Arrays.asList("+1"), invitees.get("optIds"));
        // Creation is held at the server, so no family is stored between the picks.
        step("server-hold");
        // A number entry maps to invitee type 1 and an account entry to type 3.
        assertTrue(picked("[{\"type\":\"number\",\"value\":\"n\"}]").contains("server: create AHSP Auto hotspot invitees [n] type 1"));
        assertTrue(picked("[{\"type\":\"account\",\"value\":\"a@b\"}]").contains("server: create AHSP Auto hotspot invitees [a@b] type 3"));
        // An unsupported type, an entry without a value, an empty array and a JSON object each end
        // in "fail" with no create request.
        for (String bad : new String[] {"[{\"type\":\"email\",\"value\":\"x\"}]", "[{\"type\":\"guid\"}]", "[]", "{}"}) {
            List<String> out = picked(bad);
            assertFalse(out.toString().contains("server: create"));
            assertTrue(out.contains("activity finished: WifiApGroupSemsActivityLauncher result 0 {result_message=fail}"));
        }
    }
}
