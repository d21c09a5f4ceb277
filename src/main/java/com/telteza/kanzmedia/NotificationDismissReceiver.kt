/*
 * Re-posts the persistent quick notification when it is dismissed, unless the stored setting is
 * off. A missing setting counts as on.
 */
package com.telteza.kanzmedia

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationDismissReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val enabled = prefs.getBoolean("quick_service_enabled", true)
        if (enabled) {
            MainActivity.showQuickServiceNotificationDirect(context)
        }
    }
}
