/*
 * Runs a 60-second resend countdown and sends the SMS code and identity check through GatewayApi.
 * startCountdown stores its subscription so that cancelCountdown can stop it. The view's button is
 * disabled when the countdown subscribes and enabled again when it unsubscribes, whether it ran
 * out or was cancelled. The network calls check connectivity and show a wait dialog, then send
 * replies with code "200" to the view's success callbacks and everything else to showMessage.
 */
package app.presenter

import app.exception.ApiException
import app.ext.executeWithLifecycle
import app.mvp.BasePresenter
import app.mvp.view.BaseView2
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.data.SetTradePWDStepOneEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import java.util.concurrent.TimeUnit

class VerifyCodePresenter : BasePresenter<VerifyCodePresenter.VerifyCodeView>() {

    /**
     * Holds the running countdown so cancelCountdown can unsubscribe it; it stays null until
     * startCountdown first runs.
     */
    private var subscription: Subscription? = null

    interface VerifyCodeView : BaseView2 {
        fun disEnableBtn() // disable the button when start countdown
        fun enableBtn() // enable the button when stop countdown
        fun showCountNum(num: Long) // show countdown number
        fun sendSmsSuccess(msg: String)
        fun onResetTokenReceived(token: String?)
    }

    fun startCountdown() {
        // Ticks start at 0 at once and then come every second. take(61) keeps ticks 0 to 60, which
        // CountdownMapper turns into 60 down to 0, and completion unsubscribes, which calls
        // enableBtn. observeOn puts the view updates on the main thread, and the buffer holds up
        // to 60 ticks while the subscriber asks for them one at a time.
        subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer(60)
                .map(CountdownMapper)
                .take(61)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(view::disEnableBtn)
                .doOnUnsubscribe(view::enableBtn)
                .subscribe(object : Subscriber<Long>() {
                    override fun onStart() {
                        super.onStart()
                        // Without this first request the subscriber would receive no ticks, since
                        // every later request is made from onNext.
                        request(1)
                    }

                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                    }

                    override fun onNext(num: Long) {
                        view.showCountNum(num)
                        // request items one at a time
                        request(1)
                    }
                })
    }

    fun sendSmsCode(phone: String, countryCode: String) {
        if (!checkNetwork()) return
        view.showWaitDialog()
        GatewayApi.instance.sendSms("login", phone, countryCode)
                .executeWithLifecycle(object : BaseSubscriber<BaseResp<EmptyBean>>(view) {
                    override fun onApiError(apiException: ApiException) {
                        view.showMessage(apiException.retMessage)
                    }

                    override fun onOtherError(e: Throwable) {
                        view.showMessage("请求失败请重试!")
                    }

                    override fun onSuccess(t: BaseResp<EmptyBean>) {
                        if (t.code == "200") {
                            view.sendSmsSuccess(t.msg)
                        } else {
                            view.showMessage(t.msg)
                        }

                    }
                }, lifecycleProvider)
    }

    fun verifyIdentity(phoneNo: String, countryCode: String, smscode: String, email: String, identityNo: String) {
        if (!checkNetwork()) return
        view.showWaitDialog()
        GatewayApi.instance.setTradePasswordStepOne(phoneNo, countryCode, smscode, email, identityNo)
                .executeWithLifecycle(object : BaseSubscriber<BaseResp<SetTradePWDStepOneEntity>>(view) {
                    override fun onApiError(apiException: ApiException) {
                        view.showMessage(apiException.retMessage)
                    }

                    override fun onOtherError(e: Throwable) {
                        view.showMessage("系统请求错误，请稍后再试")
                    }

                    override fun onSuccess(t: BaseResp<SetTradePWDStepOneEntity>) {
                        if (t.code == "200") {
                            // The token is read from data and is null when the reply carries no
                            // data.
                            view.onResetTokenReceived(t.data?.reset_trd_pwd_token)
                        } else {
                            view.showMessage(t.msg)
                        }

                    }

                }, lifecycleProvider)
    }

    fun cancelCountdown() {
        // Does nothing if no countdown was started or if it has already finished.
        subscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    object CountdownMapper : Func1<Long, Long> {
        override fun call(t: Long): Long {
            // Maps a tick index to the seconds left: tick 0 gives 60 and tick 60 gives 0.
            return 60 - t
        }
    }
}
