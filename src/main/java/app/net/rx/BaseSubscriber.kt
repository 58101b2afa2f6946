/*
 * Rx subscriber tied to a BaseView2: it closes the wait dialog on completion and on error, then
 * routes errors by type to onApiError, to the view's loginInvalid or to onOtherError with a retry
 * message; subclasses supply onSuccess and the two error hooks.
 */
package app.net.rx

import app.exception.ApiException
import app.exception.BusinessException
import app.exception.TimeOutException
import app.mvp.view.BaseView2
import com.eightbitlab.rxbus.Bus
import com.brilanor.dxb.base.event.InvalidTokenEvent
import com.brilanor.dxb.base.event.SocketTimeOutEvent
import rx.Subscriber
import java.net.ConnectException
import java.net.SocketTimeoutException

abstract class BaseSubscriber<T>(
    private val baseView: BaseView2
) : Subscriber<T>() {

    /**
     * 发送登录失效事件
     */
    private fun postInvalidTokenEvent() {
        val event = InvalidTokenEvent()
        Bus.send(event)
    }

    /**
     * 发送超时事件
     * */
    private fun postSocketTimeoutEvent(){
        val event = SocketTimeOutEvent()
        Bus.send(event)
    }

    override fun onCompleted() {
        baseView.hideWaitDialog()
    }

    /**
     * The loading view is hidden only here, on error; onCompleted hides only the wait dialog.
     */
    override fun onError(e: Throwable) {
        baseView.hideWaitDialog()
        baseView.hideLoading()
        // A failure thrown inside onApiError is printed and dropped, so it does not leave the
        // error path.
        if (e is ApiException) { //接口请求成功，业务失败
            try {
                onApiError(e)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        } else if (e is BusinessException) { //登录失效
            baseView.loginInvalid()
        } else { //其它异常
            // A timeout gets the 请求超时请重试~ message; connect failures and all other errors get
            // 请求失败请重试~, each wrapped in TimeOutException.
            if (e is SocketTimeoutException) {
                onOtherError(TimeOutException("请求超时请重试~"))
            } else if (e is ConnectException) {
                onOtherError(TimeOutException("请求失败请重试~"))
            } else {
                onOtherError(TimeOutException("请求失败请重试~"))
            }
        }
    }

    override fun onNext(ex: T) {
        onSuccess(ex)
    }

    //调用成功回调
    abstract fun onSuccess(ex: T)

    //接口请求成功，业务失败
    abstract fun onApiError(e: ApiException)

    //接口无响应或者接口http异常
    abstract fun onOtherError(e: Throwable)
}
