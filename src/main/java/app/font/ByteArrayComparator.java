/*
 * Orders byte arrays by length first, so a shorter array always sorts first, then by their first
 * differing byte.
 */
package app.font;

import java.util.Comparator;

public final class ByteArrayComparator implements Comparator {
  @Override
  public final int compare(Object o, Object o2) {
    byte[] left = (byte[]) o;
    byte[] right = (byte[]) o2;
    if (left.length != right.length) {
      return left.length - right.length;
    }
    for (int i = 0; i < left.length; i++) {
      byte leftByte = left[i];
      byte rightByte = right[i];
      if (leftByte != rightByte) {
        // Bytes are signed, so 0x80 (-128) sorts before 0x01.
        return leftByte - rightByte;
      }
    }
    return 0;
  }
}
