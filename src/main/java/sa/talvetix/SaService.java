package sa.talvetix;

import android.os.IInterface;

/**
 * The account service ("com.msc.sa.aidl.ISAService").
 */
public interface SaService extends IInterface {
}
