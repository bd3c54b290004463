/*
 * Immutable pair of a name string and a value string, both set once in the constructor.
 */
package sdk.group;

public final class CallbackSlot {
    public final String name;
    public final String value;

    public CallbackSlot(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
