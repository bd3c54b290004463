/*
 * Orders KeyDetails by ascending expireTime, using Long.compare so large values cannot overflow
 * the way subtraction would.
 */
package dravonex.group;

import app.keystore.KeyDetails;

import java.util.Comparator;

public final class TimestampComparator implements Comparator {

    @Override
    public final int compare(Object obj, Object obj2) {
        KeyDetails keyDetails = (KeyDetails) obj;
        KeyDetails keyDetails2 = (KeyDetails) obj2;

        return Long.compare(keyDetails.expireTime, keyDetails2.expireTime);

    }
}
