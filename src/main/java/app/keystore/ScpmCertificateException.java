/*
 * Checked exception carrying a provider result code and message. Every construction writes an
 * error log line with both, even if the exception is later caught.
 */
package app.keystore;

import android.util.Log;

public final class ScpmCertificateException extends Exception {
    public final int resultCode;
    public final String resultMessage;

    public ScpmCertificateException(int resultCode, String resultMessage) {
        super(resultMessage);
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
        StringBuilder sb = new StringBuilder("[rcode]: ");
        sb.append(resultCode);
        sb.append(", [rmsg]: ");
        sb.append(resultMessage);
        Log.e("[SCPM][K][0.9.1002]", "[ScpmCertificateException]" + sb.toString());
    }
}
