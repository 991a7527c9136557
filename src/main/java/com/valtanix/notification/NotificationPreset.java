package com.valtanix.notification;

import android.app.Notification;
import android.content.Context;

/**
 * Describes a single notification preset that can build its notification.
 */
public abstract class NotificationPreset {

    /**
     * Each call builds a fresh Notification for the given context.
     */
    abstract public Notification buildNotification(Context context);
}
