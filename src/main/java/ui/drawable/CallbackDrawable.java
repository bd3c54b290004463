/*
 * Abstract Drawable that also implements Drawable.Callback and Tintable; it declares no members of
 * its own.
 */
package ui.drawable;

import android.graphics.drawable.Drawable;

public abstract class CallbackDrawable extends Drawable implements Drawable.Callback, Tintable {
}
