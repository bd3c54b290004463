package view;

import android.view.View;

/**
 * Holds only static helpers; abstract, so it cannot be instantiated directly.
 */
public abstract class ViewCompat {
    /**
     * Runs the action on the view's next animation frame.
     */
    public static void postOnAnimation(View view, Runnable action) {
        view.postOnAnimation(action);
    }
}
