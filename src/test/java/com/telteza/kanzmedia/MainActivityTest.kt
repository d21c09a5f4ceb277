/*
 * Drives MainActivity under Robolectric through the stub messenger: each call finds the handler
 * registered for the downloader channel, passes it a MethodCall and waits for the first answer
 * given to its Result. Test files sit in the external storage directory and hold their own names
 * as text, so a copied or muxed file can be checked by its contents. The tests cover notification
 * channels and ids, downloads of local file URIs, MediaMuxerBridge muxing and trimming over
 * ShadowMediaExtractor tracks, the quick-service notification, and the order of history, folder
 * and status listings.
 */
package com.telteza.kanzmedia

import android.app.NotificationManager
import android.media.MediaFormat
import android.os.Environment
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val activity = buildActivity(MainActivity::class.java).setup().get()
    private val messenger = activity.flutterEngine.dartExecutor.binaryMessenger
    private val notifications = activity.getSystemService(NotificationManager::class.java)!!
    private val dir = Environment.getExternalStorageDirectory()

    /**
     * Errors and unimplemented calls are recorded as the strings "error" and "notImplemented", so
     * tests compare them like any success value; answer[0] throws if nothing was recorded.
     */
    private fun call(method: String, vararg arguments: Pair<String, Any>): Any? {
        val answer = ArrayList<Any?>()
        messenger.handlers["com.telteza.kanzmedia/downloader"]!!(MethodCall(method, mapOf(*arguments)), object : MethodChannel.Result {
            override fun success(result: Any?) { answer += result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer += "error" }
            override fun notImplemented() { answer += "notImplemented" }
        })
        // An answer posted to the main looper arrives only when the looper is idled, so each round
        // idles it and sleeps 10 ms until something is recorded, for at most 500 rounds.
        repeat(500) { if (answer.isEmpty()) { shadowOf(activity.mainLooper).idle(); Thread.sleep(10) } }
        return answer[0]
    }

    private fun shown(id: Int) = shadowOf(notifications).getNotification(id)

    /**
     * For example, clip.mp4 holds the 8 bytes "clip.mp4"; the modified time fixes the order the
     * listing test expects.
     */
    private fun file(path: String, modified: Long = 0) = File(dir, path).apply { parentFile!!.mkdirs(); writeText(name); setLastModified(modified) }

    private fun source(name: String, vararg types: String) = "$dir/$name".also { path ->
        for (type in types) ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), MediaFormat().apply { setString("mime", type) }, type.toByteArray())
    }

    @Test
    fun startMakesChannelsAndAnswersUnknownMethods() {
        assertEquals(3, notifications.notificationChannels.size)
        assertEquals("notImplemented", call("unknown"))
    }

    @Test
    fun downloadSavesFileAndReportsProgress() {
        val url = "${file("clip.mp4").toURI()}"
        assertEquals("clip.mp4", File(call("download", "url" to url, "outputDir" to "${activity.cacheDir}") as String).readText())
        // The 8-byte file should show 8 downloaded of 8 total in the last progress message sent to
        // Dart.
        val progress = messenger.sent.last().arguments as Map<*, *>
        assertEquals(listOf(url, 8L, 8L), listOf("url", "downloaded", "total").map(progress::get))
        assertEquals("downloader_completed_channel", shown(1001).channelId)
        // A missing source must answer "error" and also clear completion notification 1001 left by
        // the first download.
        assertEquals("error", call("download", "url" to "$url.missing", "outputDir" to "$dir"))
        assertNull(shown(1001))
    }

    @Test
    fun muxMergesTrimsAndRunsInBackground() = with(MediaMuxerBridge) {
        // A track's samples are its type, read at 0 s.
        val video = source("v.mp4", "video/avc", "audio/aac")
        val audio = source("a.m4a", "audio/opus")
        val out = File(dir, "out.mp4")
        assertTrue(muxAudioVideo(video, audio, out.path) && out.readText() == "video/avcaudio/opus")
        // Every sample sits at 0 s, so trimming to 1000–5000 ms keeps none and the output is
        // empty.
        assertTrue(muxAndTrimAudioVideo(video, audio, out.path, 1000, 5000) && out.readText() == "")
        // Trimming from 0 keeps both of v.mp4's tracks in order.
        assertTrue(trimSingleVideo(video, out.path, 0, 5000) && out.readText() == "video/avcaudio/aac")
        for (written in listOf(true, false)) {
            // The background mux should succeed with no error for a writable path and fail with an
            // error set when the parent folder does not exist.
            startMuxAsync(video, audio, if (written) out.path else "$dir/missing/out.mp4")
            while (isMuxingRunning) Thread.sleep(10)
            assertEquals(listOf(written, written), listOf(muxResult, muxError == null))
        }
    }

    @Test
    fun quickServiceNotificationReturnsUntilTurnedOff() {
        // Sending this delete intent acts as a user's dismissal; it is read once, before the
        // notification is cancelled.
        val dismissed = shown(1002).deleteIntent
        for (enabled in listOf(true, false)) {
            call("setQuickServiceEnabled", "enabled" to enabled)
            // While enabled the notification is cancelled by hand, as a dismissal would; once
            // disabled it should already be gone.
            if (enabled) notifications.cancel(1002) else assertNull(shown(1002))
            dismissed.send()
            shadowOf(activity.mainLooper).idle()
            // After the dismissal the notification must come back only while the service is
            // enabled.
            assertEquals(enabled, shown(1002) != null)
        }
    }

    @Test
    fun listsAnswerInComparatorOrder() {
        // Five files: no listing order passes as sorted.
        val names = listOf("c", "a", "e", "B", "D")
        // Modified times 0 to 4000 ms make "D" newest and "c" oldest.
        names.forEachIndexed { i, name -> file(name, i * 1000L) }
        val history = JSONArray(call("getHistory", "dir" to "$dir") as String)
        assertEquals(names.reversed(), (0..4).map { history.getJSONObject(it).getString("name") })
        // Expected order is case-insensitive by name, unlike code-point order, which would put "B"
        // and "D" before "a".
        assertEquals("aBcDe".map { "$dir/$it" }, call("scanFolder", "path" to "$dir"))
        assertEquals("[]", call("getHistory", "dir" to "$dir/missing"))

        // Status files are expected newest first from both WhatsApp folders, new at 3000 ms before
        // old at 2000 ms, with .nomedia left out.
        val statuses = listOf("WhatsApp/Media/.Statuses/new", "Android/media/com.whatsapp/WhatsApp/Media/.Statuses/old", "WhatsApp/Media/.Statuses/.nomedia")
            .mapIndexed { i, path -> file(path, 3000L - i * 1000).path }
        assertEquals(statuses.take(2), call("getWhatsAppStatuses"))
    }
}
