/*
 * Verifies and initialises a trade password through the gateway, running each request on the IO
 * scheduler and delivering results on the main thread. Each request's Subscription is stored in
 * its own field, and cancelRequests unsubscribes whichever ones are still active. A successful
 * verification records the current time with BaseApplication.setStartTime before notifying the
 * view. Error codes "991" and "990" are handled differently in the two calls; other API errors
 * show the server message, or a default text when it is empty.
 */
package app.presenter

import android.text.TextUtils
import app.exception.ApiException
import app.ext.SuccessResult
import app.ext.VoidResult
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import app.ui.dialog.MessageUtil
import com.brilanor.dxb.base.BaseApp
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.data.EmptyBean
import com.brilanor.dxb.base.net.data.InitTradePasswordBean
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.activity.LoginActivityNew
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * @ClassName: TradePasswordPresenter
 * @Description: 交易密码相关接口
 */
class TradePasswordPresenter : BasePresenter<TradePasswordView2>() {
    /**
     * Holds only the latest verification request, since each verifyTradePassword call overwrites
     * it; cancelRequests can reach that one alone.
     */
    private var verifySubscription: Subscription? = null
    private var initSubscription: Subscription? = null

    /**
     * 验证交易密码
     */
    fun verifyTradePassword(tradePwd: String, hsFundAccount: String) {
        if (!checkNetwork()) return

        view.showWaitDialog()
        verifySubscription = GatewayApi.instance.checkTradePassword(tradePwd, hsFundAccount)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<BaseResp<EmptyBean>>(view) {
                override fun onSuccess(t: BaseResp<EmptyBean>) {
                    // The time is stored before onVerifySuccess, so it is already set when the
                    // view reacts.
                    BaseApplication.setStartTime(System.currentTimeMillis())
                    view.onVerifySuccess()
                }

                override fun onApiError(apiException: ApiException) {
                    // "991" relaunches LoginActivityNew from the current activity with "login" and
                    // true; "990" shows a type-2 toast; any other code shows retMessage, or the
                    // default text when retMessage is null or empty.
                    when {
                        "991" == apiException.retCode -> {
                            LoginActivityNew.launcher.launch(BaseApp.getInstance().currentActivity, "login", true)
                        }
                        "990" == apiException.retCode -> {
                            MessageUtil.ToastHelper.show(2, apiException.retMessage, true)
                        }
                        else -> {
                            //交易密码验证失败
                            view.showMessage(if (TextUtils.isEmpty(apiException.retMessage)) "交易密码验证失败" else apiException.retMessage)
                        }
                    }
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage(e.message)
                }
            })
    }

    /**
     * 初始化交易密码
     */
    fun initTradePassword(password: String) {
        if (!checkNetwork()) return

        view.showWaitDialog()
        initSubscription = GatewayApi.instance.resetTradePassword(password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseSubscriber<BaseResp<InitTradePasswordBean>>(view) {
                override fun onSuccess(t: BaseResp<InitTradePasswordBean>) {
                    // If the code is not "200" or data is null, the view gets no callback and only
                    // the BaseSubscriber handling applies.
                    if (t.code == "200" && t.data != null) {
                        view.showTradePasswordInfo(t.data!!)
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    // Here "991" and "990" both just show a type-0 toast, with no login relaunch
                    // as in verification.
                    when {
                        "991" == apiException.retCode -> {
                            MessageUtil.ToastHelper.show(0, apiException.retMessage, false)
                        }
                        "990" == apiException.retCode -> {
                            MessageUtil.ToastHelper.show(0, apiException.retMessage, false)
                        }
                        else -> {
                            //交易密码验证失败
                            view.showMessage(if (TextUtils.isEmpty(apiException.retMessage)) "交易密码验证失败" else apiException.retMessage)
                        }
                    }
                }

                override fun onOtherError(e: Throwable) {
                    // e.message may be null, so the view can receive a null message.
                    view.showMessage(e.message)
                }
            })
    }

    /**
     * Each let block evaluates to VoidResult or SuccessResult(Unit), but the value is discarded;
     * the only effect is unsubscribing active requests, and null fields are skipped.
     */
    fun cancelRequests() {
        verifySubscription?.let {
            if (it.isUnsubscribed) {
                VoidResult
            } else {
                it.unsubscribe()
                SuccessResult(Unit)
            }
        }

        initSubscription?.let {
            if (it.isUnsubscribed) {
                VoidResult
            } else {
                it.unsubscribe()
                SuccessResult(Unit)
            }
        }
    }
}
