/*
 * Shows a centered dialog-style activity that offers an app update, taking the force flag and the
 * AppUpdateBean from intent extras. The update button hands the download to the presenter, and the
 * view callbacks progress and downloadCompleted drive the progress bar and enable installing.
 * Install checks, in order, that the file exists, that its package name matches this app and that
 * its MD5 matches result.appMD5, and only then launches the system installer. isForceUpdate
 * decides whether a failure, cancel or back closes every activity through ActivityCollector or
 * only this one.
 */
package com.brilanor.dxb.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager

import androidx.core.content.FileProvider

import com.brilanor.dxb.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.AppUpdateBean
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.ui.view.AppUpdateView

import app.constants.AppConfig
import app.ext.SuccessResult
import app.ext.VoidResult
import app.ext.onClick2
import app.util.ActivityCollector
import app.util.AppUtils
import app.presenter.AppUpdatePresenter
import app.quote.socket.Md5Utils

import kotlinx.android.synthetic.main.activity_update.*

import java.io.File

/**
 * desc: 软件更新界面
 */
class UIAppUpdate : BaseMvpActivity<AppUpdatePresenter>(), AppUpdateView, View.OnClickListener {

    companion object {
        /**
         * The extra keys "isForce" and "result" must match the ones read in initView.
         * FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, because starting an
         * activity from such a context needs a new task.
         */
        fun start(context: Context, isForce: Boolean, result: AppUpdateBean) {
            val intent = Intent(context, UIAppUpdate::class.java)
            //非Activity上下文启动时需要新建任务栈
            if (context !is Activity) {
                SuccessResult(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else VoidResult
            intent.putExtra("isForce", isForce)
            intent.putExtra("result", result)
            context.startActivity(intent)
        }
    }


    /**
     * Set in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var result: AppUpdateBean
    private var isForceUpdate = false   //是否强制更新
    /**
     * Set to true in showProgressState and never cleared here, not even by downloadCompleted, so
     * cancel or back after a finished download still deletes the apk.
     */
    private var isDownloading = false   //是否正在下载中

    override fun getLayoutId(): Int {
        return R.layout.activity_update
    }


    override fun initPresenter() {
        presenter = AppUpdatePresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //软件更新弹框样式
        window.setGravity(Gravity.CENTER)
        val layoutParams: WindowManager.LayoutParams = this@UIAppUpdate.window.attributes
        window.setBackgroundDrawableResource(android.R.color.transparent)
        // Leaves a 40dp margin on each side, for example 1080 - 240 = 840px on a 1080px screen at
        // density 3.
        layoutParams.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(80)
        window.setAttributes(layoutParams)
    }

    override fun initView() {
        //获取更新类型及更新信息
        isForceUpdate = intent.getBooleanExtra("isForce", false)
        // The cast throws if the extra is missing or null, so start must always be used to open
        // this screen.
        result = intent.getSerializableExtra("result") as AppUpdateBean

        //显示更新内容，强制更新时隐藏取消按钮
        mTvUpdateContent.visibility = View.VISIBLE
        if (isForceUpdate) {
            bindForceUpdateView()
        } else {
            bindOptionalUpdateView()
        }
        bindClickListeners()
    }

    private fun bindForceUpdateView() {
        mTvVersionCode.text = getString(R.string.update_version_remind, result.appNewVer)
        mTvUpdateContent.text = result.appUpdateContent
        mIvCancel.visibility = View.GONE
    }

    private fun bindOptionalUpdateView() {
        mTvVersionCode.text = getString(R.string.update_version_remind, result.appNewVer)
        mTvUpdateContent.text = result.appUpdateContent
        mIvCancel.visibility = View.VISIBLE
    }

    private fun bindClickListeners() {
        onClick2(mBtUpdate, this)
        onClick2(mBtInstall, this)
        onClick2(mIvCancel, this)
    }

    @SuppressLint("ResourceAsColor")
    override fun onClick(v: View) {
        when (v.id) {
            R.id.mBtUpdate -> {
                //更新
                startDownload()
                // Switches the UI to progress mode after the download request is sent; the install
                // button stays disabled until downloadCompleted.
                showProgressState()
            }
            R.id.mBtInstall -> {
                //安装
                val file = getApkFile()
                if (file == null) {
                    //apk文件不存在，设置立即安装按钮不可用
                    mBtInstall.isEnabled = false
                    if (isForceUpdate) {
                        ActivityCollector.finishAll()
                    } else {
                        finish()
                    }
                    return
                } else VoidResult
                // Rejects an apk whose package name differs from this app's, then deletes it so it
                // is not reused later.
                if (!file.absolutePath.verifyApkPackage()) {
                    AppUtils.showLongToast(getString(R.string.update_install_wrong_package))
                    file.delete()
                    mBtInstall.isEnabled = false
                    if (isForceUpdate) {
                        ActivityCollector.finishAll()
                    } else {
                        finish()
                    }
                    return
                }
                try {
                    val md5 = Md5Utils.fileMd5(file)
                    // TextUtils.equals is null-safe, so a null digest counts as a mismatch unless
                    // appMD5 is also null.
                    if (!TextUtils.equals(md5, result.appMD5)) {
                        AppUtils.showLongToast(getString(R.string.update_install_wrong_package_md5))
                        file.delete()
                        mBtUpdate.isEnabled = false
                        if (isForceUpdate) {
                            ActivityCollector.finishAll()
                        } else {
                            finish()
                        }
                        return
                    }
                } catch (e: Exception) {
                    //校验失败时不进行安装
                    return
                }
                //进行正常的安装过程
                installApk(file)
            }
            R.id.mIvCancel -> {
                //取消
                if (isDownloading) {
                    //如果正在下载中，点击取消，删除apk
                    deleteApk()
                }
                finish()
            }
        }
    }

    /**
     * 显示下载进度状态
     */
    @SuppressLint("ResourceAsColor")
    private fun showProgressState() {
        // Marks the download as started so that cancel and back delete the partial apk.
        isDownloading = true
        mTvUpdateContent.visibility = View.GONE
        mBtUpdate.visibility = View.GONE
        mRlprogress.visibility = View.VISIBLE
        mBtInstall.visibility = View.VISIBLE
        mBtInstall.isEnabled = false
    }

    /**
     * 下载完成
     */
    @SuppressLint("ResourceAsColor")
    override fun downloadCompleted() {
        // The only place the install button is re-enabled after showProgressState disabled it.
        mBtInstall.isEnabled = true
        mBtInstall.setBackgroundResource(R.drawable.selector_trans_to_trans)
        mBtInstall.setTextColor(resources.getColor(R.color._4C8DF7))
    }

    /**
     * 获取APK文件
     *
     * @return 返回File，不存在时返回null
     */
    private fun getApkFile(): File? {
        // This fixed name and folder is the same path deleteApk removes, so both must change
        // together.
        val file: File? = File(BaseApplication.appContext.getExternalFilesDir(AppConfig.downloadDir), "dxb.apk")
        if (file!!.exists()) {
            return file
        }
        AppUtils.showLongToast(getString(R.string.update_download_wrong_package))
        return null
    }

    private fun installApk(file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this,
                    "com.brilanor.dxb.fileprovider",
                    file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(file)
        }

        if (!file.exists()) return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        startActivity(intent)
        // Closes every activity once the installer is launched, so the app does not stay open
        // during installation.
        ActivityCollector.finishAll()
    }

    /**
     * 是否为有效的apk包
     */
    private fun String.verifyApkPackage(): Boolean {
        // getPackageArchiveInfo returns null for a file that cannot be parsed as an apk, which
        // gives false.
        val info = packageManager.getPackageArchiveInfo(this, PackageManager.GET_ACTIVITIES)
        if (info != null) {
            return TextUtils.equals(packageName, info.packageName)
        }
        return false
    }

    /**
     * 删除apk，在下载中取消及返回时，删除已下载的apk
     */
    private fun deleteApk() {
        val file = File(BaseApplication.appContext.getExternalFilesDir(AppConfig.downloadDir), "dxb.apk")
        if (file.exists()) file.delete()
    }

    /**
     * 开始下载
     */
    private fun startDownload() {
        presenter.downloadUpdate(result)
    }

    override fun progress(appUpdate: AppUpdateBean) {
        val currentSize = appUpdate.currentSize
        val fileSize = appUpdate.fileSize

        // Example: 5,242,880 of 20,971,520 bytes gives 25. A fileSize of 0 yields Infinity
        // (Int.MAX_VALUE) or NaN (0) after toInt.
        val percent = (currentSize * 1.0 / fileSize * 1.0 * 100).toInt()
        progressbar.progress = percent

        // Bytes to MiB, for example 20,971,520 / 1024 / 1024 = 20.0.
        val mb = fileSize / 1024.0 / 1024.0
        val currmb = currentSize / 1024.0 / 1024.0
        var format = getString(R.string.update_download_progress, currmb, mb)

        mTvRate.text = format
        mTvPercent.text = "$percent%"
    }

    /**
     * 处理返回事件：强制更新时关闭所有界面，否则返回结果并关闭当前界面
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed, so the default finish never runs. In the optional case, result code 2
        // tells the caller the update was dismissed, while a forced update closes the whole app.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isDownloading) {
                //如果正在下载中，点击返回，删除apk
                deleteApk()
            }
            if (isForceUpdate) {
                ActivityCollector.finishAll()
            } else {
                setResult(2)
                finish()
            }
            return true
        }

        return super.onKeyDown(keyCode, event)
    }
}
