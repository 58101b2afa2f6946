/*
 * Works like BaseSubscriber but with no view: errors go to onApiError or onOtherError, a
 * BusinessException is dropped without a call, and onCompleted is left for subclasses to
 * implement.
 */
package app.net.rx

import app.exception.ApiException
import app.exception.BusinessException
import app.exception.TimeOutException
import rx.Subscriber
import java.net.ConnectException
import java.net.SocketTimeoutException

abstract class SimpleSubscriber<T> : Subscriber<T>() {

    override fun onError(e: Throwable) {
        if (e is ApiException) { //接口请求成功，业务失败
            try {
                onApiError(e)
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        } else if (e is BusinessException) {
            // 登录失效时不做处理
        } else { //其它异常
            // Every error that is neither an API nor a login error reaches onOtherError as a
            // TimeOutException; only a SocketTimeoutException gets the timeout wording.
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
