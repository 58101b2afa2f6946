/*
 * Used as the function for an Rx retryWhen: on a ServerException it refreshes the gateway token,
 * saves it and lets the source subscribe again, up to maxRetry times, after which every error
 * becomes a BusinessException.
 */
package app.net.api

import app.exception.BusinessException
import app.exception.ServerException
import com.brilanor.dxb.base.net.data.GatewayBean
import com.brilanor.dxb.base.utils.MMKVManager
import com.trello.rxlifecycle.LifecycleProvider
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

/**
 * 重试处理
 */
class RetryWhenHandler(
    var maxRetry: Int,
    private val lifecycleProvider: LifecycleProvider<*>
) :
    Func1<Observable<out Throwable>, Observable<*>> {
    /**
     * Counts server errors for the whole life of this instance and is never reset, so every
     * resubscription of the chain shares one count.
     */
    private var retryCount = 0
    override fun call(observable: Observable<out Throwable>): Observable<*>? {
        return observable.flatMap { e ->
            if (e is ServerException) {
                retryCount++
                if (retryCount <= maxRetry) {
                    // 重新获取网关数据并保存
                    return@flatMap GatewayApi.instance.refreshTokenLogin()
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .compose(lifecycleProvider.bindToLifecycle<GatewayBean>())
                        .doOnNext { bean -> MMKVManager.putGateWayData(bean) }
                }
            }
            // With maxRetry 2, the third ServerException makes retryCount 3 and ends in
            // BusinessException; once past the limit, an error of any type ends that way.
            if (retryCount > maxRetry) {
                return@flatMap Observable.error<GatewayBean>(BusinessException())
            }
            Observable.error<GatewayBean>(e)
        }
    }
}
