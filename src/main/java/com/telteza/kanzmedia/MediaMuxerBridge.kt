/*
 * Exposes MainActivity.muxAudioVideo through static entry points: three blocking wrappers and an
 * asynchronous start whose outcome is read from volatile fields. A caller of startMuxAsync polls
 * isMuxingRunning until it is false, then reads muxResult and muxError.
 */
package com.telteza.kanzmedia

import kotlin.concurrent.thread

object MediaMuxerBridge {
    @JvmStatic
    fun muxAudioVideo(videoFile: String, audioFile: String, outputFile: String): Boolean {
        // Zero for startMs and endMs means no trimming.
        return MainActivity.muxAudioVideo(videoFile, audioFile, outputFile, 0, 0)
    }

    @JvmStatic
    fun muxAndTrimAudioVideo(videoFile: String, audioFile: String, outputFile: String, startMs: Long, endMs: Long): Boolean {
        return MainActivity.muxAudioVideo(videoFile, audioFile, outputFile, startMs, endMs)
    }

    @JvmStatic
    fun trimSingleVideo(inputFile: String, outputFile: String, startMs: Long, endMs: Long): Boolean {
        // An empty audio path makes the muxer copy every track of inputFile.
        return MainActivity.muxAudioVideo(inputFile, "", outputFile, startMs, endMs)
    }

    @JvmField
    @Volatile
    var isMuxingRunning = false

    @JvmField
    @Volatile
    var muxResult: Boolean = false

    @JvmField
    @Volatile
    var muxError: String? = null

    @JvmStatic
    fun startMuxAsync(videoFile: String, audioFile: String, outputFile: String, startMs: Long = 0, endMs: Long = 0) {
        // The flags are reset before the thread starts, so a poll right after this call sees the
        // mux as running with no stale result.
        isMuxingRunning = true
        muxResult = false
        muxError = null
        thread(name = "MediaMuxerAsyncThread", priority = Thread.MAX_PRIORITY) {
            try {
                muxResult = MainActivity.muxAudioVideo(videoFile, audioFile, outputFile, startMs, endMs)
            } catch (e: Exception) {
                muxError = e.message
                muxResult = false
            } finally {
                isMuxingRunning = false
            }
        }
    }
}
