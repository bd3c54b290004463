/*
 * Describes one notification action: a title, the PendingIntent it fires, an extras Bundle and
 * flags.
 */
package notify.compat;

import android.app.PendingIntent;
import android.os.Bundle;

import ui.drawable.RemoteAction;

public final class NotificationAction {
    public boolean enabled;
    public RemoteAction builder;
    public final boolean cancellable;
    public final PendingIntent contentIntent;
    public final Bundle extras;
    public final CharSequence title;

    public NotificationAction(String title, PendingIntent contentIntent) {
        // Each action gets its own fresh empty extras Bundle, so extras never share state between
        // actions.
        Bundle bundle = new Bundle();
        this.enabled = true;
        // builder stays null until something assigns it, so callers of getBuilder must allow for
        // null.
        this.builder = null;
        this.title = NotificationBuilder.limitLength(title);
        this.contentIntent = contentIntent;
        this.extras = bundle;
        // Every action made by this constructor is cancellable and enabled; cancellable cannot
        // change afterwards because it is final.
        this.cancellable = true;
        this.enabled = true;
    }

    public final RemoteAction getBuilder() {
        return this.builder;
    }
}
