// The start (host's part, not app code): boots the app from its manifest under Robolectric with the stand-ins,
// plays a script of steps, one a line, and prints what happened after each. Run it as the README says:
//   mvn -q test -Dtest=HostRun -Dscript=stubs/host/sample.steps
// Steps (# starts a comment):
//   account NAME | account none           signed-in account
//   network on|off                        validated network
//   secure NAME VALUE                     a secure setting (smart_tethering_db_ver, wifiap_autohotspot_aes_encryption,
//                                         nearby_scanning_enabled)
//   prop NAME VALUE                       a system property (ro.build.version.oneui)
//   softap NAME VALUE                     a stored softap value
//   show NAME ...                         print stored softap values
//   service KEY=VALUE ...                 start WifiApGroupService with extras (cmd_arg, group_id)
//   broadcast ACTION KEY=VALUE ...        send a broadcast
//   launcher KEY=VALUE ... | dialog KEY=VALUE ...   start an activity of the app with extras
//   result REQUEST RESULT KEY=VALUE ...   answer an activity started for a result (RESULT: ok, canceled or a number)
//   press TITLE [GROUP_ID]                press the action of a posted notification (of that group's one)
//   dialog-button positive|negative|cancel
//   wait MILLIS                           let time pass
// Extras: KEY=VALUE with VALUE an int when it parses as one, true/false a boolean, else a string; KEY:s=VALUE
// forces a string, KEY:l=VALUE a long. The word IMAGE in a step stands for the image server's address
// (ImageServer; stopped at the end of the run). Further steps come with the stand-ins (see Stands.step), among them:
//   server-group ID TYPE OWNER | server-member GROUP ID NAME STATUS [URL] | server-drop GROUP ID
//   server-remove-group ID | server-invite GROUP REQUESTER [URL] [REQUESTED] [EXPIRY] | server-uninvite GROUP
//   server-registered on|off | server-hold | server-release          (the mobile service; OWNER/ID may be me)
//   server-error CODE|none                (the mobile service answers accept/reject/delete with this error)
//   mobile-service version N|enabled|disabled|absent | sign-in-app on|off
//   profile GIVEN FAMILY [PHOTO_URL] | profile none | profile-display NAME|none    (MobileService.java)
//   account-user-id ID|derived | account-error CODE|none                          (AccountService.java)
//   keystore scpm|scloud                  the keystore provider variant installed (default scpm)
//   keystore-device ADDRESS|any           the only BT address the keystore provider knows (default any)
//   keystore-refuse on|off                the keystore provider refuses every request
package host;

import android.content.Intent;
import android.os.SemSystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AuthorityCallResolver.class)
public final class HostRun {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        if (script == null) {
            throw new IllegalArgumentException("give the script with -Dscript=PATH");
        }
        Host host = new Host();
        Stands stands = new Stands(host);
        for (String line : Files.readAllLines(Paths.get(script))) {
            String step = line.trim();
            if (step.isEmpty() || step.startsWith("#")) {
                continue;
            }
            System.out.println("> " + step);
            play(host, stands, stands.expand(step).split("\\s+"));
            for (String out : host.drain()) {
                System.out.println("  " + out);
            }
        }
        stands.close();
    }

    static void play(Host host, Stands stands, String[] w) throws Exception {
        List<String> rest = Arrays.asList(w).subList(1, w.length);
        switch (w[0]) {
            case "account":
                host.account(w[1].equals("none") ? null : w[1]);
                break;
            case "network":
                host.network(w[1].equals("on"));
                break;
            case "secure":
                host.secure(w[1], w[2]);
                break;
            case "prop":
                SemSystemProperties.values.put(w[1], w[2]);
                break;
            case "softap":
                host.softap.rows.put(w[1], w.length > 2 ? w[2] : "");
                host.report();
                break;
            case "show":
                for (String name : rest) {
                    host.log.add("softap " + name + "=" + host.softap.rows.get(name));
                }
                break;
            case "service":
                host.startService(extras(new Intent(), rest));
                break;
            case "broadcast":
                host.broadcast(extras(new Intent(w[1]), rest.subList(1, rest.size())));
                break;
            case "launcher":
                host.startActivity(extras(new Intent("com.sec.mhs.dravonex.WifiApGroupSemsActivityLauncher"), rest));
                break;
            case "dialog":
                host.startActivity(extras(new Intent("com.sec.mhs.dravonex.WifiApGroupDialogBoxActivity"), rest));
                break;
            case "result": {
                int code = w[2].equals("ok") ? -1 : w[2].equals("canceled") ? 0 : Integer.parseInt(w[2]);
                host.result(Integer.parseInt(w[1]), code, extras(new Intent(), rest.subList(2, rest.size())));
                break;
            }
            case "press":
                host.pressAction(w[1], w.length > 2 ? w[2] : null);
                break;
            case "dialog-button":
                host.pressDialog(w[1]);
                break;
            case "wait":
                host.waitFor(Long.parseLong(w[1]));
                break;
            default:
                if (!stands.step(w)) {
                    throw new IllegalArgumentException("unknown step: " + String.join(" ", w));
                }
                host.settle();
        }
    }

    public static Intent extras(Intent intent, List<String> pairs) {
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (key.endsWith(":s")) {
                intent.putExtra(key.substring(0, key.length() - 2), value);
            } else if (key.endsWith(":l")) {
                intent.putExtra(key.substring(0, key.length() - 2), Long.parseLong(value));
            } else if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }
}
