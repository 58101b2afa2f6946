package app.quote.socket

import app.constants.AppConfig
import app.net.api.GatewayApi
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.AppUpdateBean
import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File

/**
 * Streams a URL into the app's download directory; progress arrives on the main thread as
 * AppUpdateBean(currentSize, fileSize), then onCompleted, or onError.
 */
class FileDownloader {

    fun download(url: String, fileName: String, subscriber: Subscriber<AppUpdateBean>) {
        GatewayApi.instance.getFileByUrl(url)
            .flatMap { body ->
                Observable.create<AppUpdateBean>({ emitter ->
                    try {
                        val file = File(BaseApplication.appContext.getExternalFilesDir(AppConfig.downloadDir), fileName)
                        val fileSize = body.contentLength()
                        var currentSize = 0L
                        body.byteStream().use { input ->
                            file.outputStream().use { output ->
                                val buffer = ByteArray(8192)
                                var read = input.read(buffer)
                                while (read != -1) {
                                    output.write(buffer, 0, read)
                                    currentSize += read
                                    emitter.onNext(AppUpdateBean(currentSize = currentSize, fileSize = fileSize))
                                    read = input.read(buffer)
                                }
                            }
                        }
                        emitter.onCompleted()
                    } catch (e: Exception) {
                        emitter.onError(e)
                    }
                }, Emitter.BackpressureMode.LATEST)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
    }
}
