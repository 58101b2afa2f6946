/*
 * Starts an APK download for an update bean and forwards its progress, completion and errors to
 * the attached AppUpdateView.
 */
package app.presenter

import android.text.TextUtils
import app.mvp.BasePresenter
import app.quote.socket.FileDownloader
import com.brilanor.dxb.base.net.data.AppUpdateBean
import com.brilanor.dxb.ui.view.AppUpdateView
import rx.Subscriber

class AppUpdatePresenter : BasePresenter<AppUpdateView>() {
    fun downloadUpdate(bean: AppUpdateBean?) {
        // A null bean or empty appUpdateURL returns silently, and no message reaches the view.
        if (bean != null && !TextUtils.isEmpty(bean.appUpdateURL)) {
            FileDownloader().download(bean.appUpdateURL, "dxb.apk",
                object : Subscriber<AppUpdateBean>() {
                    // This can fire many times during one download, and each emitted bean goes to
                    // view.progress.
                    override fun onNext(appUpdate: AppUpdateBean) {
                        view.progress(appUpdate)
                    }

                    override fun onCompleted() {
                        view.downloadCompleted()
                    }

                    override fun onError(e: Throwable) {
                        view.showMessage(e.message.toString())
                    }
                })
        }
    }
}
