/*
 * Runs the login screen, where the user enters a phone number and then either an SMS code or a
 * password. A LoginPresenter sends the requests and reports back through the LoginView methods. On
 * a successful gateway response, onLoginSuccess updates the session flags in MMKVManager and
 * stores the response. routeAfterLogin then reads the "yes" flags in ext to choose the next step:
 * set a trade password, confirm it in a dialog, rebind the device by SMS, or open the main page.
 * switchLoginType keeps loginType and the visibility of the two form layouts in step, and the form
 * checks read that visibility.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.presenter.LoginPresenter
import app.quote.socket.SocketManager
import app.ext.enableWithEditText
import app.ext.onClick2
import app.ext.setVisible
import app.ext.shakeProofClick
import app.ui.dialog.LoginTypeDialog
import app.ui.dialog.MessageUtil
import app.ui.dialog.TradePasswordDialog
import app.ui.helper.EmptyTextWatcher
import app.util.AppUtils
import cn.jpush.android.api.JPushInterface
import com.brilanor.dxb.R
import com.brilanor.dxb.base.BaseApp
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.CountryCodeBean
import com.brilanor.dxb.base.net.data.GatewayBean
import com.brilanor.dxb.base.net.data.InitTradePasswordBean
import com.brilanor.dxb.base.ui.activity.BaseKeyboardActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.base.widgets.ExpandableEditText
import com.brilanor.dxb.event.BindJpushIdEvent
import com.brilanor.dxb.event.LoginSuccessEvent
import com.brilanor.dxb.ui.entity.AreaEntity
import com.brilanor.dxb.ui.view.LoginView
import com.google.gson.Gson
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import org.jetbrains.anko.startActivityForResult
import kotlin.concurrent.thread

/**
 * Serves as the presenter's view and as the single click listener for every view registered in
 * bindClickListeners; onClick dispatches by view id.
 */
class LoginActivityNew : BaseKeyboardActivity<LoginPresenter>(), LoginView, View.OnClickListener {
    /**
     * Holds a dialog only while trade password confirmation is open; the success callback
     * dismisses it and sets this back to null before handling the result.
     */
    private var tradePasswordDialog: TradePasswordDialog? = null
    /**
     * Replaced with a new dialog each time the login type chooser is opened.
     */
    private var loginTypeDialog: LoginTypeDialog? = null
    /**
     * Filled once in initView with the phone, verify code and password fields, in that order;
     * bindInputWatchers links the login button only to those visible when it runs.
     */
    private val inputFields = mutableListOf<ExpandableEditText>()

    // 1：短信登录 2：密码登录 0:指纹
    private var loginType: Int = 1
    /**
     * Read from the "from" extra in initView. With "expire", enterMainPage finishes without
     * starting MainActivity, and onLoginSuccess resets it to "login" when a different user logs
     * in.
     */
    private var fromPage:String?="login"
    /**
     * Sent with every SMS and login request; only the value "CHINA" triggers the local phone
     * number format check, and it changes when an area is picked in AreaSelectActivity.
     */
    private var countryCode: String = "CHINA"
    /**
     * Used to serialize the country list before caching it in MMKV.
     */
    val gson = Gson()

    /**
     * Checks the branches in order and runs only the first match. For example, a response with
     * both needConTraPwd and needOpenAcc set to "yes" shows the password dialog and never stores
     * the account flags here.
     */
    private fun routeAfterLogin(bean: GatewayBean) {
        // Stored before branching so the flag is kept whichever branch runs, including the failure
        // toast.
        MMKVManager.setNeedResetTradePassword("yes"==bean.ext.needTradePwd)

        when {
            "yes"==bean.ext.needSetTraPwd->{
                // The second argument is true only when custType is exactly "NEWADD".
                SetTradePasswordActivity.start(
                    this,
                    "NEWADD"==bean.ext.custType
                )
            }
            "yes"==bean.ext.needConTraPwd->{
                // The dialog verifies the trade password; its result goes to handleHsLoginStatus
                // instead of continuing through the checks below.
                tradePasswordDialog = TradePasswordDialog.TradePasswordBuilder()
                    .setContext(this)
                    .setSuccessListener(object : TradePasswordDialog.PasswordVerifiedListener {
                        override fun onSuccess(bean: InitTradePasswordBean) {
                            // Checks isShowing first so dismiss only runs on a visible dialog;
                            // clearing the field afterwards lets a later needConTraPwd response
                            // build a fresh dialog.
                            if (tradePasswordDialog!!.isShowing) {
                                tradePasswordDialog!!.dismiss()
                            }
                            tradePasswordDialog = null
                            handleHsLoginStatus(bean)
                        }
                    })
                    .build()
                tradePasswordDialog!!.show()
                tradePasswordDialog!!.requestPasswordFocus()
            }
            // needBind：需通过短信验证码重新绑定设备
            "yes"==bean.ext.needBind ->{
                // Turns the app login flag off again, undoing the true set in onLoginSuccess,
                // while the device still has to be rebound.
                MMKVManager.setAppLogin(false)
                // Account flags are saved here too because this branch never reaches the open
                // account branch below; they are written only when needOpenAcc or needQueryAcc is
                // "yes".
                if ("yes"==bean.ext.needOpenAcc ||"yes"==bean.ext.needQueryAcc) {
                    MMKVManager.setNeedOpenAccount("yes"==bean.ext.needOpenAcc)
                    MMKVManager.setNeedQueryAccount("yes"==bean.ext.needQueryAcc)
                    MMKVManager.setNeedSignContract("yes"==bean.ext.needSignContract)
                    bean.ext.cust_param?.let {
                        MMKVManager.setCustomerParam(it)
                    }
                }

                // Re-reads the phone number from the field, so the rebind SMS goes to whatever the
                // field currently holds.
                val phoneNo = findViewById<ExpandableEditText>(R.id.mEtPhoneNo).text?.trim().toString()
                // Both the success and failure callbacks of this request open
                // SecurityVerifyActivity.
                presenter.sendBindDeviceSms(phoneNo,countryCode)
            }
            "yes"==bean.ext.needOpenAcc ||"yes"==bean.ext.needQueryAcc ->{
                // Each flag is stored as its own boolean, so a missing or non-"yes" value writes
                // false.
                MMKVManager.setNeedOpenAccount("yes"==bean.ext.needOpenAcc)
                MMKVManager.setNeedQueryAccount("yes"==bean.ext.needQueryAcc)
                MMKVManager.setNeedSignContract("yes"==bean.ext.needSignContract)
                // cust_param is stored only when it is non-null; otherwise any earlier stored
                // value stays.
                bean.ext.cust_param?.let {
                    MMKVManager.setCustomerParam(it)
                }
                enterMainPage()
            }
            "yes"==bean.ext.hsLoginStatus -> {
                // Reached only when no earlier flag is "yes"; any other hsLoginStatus value ends
                // at the failure toast below.
                MMKVManager.setHsLogin(true)
                enterMainPage()
            }
            else -> {
                AppUtils.showShortToast("登录失败！")
            }
        }
    }

    /**
     * Applies the same final two outcomes as routeAfterLogin, but reads hsLoginStatus from the
     * trade password response.
     */
    private fun handleHsLoginStatus(bean: InitTradePasswordBean) {
        when {
            "yes"==bean.hsLoginStatus -> {
                MMKVManager.setHsLogin(true)
                enterMainPage()
            }
            else -> {
                AppUtils.showShortToast("登录失败！")
            }
        }
    }

    /**
     * Failure and success both lead to the verification screen, with the same countryCode passed
     * along.
     */
    override fun bindDeviceSendSmsFailed() {
        SecurityVerifyActivity.start(this,countryCode)
    }

    override fun bindDeviceSendSmsSuccess() {
        SecurityVerifyActivity.start(this,countryCode)
    }

    /**
     * Turns off clickability and greys the text instead of disabling the view; called whenever the
     * trimmed phone text is empty.
     */
    override fun disEnableBtn() {
        findViewById<TextView>(R.id.mTvSendVerifyCode).isClickable=false
        findViewById<TextView>(R.id.mTvSendVerifyCode).setTextColor(resources.getColor(R.color._CCCCCC))
    }

    /**
     * Also restores the label, which showCountNum overwrites with the countdown text on every
     * tick.
     */
    override fun enableBtn() {
        findViewById<TextView>(R.id.mTvSendVerifyCode).isClickable=true
        findViewById<TextView>(R.id.mTvSendVerifyCode).text=getString(R.string.login_send_verify_code)
        findViewById<TextView>(R.id.mTvSendVerifyCode).setTextColor(resources.getColor(R.color._3F83FF))
    }

    /**
     * The exit animation follows every finish call, including the one in enterMainPage.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0,R.anim.push_bottom_out)
    }

    /**
     * Cached as JSON; tapping the area code opens AreaSelectActivity only once this cache is
     * non-empty.
     */
    override fun getCountryInfoSuccess(result:CountryCodeBean) {
            MMKVManager.setCountryInfo(gson.toJson(result).toString())
    }

    /**
     * Order matters here. switchLoginType runs before inputFields is filled, so its watcher
     * binding sees an empty list. bindInputWatchers runs again below, after the three fields are
     * added and before the saved user name is written.
     */
    override fun initView() {
        // The disconnect runs on a background thread so the UI setup below is not held up by it.
        thread {
            //断开socket
            SocketManager.disconnect()
        }
        setImmersionBar(true)
        fromPage = if (intent.hasExtra("from"))
            intent.getStringExtra("from")
        else "login"
        // A frozen flag from the launcher shows the tip immediately, the same one onLoginSuccess
        // shows for a frozen account.
        val showFrozen =  intent.getBooleanExtra("showFrozen",false)
        if (showFrozen)
            MessageUtil.showTip(0,getString(R.string.soft_tip_content),false)

        // A stored 0 can send the user to FingerprintActivity inside switchLoginType before the
        // rest of this setup runs.
        loginType = MMKVManager.getRecentlyLoginType(1)
        switchLoginType(loginType)

        inputFields.add(findViewById(R.id.mEtPhoneNo))
        inputFields.add(findViewById(R.id.mEtVerifyCode))
        inputFields.add(findViewById(R.id.mEtPassword))

        val phoneTextView = findViewById<ExpandableEditText>(R.id.mEtPhoneNo).text
        if(!TextUtils.isEmpty(phoneTextView?.trim().toString())){
            enableBtn()
        }
        else{
            disEnableBtn()
        }

        bindInputWatchers()
        bindClickListeners()

        // Written after the watchers are bound, so the phone watcher recomputes the send code
        // button for the restored user name.
        findViewById<ExpandableEditText>(R.id.mEtPhoneNo).setText(MMKVManager.getUserName())
        findViewById<ExpandableEditText>(R.id.mEtPhoneNo).requestFocus()
        //设置光标在内容末尾
        val text = findViewById<ExpandableEditText>(R.id.mEtPhoneNo).text.toString()
        val textString = text.trim()
        if(!TextUtils.isEmpty(textString)){
            findViewById<ExpandableEditText>(R.id.mEtPhoneNo).setSelection(textString.length)
        }
        QMUIKeyboardHelper.showKeyboard(findViewById<ExpandableEditText>(R.id.mEtPhoneNo),260)

        // Subscribed last, so a LoginSuccessEvent only arrives once the screen is fully set up.
        observeLoginSuccess()
    }

    /**
     * Links the presenter to this activity both as lifecycle provider and as view, so callbacks
     * such as onLoginSuccess land here.
     */
    override fun initPresenter() {
        presenter= LoginPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    /**
     * The result arrives in getCountryInfoSuccess, which fills the cache the area code click
     * depends on.
     */
    override fun loadData() {
        presenter.loadCountryCodes()
    }
    /**
     * Fixed at 0 and used both to start AreaSelectActivity and to match its result.
     */
    private var areaRequestCode = 0
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Nothing changes unless the result is OK for that request code and carries a non-null
        // "country" extra; otherwise the label and stored country stay as they were.
        if (resultCode == Activity.RESULT_OK && requestCode == areaRequestCode) {
            data?.let {
                val area = data.getParcelableExtra<AreaEntity>("country")
                area?.let {
                    findViewById<TextView>(R.id.mTvAreaCode).text=it.codeShow
                    countryCode=area.countryCode
                    // Both the code and the number are saved so that later launches start with the
                    // same area.
                    MMKVManager.setCountryCode(area.countryCode)
                    MMKVManager.setCountryNum(area.code)
                }
            }
        }
    }

    /**
     * Back behaves like the close button: it clears the login flag and exits the app instead of
     * returning to a previous screen.
     */
    override fun onBackPressed() {
        exitLogin()
    }

    override fun onClick(v: View) {
        when (v.id) {
            //退出登录
            R.id.mCloseImage -> {
                exitLogin()
            }
            // 国家和区域
            R.id.mTvAreaCode -> {
                // While no country list is cached, a tap shows a wait dialog and reloads the list
                // instead of opening the selector.
                if (!TextUtils.isEmpty(MMKVManager.getCountryInfo())) {
                    findViewById<TextView>(R.id.mTvAreaCode).shakeProofClick {
                        startActivityForResult<AreaSelectActivity>(areaRequestCode)
                    }
                } else {
                    showWaitDialog()
                    presenter.loadCountryCodes()
                }
            }
            // 登录
            R.id.mLoginBtn -> {
                // Only numbers for "CHINA" are checked locally; other areas go to the presenter
                // unchecked.
                if("CHINA"==countryCode){
                    if (!AppUtils.isValidPhoneNo(findViewById<ExpandableEditText>(R.id.mEtPhoneNo).text?.trim().toString()))
                    {
                        AppUtils.showShortToast(getString(R.string.login_wrong_phone))
                        return
                    }
                }
                //密码加密
                val content = if (loginType != 1) {
                    AppUtils.md5(findViewById<ExpandableEditText>(R.id.mEtPassword).text!!.trim().toString())
                } else {
                    findViewById<ExpandableEditText>(R.id.mEtVerifyCode).text!!.trim().toString()
                }
                val type = if (loginType != 1) "PWD" else "SMS"
                val phoneNo = findViewById<ExpandableEditText>(R.id.mEtPhoneNo).text!!.trim().toString()
                // The outcome comes back through onLoginSuccess or onLoginFailed.
                presenter.login(phoneNo,countryCode,content,type)
            }
            //密码输入锁显隐
            R.id.ibPwd -> {
                // Flips inputType between the two values 128 and 129 and swaps the icon to match;
                // any value other than 128 is treated like 129.
                if (findViewById<ExpandableEditText>(R.id.mEtPassword).inputType == 128) {
                    findViewById<ImageView>(R.id.ibPwd).setImageResource(R.mipmap.ico_password_hide)
                    findViewById<ExpandableEditText>(R.id.mEtPassword).inputType = 129
                } else {
                    findViewById<ImageView>(R.id.ibPwd).setImageResource(R.mipmap.ico_password_display)
                    findViewById<ExpandableEditText>(R.id.mEtPassword).inputType = 128
                }

                // When the password is not blank, the cursor is moved to the end of its trimmed
                // text after the type change.
                val passwordText = findViewById<ExpandableEditText>(R.id.mEtPassword).text.toString()
                if (!TextUtils.isEmpty(passwordText.trim())) {
                    findViewById<ExpandableEditText>(R.id.mEtPassword).setSelection(findViewById<ExpandableEditText>(R.id.mEtPassword).text.toString().trim().length)
                }
            }
            //忘记密码
            R.id.mTvForgetPassword -> {
                findViewById<TextView>(R.id.mTvForgetPassword).shakeProofClick {
                    ResetPasswordActivity.start(this)
                }
            }
            //其他登录方式
            R.id.mTvOtherLoginType -> {
                findViewById<TextView>(R.id.mTvOtherLoginType).shakeProofClick {
                    showLoginTypeDialog()
                }
            }
            // The countdown starts as soon as the request is sent, without waiting for
            // sendSmsSuccess; showCountNum then writes each tick into the button label.
            R.id.mTvSendVerifyCode -> {
                if("CHINA"==countryCode){
                    if (!AppUtils.isValidPhoneNo(findViewById<ExpandableEditText>(R.id.mEtPhoneNo).text?.trim().toString()))
                    {
                        AppUtils.showShortToast(getString(R.string.login_wrong_phone))
                        return
                    }
                }

                presenter.sendLoginSms(findViewById<ExpandableEditText>(R.id.mEtPhoneNo).text?.trim().toString(),countryCode)
                presenter.startCountdown()
            }
        }
    }

    /**
     * Stops the presenter's countdown before the base class teardown.
     */
    override fun onDestroy() {
        presenter.stopCountdown()
        super.onDestroy()
    }

    override fun onLoginFailed(msg: String) {
        AppUtils.showShortToast(msg)
    }

    /**
     * A frozen account only gets the tip and leaves stored state untouched. If the returned
     * username differs from the stored one, all MMKV data is cleared, fingerprint login is turned
     * off and startTime is reset first; the same user keeps them. The three account flags are then
     * forced false, and only routeAfterLogin sets them again.
     */
    override fun onLoginSuccess(result: GatewayBean) {
        if ("yes"==result.ext.isFrozen) {
            MessageUtil.showTip(0,getString(R.string.soft_tip_content),false)
        } else {
            if (MMKVManager.getUserName() != result.username){
                // After a user switch, an "expire" origin becomes "login" so that enterMainPage
                // starts MainActivity instead of only finishing.
                if(fromPage=="expire") {
                    fromPage = "login"
                }
                MMKVManager.clearAll()
                MMKVManager.setOpenFingerprint(false)
                BaseApplication.startTime = 0L
            }
            MMKVManager.setAppLogin(true)
            MMKVManager.setLastRequestTime()
            MMKVManager.setNeedSignContract(false)
            MMKVManager.setNeedOpenAccount(false)
            MMKVManager.setNeedQueryAccount(false)
            // Written after clearAll so the phone number survives a user switch.
            MMKVManager.putPhoneNo(findViewById<ExpandableEditText>(R.id.mEtPhoneNo).text?.trim().toString())
            MMKVManager.putGateWayData(result)
            // once the new tokens are stored: the listener's request goes out with them
            Bus.send(BindJpushIdEvent())
            routeAfterLogin(result)
        }
    }

    /**
     * Maps a stored 3 to 1; this only updates the field and does not change which form is visible.
     */
    override fun onResume() {
        super.onResume()
        //重新获取最近一次登录类型
        loginType=MMKVManager.getRecentlyLoginType(1).let { if (it == 3) 1 else it }
    }

    /**
     * Hands the three input fields to the keyboard base class.
     */
    override fun getTouchCheckViews(): Array<View> {
        return arrayOf<View>(
            findViewById<ExpandableEditText>(R.id.mEtPhoneNo),
            findViewById<ExpandableEditText>(R.id.mEtVerifyCode),
            findViewById<ExpandableEditText>(R.id.mEtPassword)
        )
    }

    override fun getFocusClearIds(): IntArray {
        return intArrayOf(R.id.mEtPhoneNo, R.id.mEtVerifyCode, R.id.mEtPassword)
    }

    override fun sendSmsSuccess(msg: String) {
        if(TextUtils.isEmpty(msg))
            AppUtils.showShortToast("验证码发送成功！")
        AppUtils.showShortToast(msg)
    }

    /**
     * Each tick's value is formatted into login_verify_count_down; enableBtn later restores the
     * normal label.
     */
    override fun showCountNum(num: Long) {
        findViewById<TextView>(R.id.mTvSendVerifyCode).text = getString(R.string.login_verify_count_down, num.toString())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_new
    }

    /**
     * 退出登录，设置退出状态
     */
    private fun exitLogin() {
        // The message URL is cleared only when one is stored.
        if (!TextUtils.isEmpty(MMKVManager.getMessageDetailUrl())) {
            MMKVManager.setMessageDetailUrl("")
        }
        MMKVManager.setAppLogin(false)
        BaseApp.getInstance().exitApp()
    }

    /**
     * 输入框是否有效字样
     */
    private fun isPasswordFormValid(): Boolean {
        // Returns true whenever the password layout is hidden, so it never blocks the login button
        // in SMS mode; isVerifyCodeFormValid does the same for the SMS layout, and the button rule
        // needs both to pass.
        if (findViewById<RelativeLayout>(R.id.mRlPasswordLogin).visibility == View.VISIBLE) {
            if (findViewById<ExpandableEditText>(R.id.mEtPhoneNo).text.isNullOrEmpty()) {
                return false
            }
            if (findViewById<ExpandableEditText>(R.id.mEtPassword).text.isNullOrEmpty()) {
                return false
            }
        }
        return true
    }

    private fun isVerifyPhoneValid(): Boolean {
        if (findViewById<RelativeLayout>(R.id.mRlVerifyCodeLogin).visibility == View.VISIBLE) {
            if (findViewById<ExpandableEditText>(R.id.mEtPhoneNo).text.isNullOrEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * 输入框是否有效字样
     */
    private fun isVerifyCodeFormValid(): Boolean {
        if (findViewById<RelativeLayout>(R.id.mRlVerifyCodeLogin).visibility == View.VISIBLE) {
            if (findViewById<ExpandableEditText>(R.id.mEtPhoneNo).text.isNullOrEmpty()) {
                return false
            }
            if (findViewById<ExpandableEditText>(R.id.mEtVerifyCode).text.isNullOrEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * Every successful route ends here, including a LoginSuccessEvent from the bus. With fromPage
     * "expire" the activity only finishes, uncovering whatever screen was below it.
     */
    private fun enterMainPage() {
        MMKVManager.setAppLogin(true)
        if("expire"!=fromPage) {
            MainActivity.start(this, fromPage!!)
        }
        finish()
    }

    /**
     * Any LoginSuccessEvent sent on the bus while this subscription is active leads into
     * enterMainPage.
     */
    private fun observeLoginSuccess() {
        Bus.observe<LoginSuccessEvent>().subscribe {
            enterMainPage()
        }.registerInBus(this)
    }

    /**
     * With 0, FingerprintActivity opens if fingerprint login is on; otherwise it falls back to 1
     * through recursion. With 1 or 3, the SMS form shows with loginType 1 but the given type is
     * stored. With 2, the password form shows. Any other value changes nothing. The shown form's
     * entry field is cleared and the watchers are rebound.
     */
    private fun switchLoginType(type: Int) {
        //切换登录方式
        // 0：指纹登录
        if (type == 0) {
            if (MMKVManager.isOpenFingerprint()) {
                FingerprintActivity.start(this@LoginActivityNew, 2)
                return
            } else {
                MMKVManager.setRecentlyLoginType(1)
                loginType = 1
                switchLoginType(1)
                return
            }
        }
        // 1、3：验证码登录
        if (type == 1 || type == 3) {
            MMKVManager.setRecentlyLoginType(type)
            loginType = 1
            findViewById<RelativeLayout>(R.id.mRlVerifyCodeLogin).setVisible(true)
            findViewById<TextView>(R.id.mTvLoginRemind).text = getString(R.string.login_remind_text)
            findViewById<RelativeLayout>(R.id.mRlPasswordLogin).setVisible(false)
            findViewById<TextView>(R.id.mTvForgetPassword).setVisible(false)
            bindInputWatchers()
            findViewById<Button>(R.id.mLoginBtn).text = getString(R.string.login_go_login_and_register)
            findViewById<ExpandableEditText>(R.id.mEtVerifyCode).setText("")
        } else if (type == 2) {
            MMKVManager.setRecentlyLoginType(type)
            loginType = 2
            findViewById<RelativeLayout>(R.id.mRlPasswordLogin).setVisible(true)
            findViewById<TextView>(R.id.mTvForgetPassword).setVisible(true)
            findViewById<RelativeLayout>(R.id.mRlVerifyCodeLogin).setVisible(false)
            findViewById<TextView>(R.id.mTvLoginRemind).text = getString(R.string.login_enter_login_password_hint)
            bindInputWatchers()
            findViewById<Button>(R.id.mLoginBtn).text = getString(R.string.login_page_title)
            findViewById<ExpandableEditText>(R.id.mEtPassword).setText("")
        }
    }

    private fun disableSendCodeButton() {
        findViewById<TextView>(R.id.mTvSendVerifyCode).isEnabled = false
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // Every clickable view reports to onClick through onClick2.
        findViewById<ImageView>(R.id.mCloseImage).onClick2(this)
        findViewById<TextView>(R.id.mTvAreaCode).onClick2(this)
        findViewById<Button>(R.id.mLoginBtn).onClick2(this)
        findViewById<ImageView>(R.id.ibPwd).onClick2(this)
        findViewById<TextView>(R.id.mTvForgetPassword).onClick2(this)
        findViewById<TextView>(R.id.mTvOtherLoginType).onClick2(this)
        findViewById<TextView>(R.id.mTvSendVerifyCode).onClick2(this)
    }

    /**
     * 根据输入内容控制登录按钮和发送验证码按钮的状态
     */
    private fun bindInputWatchers() {
        // map is used only for its side effect: each visible field is passed to enableWithEditText
        // with a rule that needs both form checks to pass.
        inputFields.map { view ->
            if (view.visibility == View.VISIBLE) {
                findViewById<Button>(R.id.mLoginBtn).enableWithEditText(view) {
                    isVerifyCodeFormValid()&&isPasswordFormValid()
                }
            }
        }

        // The send code button follows only whether the trimmed phone text is empty, whatever the
        // login mode.
        findViewById<ExpandableEditText>(R.id.mEtPhoneNo).addTextChangedListener(object  : EmptyTextWatcher(){
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                val phoneTextView = findViewById<ExpandableEditText>(R.id.mEtPhoneNo).text?.trim().toString()
                if(!TextUtils.isEmpty(phoneTextView)){
                    enableBtn()
                }
                else{
                    disEnableBtn()
                }
            }
        })
    }

    /**
     * 显示切换登录方式弹窗
     */
    private fun showLoginTypeDialog() {
        if (loginTypeDialog != null) {
            loginTypeDialog = null
        }
        // The dialog gets the current loginType and passes the chosen type back to
        // switchLoginType.
        loginTypeDialog = LoginTypeDialog(
            this@LoginActivityNew,
            loginType,
            object : LoginTypeDialog.LoginTypeListener {
                override fun onLoginTypeSelected(type: Int) {
                    switchLoginType(type)
                }
            }
        )
        if (!loginTypeDialog!!.isShowing) {
            loginTypeDialog!!.show()
        }
    }

    companion object{
        // the names other screens call it by
        @JvmField val launcher = this
        /**
         * Takes the same defaults as launch and forwards to it unchanged.
         */
        fun start(context: Context, from: String = "login", showFrozen: Boolean = false) = launch(context, from, showFrozen)

        /**
         * Clears the app and hs login flags and the last_request_time entry before opening, so
         * every entry to this screen ends the session locally. A context that is not an activity
         * needs NEW_TASK; an activity caller is finished after a slide-up transition.
         */
        fun launch(context: Context,from:String="login", showFrozen: Boolean =false) {
            MMKVManager.setAppLogin(false)
            MMKVManager.setHsLogin(false)
            MMKVManager.remove("last_request_time")
            // Push is stopped only while it is running.
            if (!JPushInterface.isPushStopped(BaseApplication.appContext)) {
                JPushInterface.stopPush(BaseApplication.appContext)
            }

            Intent(
                context,
                LoginActivityNew::class.java
            ).apply {
                val inActivity =  context is Activity
                if(!inActivity){
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                putExtra("from",from)
                putExtra("showFrozen",showFrozen)
                context.startActivity(this)
                if(inActivity){
                    (context as Activity).overridePendingTransition(R.anim.activity_push_bottom_in, R.anim.activity_push_none)
                    context.finish()
                }
            }
        }
    }
}
