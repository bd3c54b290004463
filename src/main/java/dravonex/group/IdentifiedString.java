/*
 * Immutable pair of an integer id and its text.
 */
package dravonex.group;

public final class IdentifiedString {

    public final int id;
    public final String text;

    public IdentifiedString(int id, String text) {
        this.text = text;
        this.id = id;
    }
}
