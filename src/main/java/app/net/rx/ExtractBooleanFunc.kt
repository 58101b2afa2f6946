/*
 * Maps a BaseResp to true when its code is "200" and otherwise to an ApiException with its code
 * and msg; data is never read, so the response type can be Void.
 */
package app.net.rx

import com.brilanor.dxb.base.net.protocol.BaseResp
import app.exception.ApiException
import rx.Observable
import rx.functions.Func1

/**
 * 接口只想要返回一个Boolean，却又不得不返回一个对象。于是，这里就提取出了一个Boolean。
 * 这样接口就能这样直接写：
 *   @POST("foo/bar")
 *   Observable<BaseResp<Void>> fooBar();
 */
class ExtractBooleanFunc<T> : Func1<BaseResp<out T>, Observable<Boolean>> {
    override fun call(t: BaseResp<out T>): Observable<Boolean> {
        if(t.code == "200"){
            return Observable.just(true)
        }
        return Observable.error(ApiException(t.code,  t.msg))
    }
}
