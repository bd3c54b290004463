package ui.drawable;

/**
 * The icon a notification action may carry (notify.compat.NotificationAction.builder, left null
 * there); no caller reads anything from it.
 */
public final class RemoteAction {
}
