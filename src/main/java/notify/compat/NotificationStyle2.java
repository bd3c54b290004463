package notify.compat;

import android.os.Bundle;

/**
 * Base style; each subclass writes its template marker through addToBundle.
 */
public abstract class NotificationStyle2 {
    public NotificationBuilder style;

    public abstract void addToBundle(Bundle bundle);
}
