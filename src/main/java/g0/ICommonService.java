package g0;

import android.os.IInterface;

/**
 * The common service of the mobile service agent
 * ("com.samsung.android.sdk.mobileservice.common.ICommonService").
 */
public interface ICommonService extends IInterface {
}
