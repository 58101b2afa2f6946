package app.quote.socket

import java.io.File
import java.security.MessageDigest

object Md5Utils {

    /** The file's MD5 as 32 lowercase hex characters, the form of the server's appMD5. */
    fun fileMd5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var read = input.read(buffer)
            while (read != -1) {
                digest.update(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
