// Stand-in for the downloader library that the real app drives: fetches with java.net, measuring.
package mediadownloader

import com.telteza.kanzmedia.DownloadProgressCallback
import java.io.File
import java.net.URL

object MediaDownloader {
    fun download(url: String, outputDir: String, callback: DownloadProgressCallback): File {
        val connection = URL(url).openConnection()
        val total = connection.contentLengthLong.coerceAtLeast(0)
        val file = File(outputDir, File(connection.url.path).name)
        val start = System.nanoTime()
        var done = 0L
        connection.getInputStream().use { input -> file.outputStream().use { output ->
            val buffer = ByteArray(65536)
            var read = 0
            while (input.read(buffer).also { read = it } >= 0) {
                output.write(buffer, 0, read)
                done += read
                val seconds = (System.nanoTime() - start) / 1e9
                val percent = if (total > 0) done * 100.0 / total else 0.0
                val eta = seconds * (total - done).coerceAtLeast(0) / done
                callback.onProgress("%.1f%%".format(percent), "%.0fB/s|$done|$total".format(done / seconds), "%.0fs".format(eta), percent)
            }
        } }
        return file
    }
}
