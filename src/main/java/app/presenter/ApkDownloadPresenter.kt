/*
 * Starts an app update download: when the AppUpdateBean is non-null and its appUpdateURL is
 * non-empty, FileDownloader saves that URL as dxb.apk. The ProgressSubscriber's only visible
 * effect is showing a failure's message on mView, and a null bean or empty URL does nothing.
 */
package app.presenter

import android.text.TextUtils
import app.mvp.BasePresenter
import app.quote.socket.FileDownloader
import app.ui.marker.AccountHandler
import com.brilanor.dxb.base.net.data.AppUpdateBean
import reactive.ProgressSubscriber

/**
 * Apk下载
 */
class ApkDownloadPresenter : BasePresenter<AccountHandler>() {

    fun downloadUpdate(data: AppUpdateBean?) {
        if(data != null && !TextUtils.isEmpty(data.appUpdateURL)) {
            FileDownloader().download(data.appUpdateURL, "dxb.apk", object: ProgressSubscriber<AppUpdateBean>() {
                override fun onCompleted() {
                    
                }

                override fun onError(e: Throwable) {
                    mView.showMessage(e.message.toString())
                }

                override fun onNext(appUpdate: AppUpdateBean) {
                    
                }

            })
        }
    }
}
