/*
 * Two constants for accepting and declining an invitation notification.
 */
package dravonex.group;

public
enum NotificationAction
{
    NOTIFICATION_INVITATION_ACCEPT_ACTION,
    NOTIFICATION_INVITATION_DECLINE_ACTION;
}
