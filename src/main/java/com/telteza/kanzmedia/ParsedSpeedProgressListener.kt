/*
 * Forwards download progress to both the progress notification and the Dart side, first splitting
 * extra byte counts off the speed text.
 */
package com.telteza.kanzmedia

import io.flutter.plugin.common.MethodChannel

class ParsedSpeedProgressListener(
    private val activity: MainActivity,
    private val channel: MethodChannel,
    private val url: String?
) : DownloadProgressCallback() {
    override fun onProgress(percent: String, speed: String, eta: String, progress: Double) {
        var actualSpeed = speed
        var downloadedBytes = 0L
        var totalBytes = 0L
        // speed may arrive as "speed|downloaded|total"
        if (speed.contains("|")) {
            val parts = speed.split("|")
            actualSpeed = parts[0]
            // Non-numeric or missing fields stay 0, so "2MB/s|500|abc" gives downloaded 500 and
            // total 0.
            if (parts.size > 1) downloadedBytes = parts[1].toLongOrNull() ?: 0L
            if (parts.size > 2) totalBytes = parts[2].toLongOrNull() ?: 0L
        }
        activity.showProgressNotification(percent, progress, actualSpeed, eta)
        // Platform channel calls must be made on the main thread, so the Dart update is posted
        // there. The notification is updated directly.
        activity.runOnUiThread {
            channel.invokeMethod(
                "onProgress",
                mapOf(
                    "percent" to percent,
                    "speed" to actualSpeed,
                    "eta" to eta,
                    "progress" to progress,
                    "url" to (url ?: ""),
                    "downloaded" to downloadedBytes,
                    "total" to totalBytes
                )
            )
        }
    }
}
