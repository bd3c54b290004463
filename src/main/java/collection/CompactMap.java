/*
 * Maps keys to values by linear search over the first size slots of two parallel arrays, so each
 * lookup costs time in proportion to size. put and remove keep each key and its value at the same
 * index, with entries packed from index 0.
 */
package collection;

/**
 * A small map kept in two parallel arrays, found by equals; for the few pending entries the font
 * loader holds.
 */
public final class CompactMap {
  public Object[] keys = new Object[4];
  public Object[] values = new Object[4];
  public int size;

  public final int indexOf(Object key) {
    for (int i = 0; i < this.size; i++) {
      // Null keys are allowed and match only a null key; other keys match by equals.
      if (key == null ? this.keys[i] == null : key.equals(this.keys[i])) {
        return i;
      }
    }
    return -1;
  }

  public final Object getOrDefault(Object key, Object defaultValue) {
    int index = indexOf(key);
    return index >= 0 ? this.values[index] : defaultValue;
  }

  public final Object put(Object key, Object value) {
    int index = indexOf(key);
    if (index >= 0) {
      Object old = this.values[index];
      this.values[index] = value;
      return old;
    }
    // Both arrays double when full, going 4, 8, 16, and the live entries are copied over before
    // the new one is added at index size.
    if (this.size == this.keys.length) {
      Object[] newKeys = new Object[this.size * 2];
      Object[] newValues = new Object[this.size * 2];
      System.arraycopy(this.keys, 0, newKeys, 0, this.size);
      System.arraycopy(this.values, 0, newValues, 0, this.size);
      this.keys = newKeys;
      this.values = newValues;
    }
    this.keys[this.size] = key;
    this.values[this.size] = value;
    this.size++;
    return null;
  }

  public final Object remove(Object key) {
    int index = indexOf(key);
    if (index < 0) {
      return null;
    }
    Object old = this.values[index];
    int last = this.size - 1;
    // Later entries shift down one slot to close the gap, keeping insertion order. The freed last
    // slot is then cleared so it holds no reference.
    System.arraycopy(this.keys, index + 1, this.keys, index, last - index);
    System.arraycopy(this.values, index + 1, this.values, index, last - index);
    this.keys[last] = null;
    this.values[last] = null;
    this.size = last;
    return old;
  }
}
