/*
 * A fingerprint check starts on every resume and is cancelled on pause, so the sensor listens only
 * while the screen is in front. On a match, type 0 only posts OpenFingerprintEvent and closes.
 * Every other type goes through FingerprintLoginPresenter, whose answer arrives in showGateway or
 * showGatewayError.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import app.ext.onClick
import app.presenter.FingerprintLoginPresenter
import app.presenter.GatewayView
import app.util.AppUtils
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.GatewayBean
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.LoginSuccessEvent
import com.brilanor.dxb.event.OpenFingerprintEvent
import com.eightbitlab.rxbus.Bus
import kotlinx.android.synthetic.main.activity_fingerprint.*

/**
 * 指纹验证: type 0 turns fingerprint login on (the setting screen then fetches the token), type 1
 * (login gate) and type 2 (login screen) log in with the stored fingerprint token.
 */
class FingerprintActivity : BaseMvpActivity<FingerprintLoginPresenter>(), GatewayView {

    // Read from the intent in initView; 0 hides the other-login link and uses the setting title.
    private var type = 0
    // Replaced on every authenticate call, so onPause cancels only the latest check.
    private var cancellationSignal: CancellationSignal? = null

    override fun getLayoutId(): Int = R.layout.activity_fingerprint

    override fun initPresenter() {
        presenter = FingerprintLoginPresenter()
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    override fun initView() {
        setImmersionBar(true)
        type = intent.getIntExtra("type", 0)
        tvTitle.text = getString(if (type == 0) R.string.setting_finger_print_setting else R.string.login_page_title)
        mTvOtherLoginType.visibility = if (type == 0) View.GONE else View.VISIBLE
        ivBtnLeft.onClick { finish() }
        mTvOtherLoginType.onClick {
            // Type 2 just closes this screen; any other type opens LoginActivityNew.
            if (type == 2) finish() else LoginActivityNew.launch(this)
        }
    }

    override fun onResume() {
        super.onResume()
        authenticate()
    }

    override fun onPause() {
        cancellationSignal?.cancel()
        super.onPause()
    }

    private fun authenticate() {
        cancellationSignal = CancellationSignal()
        // Passes no crypto object, flags 0 and no handler; the cancellation signal is what lets
        // onPause stop the check.
        FingerprintManagerCompat.from(this).authenticate(null, 0, cancellationSignal,
            object : FingerprintManagerCompat.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                    if (type == 0) {
                        Bus.send(OpenFingerprintEvent())
                        finish()
                    } else {
                        presenter.loginWithFingerprint()
                    }
                }

                override fun onAuthenticationFailed() {
                    // A non-matching finger only updates the tip while the check goes on
                    // listening.
                    mTvFingerprintTip.text = getString(R.string.login_finger_print_not_match)
                }

                override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                    // Errors are also ignored once the screen is finishing, so no text is set on a
                    // closing screen.
                    if (!isFinishing && errMsgId != 5) { // 5: cancelled by this screen
                        mTvFingerprintTip.text = errString
                    }
                }
            }, null)
    }

    override fun showGateway(gateway: GatewayBean) {
        // Marks the app as logged in, stamps the request time, and stores the gateway data and the
        // hs login flag (true only for "yes"); it then posts LoginSuccessEvent before closing.
        MMKVManager.setAppLogin(true)
        MMKVManager.setLastRequestTime()
        MMKVManager.putGateWayData(gateway)
        MMKVManager.setHsLogin("yes" == gateway.ext.hsLoginStatus)
        Bus.send(LoginSuccessEvent())
        finish()
    }

    override fun showGatewayError(message: String) {
        // The screen stays open, with the message in the tip line as well as in the toast.
        AppUtils.showShortToast(message)
        mTvFingerprintTip.text = message
    }

    companion object {
        fun start(context: Context, type: Int) {
            val intent = Intent(context, FingerprintActivity::class.java).putExtra("type", type)
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
