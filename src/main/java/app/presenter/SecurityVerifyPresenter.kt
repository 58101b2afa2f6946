/*
 * Drives a device-binding screen: it sends an SMS code tagged "bindDevice", submits the code with
 * a country code to bind the device, and runs a 60-to-0 countdown on the main thread. Network
 * calls are skipped when checkNetwork fails, and their results reach the view as messages or bind
 * callbacks. The countdown's Subscription is kept so cancelCountDown can stop it. Unsubscribing,
 * or the SafeSubscriber that subscribe wraps finishing after the last tick, fires doOnUnsubscribe
 * and restores the button through view.showButton.
 */
package app.presenter

import app.exception.ApiException
import app.ext.executeWithLifecycle
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.SecurityVerifyView
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 *@ClassName SecurityVerifyPresenter
 */
class SecurityVerifyPresenter : BasePresenter<SecurityVerifyView>() {

    /**
     * Set by startCountDown and read by cancelCountDown; it stays null until the first countdown
     * starts.
     */
    private var countDownSubscription: Subscription? = null

    /**
     *提交绑定信息
     * @param verifyNo 验证码
     * @param countryCode 国家区号
     */
    fun submitBind(verifyNo: String, countryCode: String) {
        if (!checkNetwork()) return

        view.showWaitDialog()
        GatewayApi.instance.bindDevice(verifyNo, countryCode)
                .executeWithLifecycle(lifeCycleProvider, object : BaseSubscriber<BaseResp<EmptyBean>>(view) {
                    override fun onSuccess(t: BaseResp<EmptyBean>) {
                        view.bindSuccess(t.msg)
                    }

                    override fun onApiError(apiException: ApiException) {
                        // Server-side failures pass the server's message; transport or other
                        // failures get a fixed retry text instead.
                        view.bindFailed(apiException.retMessage)
                    }

                    override fun onOtherError(e: Throwable) {
                        view.bindFailed("绑定失败，请重试！")
                    }
                })
    }

    /**
     * 开始60倒计时
     */
    fun startCountDown() {
        // interval emits 0, 1, 2, … once a second, starting at once; the map turns tick n into 60
        // - n (tick 15 shows 45), and take(61) completes right after 0 is shown.
        countDownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .run {
                    //倒计时 60 到 0，共 61 个数
                    onBackpressureBuffer(60).map { long -> 60 - long }
                            .take(61).observeOn(AndroidSchedulers.mainThread())
                }.doOnSubscribe(view::showCountDownContent)
                .doOnUnsubscribe(view::showButton)
                .subscribe(object : Subscriber<Long>() {
                    // Completion and errors need no handling here, because restoring the view
                    // happens in doOnUnsubscribe.
                    override fun onCompleted() {
                    }

                    override fun onError(e: Throwable?) {
                    }

                    // Each shown value requests exactly one more tick, so ticks are pulled one at
                    // a time; onBackpressureBuffer(60) holds ticks that arrive before they are
                    // requested.
                    override fun onNext(index: Long) {
                        view.showCountNum(index)
                        //继续申请新事；
                        request(1)
                    }

                    // Without this first request(1), no tick would be delivered, because later
                    // requests come only from onNext.
                    override fun onStart() {
                        super.onStart()
                        //申请第一个事件；
                        request(1)
                    }
                })
    }

    /**
     * 发送短信验证码
     */
    fun sendVerifyCode(phone: String, countryCode: String) {
        if (!checkNetwork()) return

        view.showWaitDialog()
        GatewayApi.instance.sendSms("bindDevice", phone, countryCode).executeWithLifecycle(lifeCycleProvider,
                object : BaseSubscriber<BaseResp<EmptyBean>>(view) {
                    override fun onSuccess(t: BaseResp<EmptyBean>) {
                        // A response whose code is not "200" shows nothing at all.
                        if (t.code == "200") {
                            view.showMessage("验证码发送成功！")
                        }
                    }

                    override fun onApiError(apiException: ApiException) {
                        view.showMessage(apiException.retMessage)
                    }

                    override fun onOtherError(e: Throwable) {
                        // e.message may be null, so the view can receive a null message.
                        view.showMessage(e.message)
                    }
                })
    }

    /**
     * 取消倒计时
     */
    fun cancelCountDown() {
        // The comparison is false when the field is null, so cancelling before any countdown does
        // nothing; unsubscribing fires doOnUnsubscribe, which shows the button again.
        if (countDownSubscription?.isUnsubscribed == false) {
            countDownSubscription!!.unsubscribe()
        }
    }
}
