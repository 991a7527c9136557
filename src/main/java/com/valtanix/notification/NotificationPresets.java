/*
 * Exposes PRESETS, a fixed array holding one BasicPreset. That preset's buildNotification returns
 * null, as does the private buildBasicNotification, so any caller that iterates PRESETS gets a
 * null Notification.
 */
package com.valtanix.notification;

import android.app.Notification;
import android.content.Context;

/**
 * A collection of notification presets.
 */
public class NotificationPresets {
    private static Notification.Builder buildBasicNotification(Context context) {
        return null;
    }

    private static class BasicPreset extends NotificationPreset {

        @Override
        public Notification buildNotification(Context context) {
            return null;
        }
    }

    /**
     * An array containing all of the presets.
     */
    public static final NotificationPreset[] PRESETS = new NotificationPreset[] {
            new BasicPreset(),
    };
}
