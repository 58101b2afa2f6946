/*
 * Drives the settings screen. Logout and update checks go through GatewayApi with the presenter's
 * lifecycle provider. Cache size and cache clearing walk three app storage folders: the download
 * dir, the picture dir and the external cache dir. The network calls first check connectivity and
 * show a wait dialog, while the two cache tasks feed the folders through an Observable and report
 * back via executeWithAction.
 */
package app.presenter

import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import app.ext.executeWithAction
import app.ext.executeWithLifecycle
import app.ext.ifOrElse
import app.ext.ifThen
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.AppUpdateBean
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.SettingView
import app.constants.AppConfig
import app.exception.ApiException
import rx.Observable
import java.io.File

class SettingPresenter : BasePresenter<SettingView>() {
    /**
     * 注销
     */
    fun logout() {
        if (!checkNetwork()) return
        view.showWaitDialog()
        // Logout is decided by the logout call: a "200" code means success, and any API or
        // network error means failure.
        GatewayApi.instance.logout()
                .executeWithLifecycle(object : BaseSubscriber<BaseResp<EmptyBean?>>(view) {
                    override fun onApiError(apiException: ApiException) {
                        view.logoutFailed()
                    }

                    override fun onOtherError(e: Throwable) {
                        view.logoutFailed()
                    }

                    override fun onSuccess(t: BaseResp<EmptyBean?>) {
                        (t.code == "200").ifOrElse({ view.logoutSuccess(); }, { view.logoutFailed(); })
                    }
                }, lifecycleProvider)
    }
    /**
     * 检查版本
     */
    fun checkUpdate() {
        if (!checkNetwork()) return
        view.showWaitDialog()
        GatewayApi.instance.getAppUpdate()
                .executeWithLifecycle(object : BaseSubscriber<BaseResp<out AppUpdateBean?>>(view) {
                    override fun onApiError(apiException: ApiException) {
                        view.checkUpdateFailed(apiException.message!!)
                    }

                    override fun onOtherError(e: Throwable) {
                        view.checkUpdateFailed(e.message ?: e.toString())
                    }

                    // An update is reported only when the code is "200" and data is present; a
                    // "200" reply without data is treated as a failure with the reply's msg.
                    override fun onSuccess(t: BaseResp<out AppUpdateBean?>) {
                        (t.code == "200" && t.data != null).ifOrElse({ view.checkUpdateSuccess(t.data!!) }, { view.checkUpdateFailed(t.msg) })
                    }
                }, lifecycleProvider)
    }
    /**
     * 计算缓存大小
     */
    fun calculateCache() {
        // totalCache is captured by the map lambda, so each emitted value is a running sum in
        // megabytes. With folders of 2, 0.5 and 1 MB the emitted values are 2.0, 2.5 and 3.5, and
        // the last one is the full total.
        var totalCache = 0.0
        Observable.just(BaseApplication.appContext.getExternalFilesDir(AppConfig.downloadDir),
                BaseApplication.appContext.getExternalFilesDir(AppConfig.getPictureDir()),
                BaseApplication.appContext.externalCacheDir)
                .map {
                    it!!.exists().ifThen { totalCache += computeSize(it)}
                    totalCache
                }.executeWithAction(view::setCalculateCache, lifecycleProvider)
    }
    /**
     * 清除缓存
     */
    fun clearCache() {
        view.showWaitDialog()
        Observable.just(BaseApplication.appContext.getExternalFilesDir(AppConfig.downloadDir),
                BaseApplication.appContext.getExternalFilesDir(AppConfig.getPictureDir()),
                BaseApplication.appContext.externalCacheDir)
                .map {
                    it!!.exists().ifThen { deleteRecursive(it) }
                    // The folder is passed on unchanged; only the deletion side effect matters
                    // here.
                    it
                }.executeWithAction({
                    view.cleanCacheSuccess()
                    view.hideWaitDialog()
                }, lifecycleProvider)
    }
    /**
     * 递归删除所有文件
     */
    private fun deleteRecursive(file: File) {
        // Only files are deleted: subfolders are descended into but not removed themselves, so the
        // empty folder tree stays in place.
        for (f: File in file.listFiles()) {
            f.isFile.ifOrElse({ f.delete() }, { deleteRecursive(f) })
        }
    }

    /**
     * Returns megabytes. A file's byte length is divided by 1024 twice, so 2097152 bytes gives
     * 2.0, and a folder's size is the sum of its children's sizes.
     */
    private fun computeSize(file: File): Double =
            file.isDirectory.ifOrElse({
                var size: Double = 0.0
                file.listFiles().forEach { size += computeSize(it) }
                size
            }, { file.length().toDouble() / 1024.0 / 1024.0 })

}
