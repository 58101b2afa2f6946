package app.ext

import java.io.File

const val TAG = "FileExt"

/**
 * Creates this directory, deleting a plain file of the same name first.
 * Returns the result of mkdirs(); an existing directory or an error gives false.
 */
fun File.ensureDir(): Boolean {
    try {
        if (!isDirectory) {
            // The delete result is only wrapped and dropped. If deletion fails, mkdirs returns
            // false.
            if (isFile) SuccessResult(delete()) else VoidResult
            return mkdirs()
        }
        VoidResult
    }catch (e:Exception){
        // The exception is swallowed, and control falls through to return false.
        e.message
    }
    return false
}
