/*
 * Gathers a notification's title, text, intents, actions, group and style in mutable fields, then
 * build turns them into a platform Notification in one pass. The inner Notification carries the
 * values set on it directly (icon, ticker, when, flags). build copies these into a
 * Notification.Builder, adds the actions and extras, and maps a NotificationStyle to a big text or
 * inbox style. Last, it merges the flags and lets the style write its own extras.
 */
package notify.compat;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.app.PendingIntent;
import android.graphics.drawable.Icon;

import java.util.ArrayList;

/**
 * Collects a notification's parts in public fields and builds a platform Notification on the
 * AUTO_HOTSPOT_CHANNEL_ID channel (NotificationHelper.ensureChannel creates it).
 */
public final class NotificationBuilder {
    public final Context context;
    // Holds the icon, ticker text, when and flags the notification is built with.
    public final Notification notification;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public Bundle extras;
    public final ArrayList<NotificationAction> actions = new ArrayList<>();
    public String groupKey;
    public boolean groupSummary;
    public BaseNotificationStyle style;

    public NotificationBuilder(Context context) {
        this.context = context;
        this.notification = new Notification();
        // The timestamp defaults to construction time, and build passes it to setWhen.
        this.notification.when = System.currentTimeMillis();
    }

    // Texts longer than 5120 characters are cut to that length.
    public static CharSequence limitLength(CharSequence text) {
        if (text == null) {
            return null;
        }
        if (text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }

    public final void addFlag(int flag) {
        this.notification.flags |= flag;
    }

    public final void setStyle(BaseNotificationStyle style) {
        // The style is linked back to this builder only when it changes, so setting the same style
        // again does nothing. Passing null clears it without touching the old style's link.
        if (this.style != style) {
            this.style = style;
            if (style != null) {
                style.builder = this;
            }
        }
    }

    public final Notification build() {
        Notification.Builder builder = new Notification.Builder(context, "AUTO_HOTSPOT_CHANNEL_ID")
                .setWhen(notification.when)
                .setSmallIcon(notification.icon)
                .setTicker(notification.tickerText)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setGroup(groupKey)
                .setGroupSummary(groupSummary);
        for (NotificationAction action : actions) {
            // Actions get no icon; each one carries only its own title, intent and extras.
            builder.addAction(new Notification.Action.Builder((Icon) null, action.title, action.contentIntent)
                    .addExtras(action.extras)
                    .build());
        }
        if (extras != null) {
            builder.addExtras(extras);
        }
        if (style instanceof NotificationStyle) {
            NotificationStyle compatStyle = (NotificationStyle) style;
            // Kind 0 means big text; any other kind is read as inbox lines from items, each one
            // cast to CharSequence.
            if (compatStyle.kind == 0) {
                builder.setStyle(new Notification.BigTextStyle().bigText(compatStyle.bigText));
            } else {
                Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
                for (Object line : (ArrayList) compatStyle.items) {
                    inboxStyle.addLine((CharSequence) line);
                }
                builder.setStyle(inboxStyle);
            }
        }
        Notification built = builder.build();
        // Flags are ORed in after build, so bits set through addFlag survive alongside those the
        // platform builder sets.
        built.flags |= notification.flags;
        if (style != null) {
            // This runs after build, so the style's keys go into the final extras after any that
            // came from the extras field.
            style.addToBundle(built.extras);
        }
        return built;
    }
}
