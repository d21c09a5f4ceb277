/*
 * Mirrors each progress report into the notification and sends it to Dart with sourceUrl as url,
 * or an empty string when it is null. The channel call is posted to the UI thread.
 */
package com.telteza.kanzmedia

import io.flutter.plugin.common.MethodChannel

class ProgressListenerWithSourceUrl(
    private val activity: MainActivity,
    private val channel: MethodChannel,
    private val sourceUrl: String?
) : DownloadProgressCallback() {
    override fun onProgress(percent: String, speed: String, eta: String, progress: Double) {
        activity.showProgressNotification(percent, progress, speed, eta)
        activity.runOnUiThread {
            channel.invokeMethod(
                "onProgress",
                mapOf(
                    "percent" to percent,
                    "speed" to speed,
                    "eta" to eta,
                    "progress" to progress,
                    "url" to (sourceUrl ?: "")
                )
            )
        }
    }
}
