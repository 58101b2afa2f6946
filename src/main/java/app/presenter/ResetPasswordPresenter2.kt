/*
 * Drives a reset-password screen. sendSmsCode requests a code under the purpose "resetpwd",
 * startCountdown runs a 60-second on-screen timer, and submitResetPassword verifies the phone
 * number and code. The timer uses RxJava 1 and is kept in subscription so that cancelCountdown can
 * stop it. startCountdown replaces the stored Subscription, so cancelCountdown reaches only the
 * most recently started timer.
 */
package app.presenter

import app.exception.ApiException
import app.ext.executeWithProvider
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.data.ResetLocalPasswordBeanOne
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.ResetPasswordView
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class ResetPasswordPresenter2 : BasePresenter<ResetPasswordView>() {

    /**
     * Holds the only reference to the running countdown; it stays null until startCountdown first
     * runs.
     */
    private var subscription: Subscription? = null

    fun startCountdown() {
        // interval emits 0, 1, 2 and so on each second, starting immediately. map turns these into
        // 60, 59, …, 0, and take(61) stops after 0, so 61 values are shown over 60 seconds. The
        // button is disabled on subscribe and re-enabled only on completion. Cancelling early
        // never reaches doOnCompleted, so enableBtn is not called on that path.
        subscription = rx.Observable.interval(0, 1, TimeUnit.SECONDS)
            .onBackpressureBuffer(60)
            .map { long -> 60 - long }
            .take(61)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(view::disEnableBtn)
            .doOnCompleted(view::enableBtn)
            .subscribe(object : Subscriber<Long>() {
                // Requesting one item in onStart and again in each onNext pulls ticks one at a
                // time. onBackpressureBuffer(60) holds up to 60 pending ticks while the main
                // thread lags.
                override fun onStart() {
                    super.onStart()
                    request(1)
                }

                override fun onCompleted() = Unit

                // Errors are swallowed here, and doOnCompleted does not run on error, so an error
                // leaves the button disabled.
                override fun onError(e: Throwable?) = Unit

                override fun onNext(t: Long) {
                    view.showCountNum(t)
                    request(1)
                }
            })
    }

    fun submitResetPassword(phoneNo: String, smscode: String, countryCode: String) {
        if (!checkNetwork()) {
            return
        }
        view.showWaitDialog()
        executeWithProvider(
            GatewayApi.instance.verifyResetPasswordCode(phoneNo, smscode, countryCode),
            object : BaseSubscriber<BaseResp<ResetLocalPasswordBeanOne>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.onNextFailed(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage(e.message)
                }

                override fun onSuccess(t: BaseResp<ResetLocalPasswordBeanOne>) {
                    // Success here depends only on data being non-null; t.code is not checked,
                    // unlike the other requests.
                    if (t.data != null) {
                        view.onNextSuccess(t.data!!)
                    } else {
                        view.onNextFailed(t.msg)
                    }
                }
            }, lifeCycleProvider
        )
    }

    /**
     * 获取验证码
     */
    fun sendSmsCode(phone: String, countryCode: String) {
        if (!checkNetwork()) {
            return
        }
        view.showWaitDialog()
        executeWithProvider(
            GatewayApi.instance.sendSms("resetpwd", phone, countryCode),
            object : BaseSubscriber<BaseResp<EmptyBean>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.showMessage(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage(e.message)
                }

                override fun onSuccess(t: BaseResp<EmptyBean>) {
                    // Only a "200" response shows t.msg; any other code shows nothing. This method
                    // does not start the countdown.
                    if (t.code == "200") {
                        view.showMessage(t.msg)
                    }
                }

            }, lifeCycleProvider
        )
    }

    /**
     * Safe to call before any countdown has started, because the field is null then, and calling
     * it again after the timer has been unsubscribed does nothing.
     */
    fun cancelCountdown() {
        subscription?.let {
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }
    }
}
