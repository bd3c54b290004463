/*
 * Robolectric tests for the AES key store. cmd 3 runs with a stored GUID, user name, Bluetooth
 * address, IRK and nearby scanning enabled. It turns standalone BLE on and then off, stores three
 * expiry and key pairs in ascending expiry order, and records a success line. TimestampComparator
 * orders KeyDetails by expiry, and two keys with the same expiry compare equal.
 */
package dravonex.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.SemSystemProperties;

import com.samsung.android.wifi.SemWifiManager;

import app.keystore.KeyDetails;
import app.keystore.KeyNames;

import host.Host;
import host.Stands;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesKeysTest {
  @Test
  public void cmd3StoresKeysInExpiryOrderUnderStandaloneBle() {
    Host host = new Host();
    Stands stands = new Stands(host);
    host.account("alice@example.com");
    // The GUID and user name go straight into the provider rows in plain text.
    host.softap.rows.put("smart_tethering_guid", "g-alice");
    host.softap.rows.put("smart_tethering_user_name", "Alice");
    SemSystemProperties.values.put("ro.build.version.oneui", "70000");
    SemWifiManager.familySupportedInCountry = true;
    // Stands supplies the Bluetooth address and IRK that cmd 3 reads.
    stands.step(new String[] {"bt-address", "00:11:22:33:AA:BB"});
    stands.step(new String[] {"irk", "0102030405060708090a0b0c0d0e0f10"});
    host.secure("nearby_scanning_enabled", "1");

    host.startService(new Intent().putExtra("cmd_arg", 3));

    List<String> lines = host.drain();
    // "standalone BLE on" must come before "standalone BLE off"; a missing line makes indexOf
    // return -1.
    int on = lines.indexOf("standalone BLE on");
    assertTrue(lines.toString(), on >= 0 && lines.indexOf("standalone BLE off") > on);
    assertTrue(lines.contains("service stopped"));
    // The key row holds newline-separated pairs, an expiry line followed by a 32-character key, so
    // three keys make six lines.
    String[] keys = host.softap.rows.get("smart_tethering_AES_keys").split("\n");
    assertEquals(6, keys.length);
    for (int i = 0; i < 6; i += 2) {
      assertEquals(32, keys[i + 1].length());
      // Each pair's expiry must be strictly greater than the one before it.
      assertTrue(i == 0 || Long.parseLong(keys[i - 2]) < Long.parseLong(keys[i]));
    }
    // The status row holds a " | Success " segment followed by a date in yyyy-MM-dd form.
    assertTrue(host.softap.rows.get("smart_tethering_AES_key_error").matches(".* \\| Success \\d{4}-\\d\\d-\\d\\d .*"));
  }

  @Test
  public void keysOfOneExpiryCompareEqual() {
    Bundle bundle = new Bundle();
    bundle.putLong("EXPIRE_TIME", 100L);
    KeyDetails key = new KeyDetails(bundle, new KeyNames(0));
    KeyDetails same = new KeyDetails(bundle, new KeyNames(0));
    // Both KeyDetails read EXPIRE_TIME 100 from the same bundle, so the comparator returns 0.
    assertEquals(0, new TimestampComparator().compare(key, same));
  }
}
