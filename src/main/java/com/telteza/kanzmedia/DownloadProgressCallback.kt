/*
 * Base progress callback whose onProgress does nothing unless a subclass overrides it.
 */
package com.telteza.kanzmedia

open class DownloadProgressCallback {
    open fun onProgress(percent: String, speed: String, eta: String, progress: Double) {}
}
