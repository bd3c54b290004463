/*
 * Notification style whose kind picks the compat template name written to a Bundle.
 */
package notify.compat;

import android.os.Bundle;

import java.util.ArrayList;

public final class NotificationStyle extends BaseNotificationStyle {
    /**
     * Starts as an empty ArrayList but is typed Object, so callers must cast before adding to it.
     */
    public Object items = new ArrayList();
    // The expanded text of kind 0.
    public CharSequence bigText;
    /**
     * Fixed at construction; only 0 is told apart from every other value.
     */
    public final int kind;

    public NotificationStyle(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final void addToBundle(Bundle bundle) {
        String cls;
        switch (this.kind) {
            case 0:
                String template;
                switch (this.kind) {
                    case 0:
                        template = "androidx.core.app.NotificationCompat$BigTextStyle";
                        break;
                    default:
                        template = "androidx.core.app.NotificationCompat$InboxStyle";
                        break;
                }
                bundle.putString("androidx.core.app.extra.COMPAT_TEMPLATE", template);
                return;
            default:
                switch (this.kind) {
                    case 0:
                        cls = "androidx.core.app.NotificationCompat$BigTextStyle";
                        break;
                    default:
                        cls = "androidx.core.app.NotificationCompat$InboxStyle";
                        break;
                }
                bundle.putString("androidx.core.app.extra.COMPAT_TEMPLATE", cls);
                return;
        }
    }
}
