/*
 * Unwraps data from a BaseResp whose code is "200"; any other code becomes an ApiException
 * carrying code and msg.
 */
package app.net.rx

import com.brilanor.dxb.base.net.protocol.BaseResp
import app.exception.ApiException
import rx.Observable
import rx.functions.Func1

/**
 * 提取data数据
 */
class ExtractDataFunc<T>: Func1<BaseResp<out T>, Observable<T>> {
    override fun call(t: BaseResp<out T>): Observable<T> {
        if(t.code != "200"){
            return Observable.error(ApiException(t.code,t.msg))
        }
        return Observable.just(t.data)
    }
}
