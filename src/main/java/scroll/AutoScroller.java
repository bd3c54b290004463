package scroll;

import android.view.View;
import android.widget.ListView;

/**
 * Scrolls a list by itself while running; app.task.TaskRunnable (kind 1) does one step per
 * animation frame.
 */
public final class AutoScroller {
    public final ListView listView;
    public final View view;
    public final ScrollerState state;
    public boolean running;
    public boolean needsInit;
    public boolean needsCancel;

    public AutoScroller(ListView listView, ScrollerState state) {
        this.listView = listView;
        // view and listView refer to the same object.
        this.view = listView;
        this.state = state;
    }

    /**
     * Whether the list can still move the way the scale points.
     */
    public final boolean isScrollable() {
        // A zero scale gives no direction, so there is nothing to scroll.
        if (this.state.scale == 0.0f) {
            return false;
        }
        // A positive scale asks whether the list can scroll down (1), a negative one up (-1).
        return this.listView.canScrollList(this.state.scale > 0.0f ? 1 : -1);
    }
}
