package app.quote.socket

import java.io.File
import java.security.MessageDigest

object Md5Utils {

    /**
     * MD5 of the file's bytes as 32 lower-case hex characters, the form the update check's appMD5
     * is given in. Read errors are thrown to the caller.
     */
    @JvmStatic
    fun fileMd5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        // The file is read in 8 KB chunks, so a large file is never held in memory whole.
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        // %02x pads each byte, so 0x05 gives "05" and -1 gives "ff"; the result is always 32
        // characters.
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
