/*
 * Drives a login screen through LoginView with an SMS resend countdown and gateway requests for
 * login, country codes and two kinds of SMS codes. Each request method returns silently when
 * checkNetwork() fails. Otherwise it hands a GatewayApi observable and a BaseSubscriber to
 * executeWithLifecycle with lifeCycleProvider, and the subscriber maps API errors, other errors
 * and success onto view callbacks. The countdown's Subscription is kept in a field so that
 * stopCountdown can cancel it after startCountdown has run.
 */
package app.presenter

import app.exception.ApiException
import app.ext.executeWithLifecycle
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import app.ui.dialog.MessageUtil
import com.brilanor.dxb.base.net.data.CountryCodeBean
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.data.GatewayBean
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.LoginView
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class LoginPresenter : BasePresenter<LoginView>() {

    /**
     * Holds only the latest countdown; calling startCountdown again overwrites it, so
     * stopCountdown reaches only the newest one.
     */
    private var countdownSubscription: Subscription? = null

    /**
     * take(61) ends the stream after the tick mapped to 0. doOnCompleted sits after observeOn, so
     * enableBtn runs on the main thread, while disEnableBtn runs on whichever thread subscribes.
     */
    fun startCountdown() {
        // 60 秒倒计时：依次发出 60 到 0
        countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .onBackpressureBuffer(60)
                .map(CountdownMapper())
                .take(61)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(ActionWrapper(function = view::disEnableBtn))
                .doOnCompleted(ActionWrapper(function = view::enableBtn))
                .subscribe(object : Subscriber<Long>() {
                    // The subscriber pulls one value at a time, here and after each onNext;
                    // onBackpressureBuffer holds up to 60 ticks not yet requested.
                    override fun onStart() {
                        super.onStart()
                        request(1)
                    }

                    override fun onError(e: Throwable?) {}
                    override fun onCompleted() {}
                    override fun onNext(t: Long) {
                        showCount(t)
                        request(1)
                    }

                    private fun showCount(t: Long) {
                        view.showCountNum(t)
                    }
                })
    }

    // 将已经过的秒数转换为剩余秒数
    private class CountdownMapper : rx.functions.Func1<Long, Long> {
        /**
         * Example: t = 15 shows 45, and t = 60 gives 0, the last value take(61) lets through.
         */
        override fun call(t: Long): Long = 60 - t
    }

    fun login(
        userName: String,
        countryCode: String,
        passWord: String,
        login_type: String
    ) {
        if (!checkNetwork()) {
            return
        }

        view.showWaitDialog()
        executeWithLifecycle(
            GatewayApi.instance.loginWithCountry(userName, countryCode, passWord, login_type),
            object : BaseSubscriber<GatewayBean>(view) {
                override fun onSuccess(gatewayBean: GatewayBean) {
                    view.onLoginSuccess(gatewayBean)
                }

                // retCode "991" is shown as a toast instead of going through onLoginFailed, so the
                // view's failure handling is skipped for that code.
                override fun onApiError(apiException: ApiException) {
                    if ("991" == apiException.retCode) {
                        MessageUtil.ToastHelper.showToast(0, apiException.retMessage, false)
                    } else {
                        view.onLoginFailed(apiException.retMessage)
                    }
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage(e.message)
                }
            },
            lifeCycleProvider)
    }

    /**
     * No wait dialog, and both error callbacks are empty, so a failed load or a reply without data
     * leaves the view unchanged.
     */
    fun loadCountryCodes() {
        if (!checkNetwork()) {
            return
        }
        executeWithLifecycle(GatewayApi.instance.getCountryCodes(),
            object : BaseSubscriber<BaseResp<CountryCodeBean>>(view) {
                override fun onApiError(apiException: ApiException) {
                }

                override fun onSuccess(t: BaseResp<CountryCodeBean>) {
                    if (null != t.data) {
                        view.getCountryInfoSuccess(t.data!!)
                    }
                }

                override fun onOtherError(e: Throwable) {
                }

            }, lifeCycleProvider)

    }

    /**
     * Every outcome goes through sendSmsSuccess: API errors pass retMessage and other failures a
     * fixed retry text, so only the message differs.
     */
    fun sendLoginSms(phone: String, countryCode: String) {
        if (!checkNetwork()) {
            return
        }

        view.showWaitDialog()
        executeWithLifecycle(GatewayApi.instance.sendSms("login", phone, countryCode),
            object : BaseSubscriber<BaseResp<EmptyBean>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.sendSmsSuccess(apiException.retMessage)
                }

                override fun onSuccess(resp: BaseResp<EmptyBean>) {
                    view.sendSmsSuccess(resp.msg)
                }

                override fun onOtherError(e: Throwable) {
                    view.sendSmsSuccess("请求失败请重试!")
                }

            }, lifeCycleProvider)
    }


    /**
     * Uses the "bindDevice" SMS type and, unlike sendLoginSms, shows no wait dialog and maps both
     * error kinds to bindDeviceSendSmsFailed.
     */
    fun sendBindDeviceSms(phone: String, countryCode: String) {
        if (!checkNetwork()) {
            return
        }
        executeWithLifecycle(GatewayApi.instance.sendSms("bindDevice", phone, countryCode),
            object : BaseSubscriber<BaseResp<EmptyBean>>(view) {
                override fun onApiError(apiException: ApiException) {
                    view.bindDeviceSendSmsFailed()
                }

                override fun onSuccess(resp: BaseResp<EmptyBean>) {
                    view.bindDeviceSendSmsSuccess()
                }

                override fun onOtherError(e: Throwable) {
                    view.bindDeviceSendSmsFailed()
                }

            }, lifeCycleProvider)
    }

    /**
     * Does nothing if no countdown has started. Unsubscribing does not fire doOnCompleted, so
     * enableBtn is not called on this path.
     */
    fun stopCountdown() {
        if (null != countdownSubscription) {
            if (!countdownSubscription!!.isUnsubscribed) {
                countdownSubscription!!.unsubscribe()
            }
        }
    }

}
