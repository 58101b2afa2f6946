/*
 * Downloads a file for the app. GatewayApi's response body is copied in 8 KB chunks on an IO
 * thread into fileName, overwriting any file already there, and a progress bean is emitted only
 * when the whole percent changes. onBackpressureLatest keeps only the newest bean while the main
 * thread is busy. onCompleted or onError then reaches the subscriber on the main thread, and the
 * body is closed either way.
 */
package app.quote.socket

import app.constants.AppConfig
import app.net.api.GatewayApi
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.AppUpdateBean
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream

/**
 * Streams a URL into the app's download dir under fileName. Progress comes to the subscriber on the
 * main thread as AppUpdateBean(currentSize, fileSize), at most once per whole percent (the latest
 * when the main thread lags), then onCompleted.
 */
class FileDownloader {

    fun download(url: String, fileName: String, subscriber: Subscriber<AppUpdateBean>) {
        GatewayApi.instance.getFileByUrl(url)
            .flatMap { body ->
                Observable.create(Observable.OnSubscribe<AppUpdateBean> { out ->
                    try {
                        val file = File(BaseApplication.appContext.getExternalFilesDir(AppConfig.downloadDir), fileName)
                        val fileSize = body.contentLength()
                        var currentSize = 0L
                        // -1 matches no real percent, so the first chunk always emits, even at 0
                        // %. For a 1,000,000 byte file, the first 8192 bytes report 0 % and the
                        // next report comes at 10,000 bytes (1 %).
                        var percent = -1L
                        body.byteStream().use { input ->
                            FileOutputStream(file).use { output ->
                                val buffer = ByteArray(8192)
                                var read = input.read(buffer)
                                while (read != -1) {
                                    output.write(buffer, 0, read)
                                    currentSize += read
                                    // When the length is unknown (contentLength -1) or zero, no
                                    // progress is sent and only completion reaches the subscriber.
                                    if (fileSize > 0 && currentSize * 100 / fileSize != percent) {
                                        percent = currentSize * 100 / fileSize
                                        out.onNext(AppUpdateBean(currentSize = currentSize, fileSize = fileSize))
                                    }
                                    read = input.read(buffer)
                                }
                            }
                        }
                        out.onCompleted()
                    } catch (e: Exception) {
                        out.onError(e)
                    } finally {
                        // Runs after success and after failure alike, so the body is never left
                        // open.
                        body.close()
                    }
                })
            }
            .subscribeOn(Schedulers.io())
            .onBackpressureLatest()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }
}
