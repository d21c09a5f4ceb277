/*
 * Bridges a Flutter method channel to native downloads, folder listings, notifications and muxing.
 * configureFlutterEngine creates the notification channels, then registers a handler that
 * dispatches each call by name. Downloads run on a worker thread, and their listener updates
 * showProgressNotification and the channel. The reply to the download call returns on the UI
 * thread. Companion helpers are shared with MediaMuxerBridge and NotificationDismissReceiver.
 */
package com.telteza.kanzmedia

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Environment
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import mediadownloader.MediaDownloader
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.nio.ByteBuffer
import kotlin.concurrent.thread

private const val CHANNEL_PROGRESS = "downloader_progress_channel_v2"
private const val CHANNEL_COMPLETED = "downloader_completed_channel"
/**
 * Progress and completion notifications share this id, so the completion notification replaces the
 * progress bar.
 */
private const val PROGRESS_NOTIF_ID = 1001
private const val QUICK_SERVICE_NOTIF_ID = 1002
private const val CHANNEL_QUICK_SERVICE = "downloader_quick_service_channel"

class MainActivity : FlutterActivity() {
    private lateinit var channel: MethodChannel

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // Each id doubles as the channel's display name, and the channels must exist before any
        // notification targets them.
        manager(this).createNotificationChannels(listOf(CHANNEL_PROGRESS, CHANNEL_COMPLETED, CHANNEL_QUICK_SERVICE)
            .map { NotificationChannel(it, it, NotificationManager.IMPORTANCE_LOW) })
        val prefs = getSharedPreferences("app_prefs", MODE_PRIVATE)
        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, "com.telteza.kanzmedia/downloader")
        channel.setMethodCallHandler { call, result ->
            fun files(path: String?) = File(path!!).listFiles().orEmpty()
            when (call.method) {
                "download" -> download(call.argument("url")!!, call.argument("outputDir")!!, result)
                "setQuickServiceEnabled" -> {
                    val enabled = call.argument<Boolean>("enabled")!!
                    prefs.edit().putBoolean("quick_service_enabled", enabled).apply()
                    if (enabled) showQuickServiceNotificationDirect(this) else manager(this).cancel(QUICK_SERVICE_NOTIF_ID)
                    result.success(null)
                }
                "getHistory" -> result.success(JSONArray(files(call.argument("dir")).map {
                    TimedHistoryItem(it.lastModified(), JSONObject().put("name", it.name).put("path", it.absolutePath).put("size", it.length()))
                }.sortedWith(TimedHistoryItemDescComparator()).map { it.obj.put("modified", it.modified) }).toString())
                "scanFolder" -> result.success(files(call.argument("path")).sortedWith(ScanFolderNameComparator()).map { it.absolutePath })
                "getWhatsAppStatuses" -> result.success(listOf("Android/media/com.whatsapp/WhatsApp", "WhatsApp").flatMap {
                    // Keeps visible regular files from both roots, and a missing root contributes
                    // nothing.
                    files("${Environment.getExternalStorageDirectory()}/$it/Media/.Statuses").filter { file -> file.isFile && !file.isHidden }
                }.sortedWith(WhatsAppStatusDescComparator()).map { it.absolutePath })
                else -> result.notImplemented()
            }
        }
        // The setting defaults to true, so the notification appears before any value has been
        // stored.
        if (prefs.getBoolean("quick_service_enabled", true)) showQuickServiceNotificationDirect(this)
    }

    /**
     * The worker thread blocks for the whole download. The result is answered once, on the UI
     * thread, from either the success branch or the failure branch.
     */
    private fun download(url: String, outputDir: String, result: MethodChannel.Result) = thread {
        try {
            val file = MediaDownloader.download(url, outputDir, ParsedSpeedProgressListener(this, channel, url))
            runOnUiThread {
                manager(this).notify(PROGRESS_NOTIF_ID, builder(this, CHANNEL_COMPLETED, "Download complete").build())
                result.success(file.path)
            }
        } catch (e: Exception) {
            runOnUiThread {
                manager(this).cancel(PROGRESS_NOTIF_ID)
                result.error("DOWNLOAD_FAILED", e.message, null)
            }
        }
    }

    /**
     * This may run off the UI thread. progress is truncated on a 0–100 scale, so 42.9 shows as 42.
     * setOnlyAlertOnce keeps repeated updates from alerting again.
     */
    fun showProgressNotification(percent: String, progress: Double, speed: String, eta: String) =
        manager(this).notify(PROGRESS_NOTIF_ID, builder(this, CHANNEL_PROGRESS, "Downloading $percent").setContentText("$speed, $eta left")
            .setProgress(100, progress.toInt(), false).setOnlyAlertOnce(true).build())

    companion object {
        private fun manager(context: Context) = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        private fun builder(context: Context, channel: String, title: String) =
            Notification.Builder(context, channel).setSmallIcon(R.drawable.ic_notification).setContentTitle(title)

        @JvmStatic
        fun showQuickServiceNotificationDirect(context: Context) {
            // The delete intent reaches NotificationDismissReceiver, which posts this notification
            // again while the setting is on.
            val open = PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_IMMUTABLE)
            val dismissed = PendingIntent.getBroadcast(context, 0, Intent(context, NotificationDismissReceiver::class.java), PendingIntent.FLAG_IMMUTABLE)
            manager(context).notify(QUICK_SERVICE_NOTIF_ID, builder(context, CHANNEL_QUICK_SERVICE, "Kanz Media").setOngoing(true)
                .setContentIntent(open).setDeleteIntent(dismissed).build())
        }

        @JvmStatic
        fun muxAudioVideo(videoFile: String, audioFile: String, outputFile: String, startMs: Long, endMs: Long): Boolean {
            // With an empty audioFile, the empty prefix matches every MIME type, so all tracks of
            // videoFile are copied. Otherwise only the first video track and the first audio track
            // are kept.
            val inputs = if (audioFile.isEmpty()) listOf(videoFile to "") else listOf(videoFile to "video/", audioFile to "audio/")
            val extractors = inputs.flatMap { (path, mime) ->
                val probe = MediaExtractor().apply { setDataSource(path) }
                val found = (0 until probe.trackCount).filter { probe.getTrackFormat(it).getString(MediaFormat.KEY_MIME)!!.startsWith(mime) }
                probe.release()
                (if (mime.isEmpty()) found else found.take(1)).map { MediaExtractor().apply { setDataSource(path); selectTrack(it) } to it }
            }
            // Returns false only when no input has a matching track. A single usable input is
            // still muxed on its own.
            if (extractors.isEmpty()) return false
            val muxer = MediaMuxer(outputFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            val tracks = extractors.map { (extractor, track) -> muxer.addTrack(extractor.getTrackFormat(track)) }
            muxer.start()
            val buffer = ByteBuffer.allocate(1 shl 20)
            val info = MediaCodec.BufferInfo()
            // Trimming needs endMs > 0. With startMs 2000 and endMs 5000, shiftUs is 2,000,000, so
            // earlier samples are dropped, a 2,500,000 µs sample is written at 500,000, and
            // copying stops after 5,000,000. With endMs 0, startMs is ignored.
            val shiftUs = if (endMs > 0) startMs * 1000 else 0
            // Each track is drained fully before the next one, reusing the 1,048,576-byte buffer,
            // and its extractor is then released.
            extractors.forEachIndexed { i, (extractor) ->
                while (true) {
                    buffer.clear()
                    val size = extractor.readSampleData(buffer, 0)
                    val timeUs = extractor.sampleTime
                    // size is tested first because readSampleData returns a negative size at end
                    // of stream.
                    if (size < 0 || (endMs > 0 && timeUs > endMs * 1000)) break
                    if (timeUs >= shiftUs) {
                        info.set(0, size, timeUs - shiftUs, extractor.sampleFlags)
                        muxer.writeSampleData(tracks[i], buffer, info)
                    }
                    extractor.advance()
                }
                extractor.release()
            }
            muxer.stop()
            muxer.release()
            return true
        }
    }
}
