package app.quote.socket

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.constants.AppConfig
import app.net.api.GatewayApi
import app.util.AppUtils
import app.util.BitmapUtils
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Pictures the web page hands over: saved to the album, or written to a file with a small
 * thumbnail for a WeChat share. The work runs off the main thread and the callbacks on it.
 */
object ImageEngine {

    interface SaveCallback {
        fun onSuccess(imagePath: String?)
        fun onError(e: Throwable?)
    }

    interface ShareCallback {
        fun onSuccess(imagePath: String, thumbByte: ByteArray)
        fun onError(e: Throwable?)
    }

    fun saveBase64ImageAsync(context: Context, base64: String, callback: SaveCallback) {
        // The callback always gets null as the path; the result of saveBitmapToAlbum is not passed
        // on.
        Observable.fromCallable { AppUtils.saveBitmapToAlbum(context, decodeBase64(base64)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(null) }, { callback.onError(it) })
    }

    fun shareNetworkImage(context: Context, url: String, callback: ShareCallback) {
        // use closes the response body whether or not decoding succeeds.
        GatewayApi.instance.getFileByUrl(url)
            .map { body -> body.use { BitmapFactory.decodeStream(it.byteStream()) } }
            .share(context, callback)
    }

    fun shareBase64Image(context: Context, base64: String, callback: ShareCallback) {
        Observable.fromCallable { decodeBase64(base64) }.share(context, callback)
    }

    /** A data-URL prefix ("data:image/png;base64,") is dropped before decoding. */
    private fun decodeBase64(base64: String): Bitmap =
        BitmapUtils.decodeBase64Bitmap(base64.substringAfter(",")) ?: throw IllegalArgumentException("not an image")

    /** WeChat refuses thumbnails over 32 KB, so the thumbnail is at most 150 px wide. */
    private fun Observable<Bitmap>.share(context: Context, callback: ShareCallback) {
        map { bitmap ->
            val file = File(context.getExternalFilesDir(AppConfig.getPictureDir()), "share_${System.currentTimeMillis()}.jpg")
            // The full image goes to the file at quality 90; only the thumbnail travels as bytes.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            // Never upscaled: an image narrower than 150 px keeps its width.
            val width = minOf(150, bitmap.width)
            // The height keeps the aspect ratio, so 1080×1920 gives 150×266. maxOf(1, …) stops a
            // very wide image from reaching height 0, which createScaledBitmap rejects.
            val thumb = Bitmap.createScaledBitmap(bitmap, width, maxOf(1, bitmap.height * width / bitmap.width), true)
            val out = ByteArrayOutputStream()
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out)
            Pair(file.absolutePath, out.toByteArray())
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess(it.first, it.second) }, { callback.onError(it) })
    }
}
