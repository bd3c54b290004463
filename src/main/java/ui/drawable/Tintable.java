package ui.drawable;

/**
 * Marks a drawable that takes a tint (through Drawable's setTint, setTintList and setTintMode).
 */
public interface Tintable {
}
