/*
 * Mirrors each progress report into the notification and sends it to Dart through onProgress with
 * an empty url. The channel call is posted to the UI thread, as channel calls require.
 */
package com.telteza.kanzmedia

import io.flutter.plugin.common.MethodChannel

class ProgressListenerNoUrl(
    private val activity: MainActivity,
    private val channel: MethodChannel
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
                    "url" to ""
                )
            )
        }
    }
}
