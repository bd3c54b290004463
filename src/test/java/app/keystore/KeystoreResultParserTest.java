/*
 * Checks the result parser of each keystore source: which Bundles count as success, and which code
 * and message the ScpmCertificateException from throwIfError carries for a failed, empty or null
 * result.
 */
package app.keystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeystoreResultParserTest {
  @Test
  public void successAndErrorRulesPerVariant() throws Exception {
    // scloud (variant 0): a boolean RESULT, ERROR_CODE and MESSAGE.
    KeystoreResultParser scloud = new SCloudKeystoreSource().getResultParser();
    Bundle ok = new Bundle();
    ok.putBoolean("RESULT", true);
    assertTrue(scloud.isSuccess(ok));
    scloud.throwIfError(ok);
    Bundle failed = new Bundle();
    failed.putBoolean("RESULT", false);
    failed.putInt("ERROR_CODE", 40300001);
    failed.putString("MESSAGE", "refused");
    assertError(scloud, failed, 40300001, "refused");
    // With neither RESULT nor MESSAGE present, the error carries code 90000000 and the parser's
    // own text.
    assertError(scloud, new Bundle(), 90000000, "no rmsg found.");
    assertError(scloud, null, 90000000, "Result(bundle) is null.");

    // scpm (variant 1): an int result where only 1 is success, rcode and rmsg.
    KeystoreResultParser scpm = new ScpmKeystoreSource().getResultParser();
    Bundle one = new Bundle();
    one.putInt("result", 1);
    assertTrue(scpm.isSuccess(one));
    scpm.throwIfError(one);
    Bundle flag = new Bundle();
    flag.putBoolean("result", true);
    // For scpm a boolean true under result is not success; only the int 1 is.
    assertFalse(scpm.isSuccess(flag));
    Bundle two = new Bundle();
    two.putInt("result", 2);
    two.putInt("rcode", 40400001);
    two.putString("rmsg", "unknown device");
    assertError(scpm, two, 40400001, "unknown device");
    // Both variants answer a null Bundle with the same code and message.
    assertError(scpm, null, 90000000, "Result(bundle) is null.");
  }

  /**
   * Fails the test when throwIfError returns normally; otherwise compares the exception's
   * resultCode and resultMessage.
   */
  static void assertError(KeystoreResultParser parser, Bundle result, int code, String message) {
    try {
      parser.throwIfError(result);
      fail("no error for " + result);
    } catch (ScpmCertificateException e) {
      assertEquals(code, e.resultCode);
      assertEquals(message, e.resultMessage);
    }
  }
}
