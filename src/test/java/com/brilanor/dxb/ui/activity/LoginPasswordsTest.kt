/*
 * Drives the login and password flows through the app's own screens under Robolectric. A gateway
 * server is started before each test and Screens.end runs after it. Each test types into fields
 * and clicks buttons, then polls with idle until the main looper has delivered the gateway's
 * reply. It reads the outcome from toasts, started intents, shown dialogs and MMKVManager flags.
 * Tests that need a session use signIn, which logs in through GatewayApi and writes the session
 * into MMKVManager without a login screen. Password changes are confirmed afterwards with
 * canLogIn, which asks the gateway directly rather than the UI.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import app.net.api.GatewayApi
import app.ui.dialog.CommonRemindDialog
import app.ui.dialog.TradePasswordDialog
import app.util.AppUtils
import app.util.CustomToast
import com.brilanor.dxb.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.Screens
import com.brilanor.dxb.ui.entity.AreaEntity
import com.brilanor.dxb.widgets.SwitchButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import standin.gateway.GatewayServer
import standin.gateway.PasswordEndpoints

/** The login and password jobs (A1–A13) from their screens, against the gateway stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginPasswordsTest {

    /**
     * Closes whatever Screens opened, so the next test starts with no screens left from this one.
     */
    @After
    fun end() = Screens.end()

    /**
     * Assigned in startGateway before every test; sms reads the codes the screens asked it to send
     * from its accounts.
     */
    private lateinit var gateway: GatewayServer
    /**
     * A getter, so the application is looked up again on each use rather than held across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startGateway() {
        gateway = GatewayServer.start()
    }

    /**
     * Polls a condition for up to 500 rounds. Each round runs all pending main-looper tasks,
     * checks the condition, then sleeps 20 ms, which gives about 10 seconds before the
     * AssertionError. The sleep lets replies finish on background threads; they reach the UI only
     * once posted to the looper and run by a later idle.
     */
    private fun idle(what: () -> Boolean) {
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (what()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    /**
     * The text of the app's current CustomToast, or null when none is current; the view id comes
     * from the base module's R, not the app's.
     */
    private fun toast() =
        CustomToast.currentToast?.view?.findViewById<TextView>(com.brilanor.dxb.base.R.id.toast_text)?.text?.toString()

    /**
     * Peeks, so the started intent stays queued; because idle throws on timeout, callers use this
     * as an assertion that MainActivity was started.
     */
    private fun startsMain(from: Activity) =
        idle { shadowOf(from).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name }

    /**
     * setText runs the field's text watchers just as typing would; several screens below react to
     * input without a button press.
     */
    private fun type(a: Activity, id: Int, text: String) = a.findViewById<EditText>(id).setText(text)

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /**
     * The last code the gateway recorded for this phone and purpose, or null while none was sent.
     */
    private fun sms(phone: String, type: String) = gateway.accounts.sentSmsCode(phone, type)

    /**
     * Waits for a showing dialog of type T and returns the newest one; reified lets the is-check
     * on T run at runtime.
     */
    private inline fun <reified T : Dialog> dialog(): T {
        idle { ShadowDialog.getShownDialogs().any { it is T && it.isShowing } }
        return ShadowDialog.getShownDialogs().last { it is T && it.isShowing } as T
    }

    /**
     * Stores login type 2 before the login screen opens, then submits phone and password; callers
     * wait for the outcome themselves.
     */
    private fun passwordLogin(phone: String, password: String): LoginActivityNew {
        MMKVManager.setRecentlyLoginType(2)
        val login = Screens.open(LoginActivityNew::class.java)
        type(login, R.id.mEtPhoneNo, phone)
        type(login, R.id.mEtPassword, password)
        click(login, R.id.mLoginBtn)
        return login
    }

    /**
     * Logs in through the gateway with country CHINA, the MD5 of the password and mode PWD,
     * blocking for the reply. It then stores the session in MMKVManager as a login screen would.
     * It throws when the gateway refuses, which canLogIn relies on.
     */
    private fun signIn(phone: String, password: String = "Abc12345") {
        val bean = GatewayApi.instance.loginWithCountry(phone, "CHINA", AppUtils.md5(password), "PWD").toBlocking().single()
        MMKVManager.putGateWayData(bean)
        MMKVManager.setAppLogin(true)
        MMKVManager.putPhoneNo(phone)
    }

    /**
     * Any exception from signIn counts as a refused login.
     */
    private fun canLogIn(phone: String, password: String) = runCatching { signIn(phone, password) }.isSuccess

    @Test
    fun a1_a11_wrongPasswordsAreRefusedTheRightOnesReachMain() {
        val login = passwordLogin("13800138000", "Wrong123")
        idle { toast() == "账号或密码错误" }

        type(login, R.id.mEtPassword, "Abc12345")
        click(login, R.id.mLoginBtn)
        // The same login screen is reused; the trade password dialog appears only after the
        // password itself was accepted.
        val dialog = dialog<TradePasswordDialog>()
        fun tradePassword(password: String) {
            dialog.findViewById<EditText>(R.id.mEtEnterTradePasswordCode).setText(password)
            dialog.findViewById<View>(R.id.mBtnEnterTradePasswordConfirm).performClick()
        }
        tradePassword("000000")
        idle { toast() == "交易密码错误" }
        assertFalse(MMKVManager.isHsLogin())
        assertTrue(dialog.isShowing) // open for another try

        tradePassword("135790")
        startsMain(login)
        assertTrue(MMKVManager.isAppLogin() && MMKVManager.isHsLogin())
    }

    @Test
    fun a2_theChosenAreaComesBackToTheLoginScreen() {
        MMKVManager.setRecentlyLoginType(1)
        val login = Screens.open(LoginActivityNew::class.java)
        idle { MMKVManager.getCountryInfo().isNotEmpty() }
        click(login, R.id.mTvAreaCode)
        idle { shadowOf(login).peekNextStartedActivity() != null }
        val request = shadowOf(login).peekNextStartedActivity()
        val area = Screens.next(login, AreaSelectActivity::class.java)
        idle { area.areaAdapter.itemCount > 0 }
        assertTrue(area.areaAdapter.sections.contains("Z")) // 中国大陆 under its pinyin initial

        val rows = mutableListOf<View>()
        fun collect(v: View) {
            if (v.tag is AreaEntity) rows.add(v)
            if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        // Rows are found by walking the view tree for views tagged with an AreaEntity. The list is
        // cleared on every poll so rows from an earlier pass are not counted twice while the
        // RecyclerView lays out.
        idle { rows.clear(); collect(area.recyclerView); rows.isNotEmpty() }
        rows.first { (it.tag as AreaEntity).countryCode == "HONGKONG" }.performClick()

        // The area screen must finish with RESULT_OK; its result intent, fed back to the login
        // screen, updates the shown code to +852 and the stored country code.
        assertEquals(Activity.RESULT_OK, shadowOf(area).resultCode)
        shadowOf(login).receiveResult(request, Activity.RESULT_OK, shadowOf(area).resultIntent)
        assertEquals("+852", login.findViewById<TextView>(R.id.mTvAreaCode).text.toString())
        assertEquals("HONGKONG", MMKVManager.getCountryCode())
    }

    @Test
    fun a3_aLoginFromAnotherDeviceBindsItBySmsCode() {
        val login = passwordLogin("13900139005", "Abc12345")
        val verify = Screens.next(login, SecurityVerifyActivity::class.java)
        idle { sms("13900139005", "bindDevice") != null }
        type(verify, R.id.mEtCode, "000000")
        dialog<CommonRemindDialog>()

        type(verify, R.id.mEtCode, sms("13900139005", "bindDevice")!!)
        startsMain(login)
        assertTrue(PasswordEndpoints.state.devices("13900139005").contains(AppUtils.getDeviceIdMd5()))
    }

    @Test
    fun a4_aResetPasswordLogsInAfterwards() {
        val reset = Screens.open(ResetPasswordActivity::class.java)
        type(reset, R.id.mEtResetPasswordPhone, "13900139001")
        click(reset, R.id.mTvSendVerifyCode)
        idle { sms("13900139001", "resetpwd") != null }
        type(reset, R.id.mEtResetPasswordCode, sms("13900139001", "resetpwd")!!)
        click(reset, R.id.mNextStepBtn)

        val certificate = Screens.next(reset, ResetPasswordCertificateActivity::class.java)
        type(certificate, R.id.mEtIdentityNo, "110101199001019001")
        click(certificate, R.id.mNextStepBtn)

        val confirm = Screens.next(certificate, ResetPasswordConfirmActivity::class.java)
        type(confirm, R.id.mEtResetNewPassword, "abcdefgh")
        type(confirm, R.id.mEtResetConfirm, "abcdefgh")
        click(confirm, R.id.mConfirmBtn)
        // "abcdefgh" breaks the password rule, so the error shows inline in mWrongPasswordRemind
        // and the step stays open.
        assertEquals(confirm.getString(R.string.login_reset_password_not_legal),
            confirm.findViewById<TextView>(R.id.mWrongPasswordRemind).text.toString())
        type(confirm, R.id.mEtResetNewPassword, "Xyz98765")
        type(confirm, R.id.mEtResetConfirm, "Xyz98765")
        click(confirm, R.id.mConfirmBtn)
        idle { confirm.findViewById<View>(R.id.mRlResetSuccess).visibility == View.VISIBLE }

        // Checked against the gateway, not the UI: the old password must fail and the new one must
        // work.
        assertFalse(canLogIn("13900139001", "Abc12345"))
        assertTrue(canLogIn("13900139001", "Xyz98765"))
    }

    @Test
    fun a5_a7_theHubOpensTheChangeScreenWhichChecksTheOldPassword() {
        signIn("13900139002")
        val hub = Screens.open(LoginManagerActivity::class.java)
        click(hub, R.id.mRlChangeLoginPassword)
        val change = Screens.next(hub, ChangeLoginPasswordActivity::class.java)
        type(change, R.id.mEtOldPassword, "Wrong999x")
        type(change, R.id.mEtNewPassword, "Xyz98765")
        type(change, R.id.mEtConfirmPassword, "Xyz98765")
        click(change, R.id.mConfirmBtn)
        idle { change.findViewById<TextView>(R.id.mWrongPasswordRemind).text.toString() == "原登录密码错误" }

        type(change, R.id.mEtOldPassword, "Abc12345")
        click(change, R.id.mConfirmBtn)
        idle { change.isFinishing }
        assertTrue(canLogIn("13900139002", "Xyz98765"))
    }

    @Test
    fun a10_a6_anSmsLoginSetsTheTradePasswordThenTheFirstLoginPassword() {
        MMKVManager.setRecentlyLoginType(3) // code login, as 1
        val login = Screens.open(LoginActivityNew::class.java)
        type(login, R.id.mEtPhoneNo, "13900139003")
        click(login, R.id.mTvSendVerifyCode)
        idle { sms("13900139003", "login") != null }
        type(login, R.id.mEtVerifyCode, sms("13900139003", "login")!!)
        click(login, R.id.mLoginBtn)

        val setTrade = Screens.next(login, SetTradePasswordActivity::class.java)
        type(setTrade, R.id.mEtSetPasswordCode, "112233")
        click(setTrade, R.id.mSubmitBtn)
        dialog<CommonRemindDialog>().findViewById<View>(R.id.mBtnConfirmCommon2).performClick()
        startsMain(login)

        val hub = Screens.open(LoginManagerActivity::class.java)
        click(hub, R.id.mRlChangeLoginPassword)
        dialog<CommonRemindDialog>().findViewById<View>(R.id.mBtnConfirmCommon2).performClick()
        val setLogin = Screens.next(hub, SetPasswordConfirmActivity::class.java)
        type(setLogin, R.id.mEtResetNewPassword, "Abc12345")
        type(setLogin, R.id.mEtResetConfirm, "Abc12345")
        click(setLogin, R.id.mConfirmBtn)
        idle { setLogin.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(setLogin).resultCode)
        assertTrue(canLogIn("13900139003", "Abc12345"))
    }

    @Test
    fun a8_a9_fingerprintLoginIsTurnedOnUsedAndTurnedOff() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true)
        val sensor = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        sensor.setIsHardwareDetected(true)
        sensor.setHasEnrolledFingerprints(true)
        signIn("13900139006")
        MMKVManager.setOpenFingerprint(false)

        val hub = Screens.open(LoginManagerActivity::class.java)
        click(hub, R.id.mRlFingerPrint)
        val setting = Screens.next(hub, FingerprintSettingActivity::class.java)
        click(setting, R.id.mRlFingerPrintSwitch)
        Screens.next(setting, FingerprintActivity::class.java)
        sensor.authenticationSucceeds()
        idle { MMKVManager.isOpenFingerprint() }
        // Kept so that, once fingerprint login is off, the same token can be tried against the
        // gateway.
        val token = MMKVManager.getFingerprintToken()

        // With login type 0 the login screen opens FingerprintActivity, and a match reaches
        // MainActivity.
        MMKVManager.setRecentlyLoginType(0)
        val login = Screens.open(LoginActivityNew::class.java)
        Screens.next(login, FingerprintActivity::class.java)
        sensor.authenticationSucceeds()
        startsMain(login)

        // The settings screen from before is still open. Switching off asks for confirmation;
        // afterwards the switch is unchecked and a TOKEN login with the old token fails.
        click(setting, R.id.mRlFingerPrintSwitch)
        dialog<CommonRemindDialog>().findViewById<View>(R.id.mBtnConfirmCommon2).performClick()
        idle { !MMKVManager.isOpenFingerprint() }
        assertFalse(setting.findViewById<SwitchButton>(R.id.mSbFingerPrint).isChecked)
        assertTrue(runCatching { GatewayApi.instance.login("13900139006", token, "TOKEN").toBlocking().single() }.isFailure)
    }

    @Test
    fun a12_a13_theTradePasswordIsResetByIdentityThenChanged() {
        signIn("13900139004")
        MMKVManager.setCountryCode("CHINA")
        val check = Screens.open(SetTradePassWordStepOneCheckActivity::class.java)
        click(check, R.id.mTvSendVerifyCode)
        idle { sms("13900139004", "login") != null }
        type(check, R.id.mEtVerifyCode, sms("13900139004", "login")!!)
        type(check, R.id.mEtResetConfirm, "c9004@dxb.example")
        type(check, R.id.mEtResetNewPassword, "110101199001019004")
        click(check, R.id.mConfirmBtn)

        val init = Screens.next(check, InitTradePassWordActivity::class.java)
        type(init, R.id.mEtNewPassword, "654321")
        type(init, R.id.mEtConfirmPassword, "654321")
        click(init, R.id.mCommit)
        idle { init.isFinishing }
        // InitTradePassWordActivity must finish with RESULT_OK after both fields match.
        assertEquals(Activity.RESULT_OK, shadowOf(init).resultCode)

        val change = Screens.open(ChangeTradePasswordActivity::class.java)
        type(change, R.id.mEtOldPassword, "246810")
        type(change, R.id.mEtNewPassword, "112244")
        type(change, R.id.mEtConfirmPassword, "112244")
        click(change, R.id.mConfirmBtn)
        // A wrong old trade password shows its remind text, and the screen stays open for another
        // try.
        idle { change.findViewById<TextView>(R.id.mWrongPasswordRemind).text.toString() == "原交易密码错误" }
        type(change, R.id.mEtOldPassword, "654321")
        click(change, R.id.mConfirmBtn)
        idle { change.isFinishing }
        // The gateway must accept the new trade password for fund account 80009004 with code
        // "200".
        assertEquals("200", GatewayApi.instance.checkTradePassword("112244", "80009004").toBlocking().single().code)
    }

    @Test
    fun anSmsCodeExpiresAfterFiveMinutesAndIsGoodOnce() {
        MMKVManager.setRecentlyLoginType(1)
        // Each call notes the code already recorded and waits for a different one, so the code
        // typed is the one this screen just asked for.
        fun smsLogin(): LoginActivityNew {
            val sent = sms("13800138000", "login")
            val login = Screens.open(LoginActivityNew::class.java)
            type(login, R.id.mEtPhoneNo, "13800138000")
            click(login, R.id.mTvSendVerifyCode)
            idle { sms("13800138000", "login").let { it != null && it != sent } }
            type(login, R.id.mEtVerifyCode, sms("13800138000", "login")!!)
            return login
        }
        val late = smsLogin()
        gateway.accounts.advanceClock(5 * 60 * 1000 + 1)
        click(late, R.id.mLoginBtn)
        idle { toast() == "验证码错误或已失效" }

        val login = smsLogin()
        click(login, R.id.mLoginBtn)
        idle { MMKVManager.isAppLogin() }
        // Cleared so that the next idle matches a toast raised by the second click, not the one
        // left from the first login.
        CustomToast.currentToast = null
        click(login, R.id.mLoginBtn)
        idle { toast() == "验证码错误或已失效" }
    }

    @Test
    fun theValidationRules() {
        assertTrue(AppUtils.isValidPassword("Abc12345"))
        assertFalse(AppUtils.isValidPassword("abcd1234")) // two kinds only
        assertFalse(AppUtils.isValidPassword("Ab1"))
        assertTrue(AppUtils.isValidPhoneNo("13800138000"))
        assertFalse(AppUtils.isValidPhoneNo("23800138000"))
        assertFalse(AppUtils.isValidPhoneNo("1380013800"))
        assertTrue(AppUtils.isValidSmsCode("123456"))
        assertFalse(AppUtils.isValidSmsCode("12345a"))

        // A start 29 minutes ago counts as within half an hour, and 31 minutes ago does not, which
        // brackets the 30-minute limit by a minute on each side.
        BaseApplication.startTime = System.currentTimeMillis() - 29 * 60 * 1000
        assertTrue(AppUtils.isWithinHalfHour())
        BaseApplication.startTime = System.currentTimeMillis() - 31 * 60 * 1000
        assertFalse(AppUtils.isWithinHalfHour())
    }
}
