/*
 * Marker interface over IInterface that adds no methods of its own, so implementers supply only
 * asBinder.
 */
package ipc.bridge;

import android.os.IInterface;

public interface ServiceInterface extends IInterface {
}
