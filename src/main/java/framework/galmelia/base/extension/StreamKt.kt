/*
 * Drains an input stream either into one string or into a file, closing the source stream once
 * done.
 */
package framework.galmelia.base.extension

import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader

fun InputStream.readFile(): String {
    val reader = BufferedReader(InputStreamReader(this))
    val sb = StringBuilder()
    var line: String?
    while (reader.readLine().also { line = it } != null) {
        sb.append(line)
    }
    close()

    return sb.toString()
}

// Copies this input stream into the given file, closing both streams afterwards.
fun InputStream.copyTo(file: File) {
    val outputStream = FileOutputStream(file)
    val buffer = ByteArray(2 * 1_024) // buffer size
    try {
        while (true) {
            val byteCount = this.read(buffer)
            if (byteCount < 0) break
            outputStream.write(buffer, 0, byteCount)
        }
    } finally {
        // Because this runs in finally, both streams are closed even when a read or write throws.
        this.close()
        outputStream.close()
    }
}
