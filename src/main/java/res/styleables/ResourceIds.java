/*
 * Holds three constant arrays of attribute resource ids; an index into any array picks the entry
 * at that position, so reordering entries changes what an index refers to.
 */
package res.styleables;

public abstract class ResourceIds {
    static public final int[] themeAttrs = new int[]{16843173, 16843551, 16844359, 2130837545, 2130837660};
    static public final int[] drawableAttrs = new int[]{2130837635, 2130837636, 2130837637, 2130837638, 2130837639, 2130837640, 2130837641};
    static public final int[] layoutAttrs = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130837633, 2130837642, 2130837643, 2130837644, 2130837780};
}
