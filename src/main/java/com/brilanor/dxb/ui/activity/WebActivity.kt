/*
 * Hosts a web page in an X5WebView, hands it device, network and session details as cookies, and
 * exposes a JsBridge so page scripts can call native code. initData reads the name, URL and title
 * flag from the launch intent, then sets up cookies, the chooser callback and the bridge before it
 * loads the URL. File-chooser requests from the web view are kept in filePathCallback, pass
 * through permission prompts and a picker dialog, and are answered in onActivityResult. Share and
 * save requests arrive from the bridge as JSON. Failures are reported by calling the page function
 * named in that JSON, and the share fields are then cleared.
 */
package com.brilanor.dxb.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback

import androidx.core.content.FileProvider

import app.constants.AppConfig
import app.config.flavor.crypto.RsaHelper
import app.config.flavor.crypto.RsaUtil
import app.ext.onClick2
import app.ext.setVisible
import app.net.api.GatewayApi
import app.util.AppUtils
import app.util.NetworkInfo
import app.util.NetworkInfo as NetworkType
import app.ui.helper.LoadingDialog
import app.quote.socket.ImageEngine

import com.brilanor.dxb.R
import com.brilanor.dxb.base.BaseApp
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.ui.activity.BaseActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.CouponCheckedEvent
import com.brilanor.dxb.ui.activity.ipo.IpoDetailActivity
import com.brilanor.dxb.widgets.X5WebView
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import com.blankj.utilcode.util.BarUtils
import com.eightbitlab.rxbus.Bus
import com.tbruyelle.rxpermissions.RxPermissions

import org.jetbrains.anko.doAsync

import kotlinx.android.synthetic.main.activity_article.*

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * Acts as the web view's FileChooserCallback: after setFileChooserCallBack(this) in initData,
 * mWebView calls the three on...Chooser methods below.
 */
class WebActivity : BaseActivity(), View.OnClickListener, X5WebView.FileChooserCallback {
    private val TAG2 = "WebActivity"
    private var pageName: String = ""
    private var pageUrl: String = ""
    /**
     * When true, the native title bar is hidden and the back key goes to the page's backTypeFn
     * instead of closing the screen.
     */
    private var hideTitleLayout: Boolean = false;

    /**
     * Pending answer for the web view's file-chooser request, set by onVideoChooser and
     * onFileChooser. It is answered with a Uri array, an empty array or null, and it is cleared on
     * the cancel paths.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * File that takePhoto asks the camera to write into. onActivityResult reads it back for
     * takePhotoRequestCode, so it must be set before that result arrives.
     */
    private var tempFile: File? = null
    /**
     * Uri given to the camera as EXTRA_OUTPUT. It is a FileProvider content Uri on API 24 and up,
     * and a file Uri below that.
     */
    private var imageUri: Uri? = null
    /**
     * onActivityResult uses these request codes to tell a gallery pick (0), a camera photo (1) and
     * a video capture (3) apart.
     */
    private var pickRequestCode = 0
    private val takePhotoRequestCode = 1
    private val captureVideoRequestCode = 3

    /**
     * Created in initView. showWaitDialog and hideWaitDialog use it, so initView must have run
     * before either is called.
     */
    private lateinit var mLoadingDialog: LoadingDialog


    companion object {
        const val EXTRA_PAGE_NAME = "PAGE_NAME"
        const val EXTRA_PAGE_URL = "PAGE_URL"
        /**
         * The three extras are read back in initData. The title flag uses the literal key
         * "hideTitleLayout" rather than a constant, so both places must keep the same string.
         */
        fun start(context: Context, pageName: String, pageUrl: String, hideTitleLayout: Boolean) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(EXTRA_PAGE_NAME, pageName)
            intent.putExtra(EXTRA_PAGE_URL, pageUrl)
            intent.putExtra("hideTitleLayout", hideTitleLayout)
            context.startActivity(intent)
        }

        // the name PolicyDialog and MessageRemindDialog call it by
        fun open(context: Context, pageName: String, pageUrl: String, hideTitleLayout: Boolean) =
            start(context, pageName, pageUrl, hideTitleLayout)
    }

    /**
     * This layout supplies mTitleLayout, tvTitle, ivBtnLeft and mWebView through the synthetic
     * import.
     */
    override fun getLayoutId(): Int = R.layout.activity_article

    /**
     * Reads the launch extras, turning missing strings into empty ones. It then sets up the title
     * bar, assembles the cookie string and loads the page.
     */
    override fun initData() {
        pageName = intent.getStringExtra(EXTRA_PAGE_NAME) ?: ""
        pageUrl = intent.getStringExtra(EXTRA_PAGE_URL) ?: ""
        hideTitleLayout = intent.getBooleanExtra("hideTitleLayout", false)
        // The title bar is shown only when the flag is false. The immersive bar, the title text
        // and the back-button listener below are set up only in that case, so with a hidden title,
        // onClick never receives ivBtnLeft.
        mTitleLayout.setVisible(!hideTitleLayout)

        if (!hideTitleLayout) {
            // 沉浸式状态
            setImmersionBar(true)
            tvTitle.text = AppUtils.htmlToText(pageName)
            ivBtnLeft.onClick2(this)
        }

        // Each part is a name=value pair, and cookieString below joins them with semicolons.
        var deviceInfo = "device_info=" + MMKVManager.getDeviceInfo()
        var deviceUUID = "device_uuid=" + MMKVManager.getDeviceUUID()
        val devicePixel = "devicePixel=" + MMKVManager.getDevicePixel()

        var osVersion = "osVersion=Android" + Build.VERSION.RELEASE.replace("[ ]*", "")
        var netType = "netType=" + NetworkType.getNetType()
        var c_ip = "c_ip=" + NetworkInfo.ipAddress()
        // c_mac carries the same device UUID value that device_uuid does.
        var c_mac = "c_mac=" + MMKVManager.getDeviceUUID()
        var username = "username=" + MMKVManager.getUserName()
        // bangsHeight and bottomHeight pass the status-bar and navigation-bar heights to the page.
        var isBangs = "bangsHeight=" + BarUtils.getStatusBarHeight()
        var bottomHeight = "bottomHeight=" + BarUtils.getNavBarHeight()
        // Both tokens travel in the cookie, so the page's first request already carries the
        // session.
        var accessToken = "access_token=" + MMKVManager.getAccessToken()
        var refreshToken = "refresh_token=" + MMKVManager.getRefreshToken()
        var userAreaCode = "user_area_code=" + MMKVManager.getCountryCode()
        var userAreaNum = "user_area_num=" + MMKVManager.getCountryNum()
        var cookieFormat = "app_code=ADENCUST;app_version=2.0.1"
        // Example: with device info "A" and UUID "U", the string starts
        // "device_info=A;device_uuid=U;app_code=ADENCUST;app_version=2.0.1;...". The literal
        // isBangs=false pair comes just before the bangsHeight pair.
        var cookieString = "$deviceInfo;$deviceUUID;$cookieFormat;$devicePixel;$osVersion;$netType;$c_ip;$c_mac;$username;isBangs=false;$isBangs;$bottomHeight;$accessToken;$refreshToken;$userAreaCode;$userAreaNum"
        // Registered before loading, so chooser requests from the first page reach this activity.
        mWebView.setFileChooserCallBack(this)
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so focused
        // inputs are not covered.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Cookies are synced for pageUrl and the bridge is added before loadUrl, so both are in
        // place when the first request and the page scripts run.
        mWebView.syncCookies(pageUrl, cookieString)
        // Page scripts reach JsBridge as window.Android. Its methods run on a WebView background
        // thread, not the UI thread, which is why several of them wrap web view calls in
        // runOnUiThread.
        mWebView.addJavascriptInterface(JsBridge(), "Android")
        mWebView.loadUrl(pageUrl)
    }

    /**
     * Creates the loading dialog used by showWaitDialog and hideWaitDialog.
     */
    override fun initView() {
        mLoadingDialog = LoadingDialog()
        //设置背景
        window.setFormat(PixelFormat.TRANSLUCENT)
    }

    /**
     * Opens the same permission prompt and picker as onFileChooser, but it has no new callback to
     * store.
     */
    override fun onOpenChooser() {
        requestPermissionAndPickImage()
    }

    /**
     * Video requests skip the picker dialog. Once CAMERA and READ_EXTERNAL_STORAGE are granted,
     * captureVideo starts the recorder directly.
     */
    override fun onVideoChooser(callback: ValueCallback<Array<Uri>>?) {
        filePathCallback = callback
        requestPermissionAndTakePhoto()
    }

    /**
     * Stores the callback first, because the denial branch, the dialog's cancel listener and
     * onActivityResult all answer through filePathCallback.
     */
    override fun onFileChooser(callback: ValueCallback<Array<Uri>>?) {
        filePathCallback = callback
        requestPermissionAndPickImage()
    }

    /**
     * Answers the pending file-chooser callback from whichever activity this screen started.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, such as backing out of the camera, is answered with null and the
        // callback is cleared, so the web view's file input is released.
        if (resultCode != RESULT_OK) {
            //取消选择,清除之前的请求
            if (filePathCallback != null) {
                filePathCallback!!.onReceiveValue(null)
                filePathCallback = null
            }
            return
        }

        // Results that arrive with no pending callback, or with any other request code, are
        // ignored.
        if (null != filePathCallback) {
            // Gallery picks and video captures both return their Uri in data.data. A missing Uri
            // is answered with an empty array rather than null.
            if (requestCode == pickRequestCode || requestCode == captureVideoRequestCode) {
                try {
                    val bitmapUri = data?.data
                    if (null != bitmapUri) {
                        filePathCallback?.onReceiveValue(arrayOf(bitmapUri))
                    } else {
                        filePathCallback?.onReceiveValue(arrayOf())    // 返回空,结束回调
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (requestCode == takePhotoRequestCode) {
                // The camera wrote the full photo into tempFile. doAsync decodes it scaled down
                // and recompresses it on a background thread, so the UI thread does not wait on
                // file and bitmap work.
                doAsync {
                    try {
                        //压缩下文件
                        val bitmap = decodeScaledBitmap(tempFile!!.path, 1280f, 720f)
                        // src is the bare file name after the last slash. Example:
                        // ".../pics/abc_123.jpg" yields a copy named "newabc_123.jpg" in the
                        // picture directory, and any earlier copy with that name is deleted first.
                        val src = tempFile!!.path.substring(tempFile!!.path.lastIndexOf("/") + 1)
                        val avaterFile =
                            File(BaseApplication.getAppContext().getExternalFilesDir(AppConfig.getPictureDir()), "new" + src)
                        if (avaterFile.exists()) avaterFile.delete()
                        try {
                            avaterFile.createNewFile()
                            val out = FileOutputStream(avaterFile)
                            // Writes the bitmap at JPEG quality 50 on the 0–100 scale.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)
                            out.flush()
                            out.close()
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        // The file Uri of the compressed copy is what the page's file input
                        // receives.
                        val uri = Uri.fromFile(avaterFile)
                        filePathCallback?.onReceiveValue(arrayOf(uri))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * With the title bar hidden, the page owns navigation. Back calls the page's backTypeFn and
     * the activity stays open, so closing is left to the page, for example through
     * nativeCloseWindow.
     */
    override fun onBackPressed() {
        if (mWebView != null && hideTitleLayout) {
            mWebView.loadUrl("javascript:backTypeFn()")
        } else {
            super.onBackPressed()
        }
    }
    /**
     * Only the title bar's left button is handled here. It steps back through web history first
     * and finishes the screen once there is none.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivBtnLeft -> {
                if (mWebView.canGoBack()) {
                    mWebView.goBack()
                } else {
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mWebView.destroy()
    }

    /**
     * Pause and resume are forwarded to the web view so it follows the activity's lifecycle.
     */
    override fun onPause() {
        super.onPause()
        mWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }

    /**
     * WebView支持方法
     */

    private fun requestPermissionAndShareImage() {
        // RxPermissions emits true only when every requested permission is granted. Here both
        // storage permissions are needed before the image is fetched, and a denial reports failure
        // to the page's share callback.
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribe { granted ->
            if (granted) {
                shareImage()
            } else {
                AppUtils.showShortToast("存储未授权")
                finishShareCallback(false)
            }
        }
    }

    /**
     * The picker needs both gallery read access and the camera, because its dialog offers gallery,
     * photo and video. On denial, the pending callback is answered with null.
     */
    private fun requestPermissionAndPickImage() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).subscribe { granted ->
            if (granted) {
                showImagePickerDialog()
            } else {
                filePathCallback!!.onReceiveValue(null)
                AppUtils.showShortToast("存储或相机未授权")
            }
        }
    }

    /**
     * Same permissions as the picker, but a grant goes straight to video capture.
     */
    private fun requestPermissionAndTakePhoto() {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        ).subscribe { granted ->
            if (granted) {
                captureVideo()
            } else {
                filePathCallback!!.onReceiveValue(null)
                AppUtils.showShortToast("存储或相机未授权")
            }
        }
    }

    /**
     * Empty or null input stops here with a toast. Anything else goes on to saveImage, which may
     * prompt for storage permission.
     */
    private fun saveBase64Image(saveImageJson: String?) {
        if (TextUtils.isEmpty(saveImageJson)) {
            AppUtils.showShortToast("图片数据为空")
        } else {
            saveImage(saveImageJson)
        }
    }

    inner class JsBridge {
        @JavascriptInterface
        fun requestVideo() {
        }

        /**
         * Calls refreshLoginState on the bridge thread, where its blocking network call does not
         * hold up the UI thread.
         */
        @JavascriptInterface
        fun jumpLoginPage() {
            refreshLoginState()
        }

        /**
         * 跳转登录
         */
        @JavascriptInterface
        fun goToLoginPage(){
            // Clears all stored values, opens the login screen from the app's current activity and
            // closes this page.
            MMKVManager.clearAll()
            LoginActivityNew.launch(BaseApp.getInstance().currentActivity, "login", true)
            finish()
        }

        /**
         *  RSA加密
         */
        @JavascriptInterface
        fun encryptByRSA(rawData: String) {
            // Encrypts the UTF-8 bytes of rawData with the default public key. The result goes
            // back through the page's encryptByRSACallBack together with the original text.
            val encryptedBase64 = RsaHelper.encryptWithPublicKey(
                rawData.toByteArray(Charsets.UTF_8),
                RsaHelper.loadDefaultPublicKey()
            )
            runOnUiThread {
                // loadUrl must run on the UI thread, so the callback is posted from this bridge
                // thread.
                mWebView.loadUrl("javascript:encryptByRSACallBack('$encryptedBase64','$rawData')")
            }
        }

        /**
         *  RSA解密
         */
        @JavascriptInterface
        fun decryptByRSA(encryptData: String) {
            // Decrypts with RsaUtil using the default public key in hex form. The result goes back
            // through decryptByRSACallBack together with the input.
            val result = RsaUtil.decryptByPublicKey(encryptData, RsaHelper.getDefaultPublicKeyHex())
            runOnUiThread {
                mWebView.loadUrl("javascript:decryptByRSACallBack('$result','$encryptData')")
            }
        }

        /**
         * 保存base64编码的图片到本地相册
         *
         * @param imageBase64
         */
        @JavascriptInterface
        fun nativeSaveImageBase64(imageBase64: String?) {
            // Despite its name, imageBase64 is a JSON object with base64String and callbackName
            // fields, as parsed in saveBase64ImageWithPermission.
            runOnUiThread { saveBase64Image(imageBase64) }
        }

        /**
         *  用于 App 外部分享
         *
         * @param json
         */
        @JavascriptInterface
        fun nativeAppShare(json: String) {
            // The JSON keys read are listed in parseShareJson, and the rest of the share flow runs
            // on the UI thread.
            runOnUiThread { parseShareJson(json) }
        }

        /**
         *  关闭
         *
         * @param moveToBack
         */
        @JavascriptInterface
        fun nativeCloseWindow(moveToBack: Boolean) {
            finish()
        }

        /**
         *  H5页面跳转原生(新股详情)
         *
         * @param json
         */
        @JavascriptInterface
        fun nativeGoApplyDetail(json: String) {
            // An absent id becomes an empty string through optString. Text that is not JSON makes
            // the JSONObject constructor throw before anything opens.
            val jsonObject = JSONObject(json)
            val id = jsonObject.optString("id")
            IpoDetailActivity.start(this@WebActivity, id)
            finish()
        }

        /**
         *  H5页面跳转原生(重置交易密码)
         */
        @JavascriptInterface
        fun nativeGoResetPwd() {
            // Starts from the app's current activity and leaves this page open.
            SetTradePassWordStepOneCheckActivity.start(BaseApp.getInstance().currentActivity)
        }

        /**
         *  通知选中的优惠券
         */
        @JavascriptInterface
        fun nativePurchaseNotifyCouponAmount(json: String){
            // Gson maps the JSON onto CouponCheckedEvent, and Bus.send posts it on the RxBus, so
            // subscribers to that event receive the chosen coupon before this page closes.
            val couponInfo = gson.fromJson(json, CouponCheckedEvent::class.java)
            Bus.send(couponInfo)
            finish()
        }

        /**
         *  协议同意通知
         */
        @JavascriptInterface
        fun nativeAgreementNotify(){
            // Sets RESULT_OK before finishing, which a caller that used startActivityForResult
            // receives.
            this@WebActivity.setResult(RESULT_OK)
            finish()
        }
    }

    /**
     * 请求刷新登录态
     */
    @Synchronized
    private fun refreshLoginState() {
        // @Synchronized makes concurrent bridge calls refresh one at a time. execute() blocks
        // until the response arrives, so this must stay off the UI thread. Any exception,
        // including a null body reaching !!, sends the user to login instead.
        try {
            val responseBody = GatewayApi.instance.refreshToken().execute().body()
            // The refreshed gateway data is stored first, so the tokens read below are the new
            // ones.
            MMKVManager.putGateWayData(responseBody!!)
            runOnUiThread {
                // The tokens go only to a page from the host that this screen was opened on.
                if (Uri.parse(mWebView.url ?: "").host == Uri.parse(pageUrl).host) {
                    mWebView.loadUrl("javascript:loginCallback('${MMKVManager.getAccessToken()}','${MMKVManager.getRefreshToken()}')")
                }
            }
        } catch (c: Exception) {
            AppUtils.gotoLogin(this@WebActivity)
        }
    }

    /**
     * Fills the share fields from the page's JSON, with missing keys becoming empty strings. A
     * parse failure, including null input, is reported through finishShareCallback.
     */
    private fun parseShareJson(shareJson: String?) {
        try {
            val json = JSONObject(shareJson)
            shareTargetType = json.optString("targetType", "")
            shareImageBase64 = json.optString("imgBase64String", "")
            shareImageUrl = json.optString("imgUrl", "")
            shareTitle = json.optString("title", "")
            shareDes = json.optString("des", "")
            shareThumbnailUrl = json.optString("thumbnailUrl", "")
            shareThumbnailBase64 = json.optString("thumbnailBase64String", "")
            shareJumpUrl = json.optString("jumpUrl", "")
            shareType = json.optString("shareType", "")
            callbackName = json.optString("callbackName", "")
        } catch (e: Exception) {
            AppUtils.showShortToast(getString(R.string.share_json_parse_error))
            finishShareCallback(false)
            return
        }
        // Passes only when targetType is qq, wechatTimeline or wechatSession and shareType is img
        // or url. Later steps narrow this further: for example, qq with img passes here but is
        // turned away in shareToWeChat.
        if (!isSharePlatformSupported() || !isImageShareType()) {
            AppUtils.showShortToast(getString(R.string.share_share_type_error))
            finishShareCallback(false)
            return
        }

        requestPermissionAndShareImage()
    }


    /**
     * State for the share in progress, written by parseShareJson and cleared by resetShareData. A
     * second nativeAppShare overwrites it.
     */
    private var shareTargetType: String = ""
    private var shareImageBase64: String = ""
    private var shareImageUrl: String = ""
    private var shareTitle: String = ""
    private var shareDes: String = ""
    private var shareThumbnailUrl: String = ""
    private var shareThumbnailBase64: String = ""
    private var shareJumpUrl: String = ""
    private var shareType: String = ""
    private var callbackName: String = ""

    /**
     * Used by nativePurchaseNotifyCouponAmount to map the coupon JSON.
     */
    private val gson = Gson()


    private fun saveImage(saveImageJson: String?) {
        // Below API 29 the storage permissions are requested first, and a denial only shows a
        // toast. From API 29 on, the save goes ahead without a prompt.
        if (Build.VERSION.SDK_INT < 29) {
            val rxPermissions = RxPermissions(this)
            rxPermissions.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).subscribe { granted ->
                if (granted) {
                    saveBase64ImageWithPermission(saveImageJson)
                } else {
                    AppUtils.showShortToast("存储未授权")
                }
            }
        } else {
            saveBase64ImageWithPermission(saveImageJson)
        }
    }

    /**
     * Expects JSON with base64String and callbackName. callbackName is required because the page
     * learns the outcome only through it, while base64String is not checked here.
     */
    private fun saveBase64ImageWithPermission(json: String?) {
        val base64String: String
        val jsCallbackName: String
        try {
            val data = JSONObject(json)
            base64String = data.optString("base64String")
            jsCallbackName = data.optString("callbackName")
        } catch (e: Exception) {
            e.printStackTrace()
            AppUtils.showShortToast("参数解析失败！")
            return
        }
        if (TextUtils.isEmpty(jsCallbackName)) {
            AppUtils.showShortToast("参数解为空！")
            return
        }

        // The loading dialog stays up until ImageEngine calls back, and both callbacks hide it.
        showWaitDialog()

        ImageEngine.saveBase64ImageAsync(this, base64String, object : ImageEngine.SaveCallback {
            override fun onSuccess(imagePath: String?) {
                // Example: callbackName "onSaved" runs javascript:onSaved(true) here, or
                // onSaved(false) on error.
                callJsFunction(jsCallbackName, true)
                hideWaitDialog()
                AppUtils.showShortToast(getString(R.string.image_save_success))
            }

            override fun onError(e: Throwable?) {
                callJsFunction(jsCallbackName, false)
                hideWaitDialog()
                AppUtils.showShortToast(getString(R.string.save_image_failure))
            }
        })
    }

    private fun callJsFunction(jsFunctionName: String, success: Boolean) {
        mWebView?.loadUrl("javascript:$jsFunctionName($success)")
    }

    /**
     * Paired with hideWaitDialog in every callback of the save and share flows.
     */
    fun showWaitDialog() {
        mLoadingDialog.showLoading(this, 0)
    }

    fun hideWaitDialog() {
        mLoadingDialog.dismissLoading()
    }

    /**
     * Exact, case-sensitive match against the three supported target names.
     */
    private fun isSharePlatformSupported(): Boolean {
        return ("qq" == shareTargetType || "wechatTimeline" == shareTargetType
                || "wechatSession" == shareTargetType)
    }

    /**
     * Accepts img and url, but shareImage later narrows this to img only.
     */
    private fun isImageShareType(): Boolean {
        return "img" == shareType || "url" == shareType
    }

    /**
     * Second gate on the target: only the two WeChat targets reach the SDK, and anything else,
     * such as qq, ends with a failure callback.
     */
    private fun shareToWeChat(shareImagePath: String, thumbByte: ByteArray) {
        when (shareTargetType) {
            "wechatTimeline", "wechatSession" -> {
                shareImageToWeChat(shareImagePath, thumbByte)
            }
            else -> {
                AppUtils.showShortToast(getString(R.string.share_share_type_error))
                finishShareCallback(false)
            }
        }
    }

    private fun shareImageToWeChat(shareImagePath: String, thumbByte: ByteArray) {
        // Creates and registers a WeChat API handle with the app id string each time a share is
        // made.
        val api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api.registerApp("YOUR_WECHAT_APP_ID")
        // If WeChat is not installed, the share ends with a toast and a failure callback.
        if (!api.isWXAppInstalled) {
            AppUtils.showShortToast(getString(R.string.share_wechat_check_tips))
            finishShareCallback(false)
            return
        }
        // Compares the installed client's supported API level with a fixed minimum. An older
        // client gets a toast and a failure callback.
        if (api.wxAppSupportAPI >= 553779201) {
            val msg = WXMediaMessage()
            val imageObject = WXImageObject()
            // The image is passed by its local file path from ImageEngine, with the thumbnail
            // bytes alongside.
            imageObject.setImagePath(shareImagePath)
            msg.mediaObject = imageObject
            msg.thumbData = thumbByte
            val req = SendMessageToWX.Req()
            // Appending the current time in milliseconds makes each transaction id distinct.
            req.transaction = "imgshareappdata" + System.currentTimeMillis()
            req.message = msg
            // wechatSession selects the chat scene, and the only other value reaching here,
            // wechatTimeline, selects the timeline.
            req.scene =
                if ("wechatSession" == shareTargetType) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            api.sendReq(req)
        } else {
            AppUtils.showShortToast(getString(R.string.share_wechat_unsupported))
            finishShareCallback(false)
        }
    }

    /**
     * Clears all ten share fields, so a later failure cannot call an earlier share's callbackName.
     */
    private fun resetShareData() {
        shareTargetType = ""
        shareImageBase64 = ""
        shareImageUrl = ""
        shareTitle = ""
        shareDes = ""
        shareThumbnailUrl = ""
        shareThumbnailBase64 = ""
        shareJumpUrl = ""
        shareType = ""
        callbackName = ""
    }

    private fun captureVideo() {
        // EXTRA_VIDEO_QUALITY 1 asks for high quality, and EXTRA_DURATION_LIMIT caps the recording
        // at 4 seconds. The clip's Uri comes back in the result intent.
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 4)
        startActivityForResult(intent, captureVideoRequestCode)
    }

    /**
     * Starts the camera writing into a new temp file in the app's picture directory.
     */
    private fun takePhoto() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        //设置拍照后图片保存的地址
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA)
        // The timestamp only prefixes the name. createTempFile adds random digits and ".jpg", so
        // two photos in the same second still get distinct files.
        val src = format.format(Date()) + "_"
        val storeDir = BaseApplication.getAppContext().getExternalFilesDir(AppConfig.getPictureDir())
        try {
            tempFile = File.createTempFile(src, ".jpg", storeDir)
            if (!tempFile!!.exists()) {
                tempFile!!.mkdir()
            }
            imageUri = if (Build.VERSION.SDK_INT >= 24) {
                FileProvider.getUriForFile(
                    BaseApplication.getAppContext(),
                    "com.brilanor.dxb.fileprovider", tempFile!!
                )
            } else {
                Uri.fromFile(tempFile)
            }
            // With EXTRA_OUTPUT set, the camera writes the full-size photo to imageUri, which is
            // why onActivityResult reads tempFile rather than data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            startActivityForResult(intent, takePhotoRequestCode)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 按最大宽高缩放解码图片
     */
    private fun decodeScaledBitmap(srcPath: String, maxWidth: Float, maxHeight: Float): Bitmap {
        // Decodes in two passes. The first, with inJustDecodeBounds, fills only outWidth and
        // outHeight, and the second decodes the pixels with inSampleSize set from them.
        val newOpts = BitmapFactory.Options()
        // 先只读取图片尺寸
        newOpts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(srcPath, newOpts)
        newOpts.inJustDecodeBounds = false
        val width = newOpts.outWidth
        val height = newOpts.outHeight
        // Landscape images scale by width against maxWidth and portrait images by height against
        // maxHeight, while square images fall to 1. Example: 3000x4000 gives 4000/720 = 5.55,
        // truncated to 5, which BitmapFactory rounds down to the power of two 4, giving 750x1000.
        val scale = if (width > height && width > maxWidth) {
            (width / maxWidth).toInt()
        } else if (width < height && height > maxHeight) {
            (newOpts.outHeight / maxHeight).toInt()
        } else {
            1
        }
        // Keeps the sample size at 1 or more.
        newOpts.inSampleSize = if (scale <= 0) 1 else scale
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888
        newOpts.inPurgeable = true
        newOpts.inInputShareable = true
        return BitmapFactory.decodeFile(srcPath, newOpts)
    }

    /**
     * Items are gallery, photo and video, in the order of cases 0, 1 and 2. Cancelling the dialog
     * answers the pending callback with null, so the page's file input is not left waiting.
     */
    private fun showImagePickerDialog() {
        val choices = arrayOf<CharSequence>("相册", "拍照", "录像")
        //实例化对话框
        val builder = AlertDialog.Builder(this)
        builder.setOnCancelListener {
            if (filePathCallback != null) {
                filePathCallback!!.onReceiveValue(null)
                filePathCallback = null
            }
        }
        builder.setTitle("选择图片")
        builder.setItems(choices) { _, i ->
            when (i) {
                0 -> {
                    // ACTION_PICK on the images collection returns the chosen image's content Uri
                    // in data, which is handled under pickRequestCode.
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intent, pickRequestCode)
                }
                1 -> {
                    takePhoto()
                }
                2 -> {
                    captureVideo()
                }
            }
        }
        builder.show()
    }

    /// ******原生分享图片回调******
    /**
     * 原生通用分享失败回调h5
     */
    private fun finishShareCallback(success: Boolean) {
        // With no callbackName the page is not told anything, but the share fields are cleared
        // either way. Example: callbackName "shareDone" with success false runs
        // javascript:shareDone(false).
        if (TextUtils.isEmpty(callbackName)) {
            resetShareData()
            return
        }
        mWebView.loadUrl("javascript:" + callbackName + "(" + success + ")")
        resetShareData()
    }

    /**
     * 分享图片
     */
    private fun shareImage() {
        // Only img shares go on to fetch the image. url passes isImageShareType but stops here
        // with a failure callback.
        when (shareType) {
            "img" -> {
                downloadShareImage()
            }
            else -> {
                AppUtils.showShortToast(getString(R.string.share_share_type_error))
                finishShareCallback(false)
            }
        }
    }

    /**
     * 下载分享图片
     */
    private fun downloadShareImage() {
        // A non-empty base64 string takes precedence over imgUrl. In both cases ImageEngine yields
        // a local image path and thumbnail bytes for shareToWeChat, and an error hides the dialog
        // and reports failure.
        showWaitDialog()
        if (TextUtils.isEmpty(shareImageBase64)) {
            ImageEngine.shareNetworkImage(this, shareImageUrl, object : ImageEngine.ShareCallback {
                override fun onSuccess(imagePath: String, thumbByte: ByteArray) {
                    hideWaitDialog()
                    shareToWeChat(imagePath, thumbByte)
                }

                override fun onError(e: Throwable?) {
                    hideWaitDialog()
                    AppUtils.showShortToast(getString(R.string.share_download_url_image_error))
                    finishShareCallback(false)
                }
            })
        } else {
            ImageEngine.shareBase64Image(this, shareImageBase64, object : ImageEngine.ShareCallback {
                override fun onSuccess(imagePath: String, thumbByte: ByteArray) {
                    hideWaitDialog()
                    shareToWeChat(imagePath, thumbByte)
                }

                override fun onError(e: Throwable?) {
                    hideWaitDialog()
                    AppUtils.showShortToast(getString(R.string.share_download_base64_image_error))
                    finishShareCallback(false)
                }
            })
        }
    }
}
