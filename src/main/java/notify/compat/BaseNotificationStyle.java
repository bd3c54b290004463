/*
 * Base for notification styles, where each subclass writes its own data into a Bundle and builder
 * is a public field for callers to set.
 */
package notify.compat;

import android.os.Bundle;

public abstract class BaseNotificationStyle {
    public NotificationBuilder builder;

    public abstract void addToBundle(Bundle bundle);
}
