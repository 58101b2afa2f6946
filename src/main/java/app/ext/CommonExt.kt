/*
 * Helpers for the app's screens, written as Kotlin extension functions. They cover view visibility
 * and clicks (including throttled clicks), keeping a button's enabled state in step with input,
 * RxJava 1 threading, loading pages into a BaseQuickAdapter, dp conversion, and image loading
 * passed on to ImageLoader. Work is subscribed off the main thread and results arrive on the main
 * thread, sometimes tied to a lifecycle. Most execute-style names just forward to the three
 * execute overloads, so the scheduler rules live only there. The one shared state is the
 * application context used by dpToPx, which must exist before any conversion.
 */
package app.ext

import android.content.res.Resources
import android.text.TextUtils
import android.util.Patterns
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import app.net.rx.ExtractBooleanFunc
import app.net.rx.ExtractDataFunc
import app.net.rx.BaseSubscriber
import app.ui.helper.EmptyTextWatcher
import app.util.ImageLoader
import app.util.NumberUtils2
import com.brilanor.dxb.base.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.header.MaterialHeader
import com.trello.rxlifecycle.LifecycleProvider
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

/**
 * GONE frees the view's layout space, while setNotGone hides with INVISIBLE and keeps that space.
 */
fun View.setVisible(isVisible:Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

fun View.setNotGone(isVisible:Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

/**
 * throttleFirst lets the first click through and drops the rest inside the window. The
 * subscription is never disposed, so it lasts as long as RxView's listener stays on the view. A
 * later setOnClickListener replaces that listener.
 */
fun View.shakeProofClick( method: () -> Unit):View {
    // clicks within one second of the last handled click are ignored
    RxView.clicks(this).throttleFirst(1, TimeUnit.SECONDS).subscribe {
        method()
    }
    return this
}

fun View.shakeProofClickThreeSecond( method: () -> Unit):View {
    // clicks within three seconds of the last handled click are ignored
    RxView.clicks(this).throttleFirst(3, TimeUnit.SECONDS).subscribe {
        method()
    }
    return this
}

fun MaterialHeader.setStyle(){
    setColorSchemeResources(R.color._4C8DF7)
    setProgressBackgroundColorSchemeResource(R.color.white)
}

/**
 * Only Exception is caught, so an Error still propagates. After a failure the caller goes on as if
 * the call returned normally.
 */
fun invokeSafely(method: () -> Unit){
    try {
        method()
    }catch (exception: Exception){
        exception.printStackTrace()
    }
}

/**
 * Each BaseResp is flat-mapped through ExtractDataFunc, so the downstream sees whatever that
 * function emits in place of the wrapper.
 */
fun <T> Observable<BaseResp<T>>.convert(): Observable<T> {
    return flatMap(ExtractDataFunc())
}

fun <T> Observable<BaseResp<T>>.convertBoolean(): Observable<Boolean> {
    return flatMap(ExtractBooleanFunc())
}

/**
 * Page 1 replaces the list and leaves the load-more state alone. Later pages append. A null list
 * on a later page changes nothing and does not finish the load-more state. For example, page 3
 * with 7 items appends them and calls loadMoreEnd, while 10 items call loadMoreComplete.
 */
fun <T> BaseQuickAdapter<T, BaseViewHolder>.dealWithData(page: Int, data: List<T>?) {
    if (page == 1) {
        setNewData(data)
    } else {
        if (data != null) {
            addData(data)
            // a page with fewer than 10 items is the last one
            if (data.size < 10){
                loadMoreEnd()
            }else{
                loadMoreComplete()
            }
        }
    }
}

/**
 * applyDimension multiplies by the screen density and toInt truncates the result. For example, 1.5
 * dp at density 1.5 gives 2.25, which becomes 2 px.
 */
fun dpToPx( dp: Float): Int {
    val resources: Resources = BaseApplication.context.getResources()
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics
    ).toInt()
}

/**
 * The extension compiles to a static dpToPx(float), which would clash with the top-level function
 * on the JVM, so it gets its own JVM name.
 */
@JvmName("dpToPxOf")
fun Float.dpToPx(): Int = dpToPx(this)

/** The number in the text in one of NumberUtils2's formats (16 `#,##0.00`, 32 `0.00`, 64 `0.000` …). */
fun String.formatString(format: Int): String = NumberUtils2.formatString(this, format)

/**
 * The enabled state is recomputed on each text change. It stays unchanged until the first change
 * arrives.
 */
fun Button.enable(et: EditText, method: () -> Boolean) {
    et.addTextChangedListener(object : EmptyTextWatcher() {
        override fun onTextChanged(
            charSequence: CharSequence?,
            i: Int,
            i1: Int,
            i2: Int
        ) {
            this@enable.isEnabled = method()
        }
    }
    )
}

fun Button.enable(tv: TextView, method: () -> Boolean){
    tv.addTextChangedListener(object : EmptyTextWatcher() {
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            this@enable.isEnabled = method()
        }
    }
    )
}

/**
 * This sets the group's single checked-change listener, so it replaces any listener set earlier.
 */
fun Button.enable(rg: RadioGroup, method: () -> Boolean) {
    rg.setOnCheckedChangeListener { _, _ ->
        this@enable.isEnabled = method()
    }
}

/**
 * Work subscribes on the io scheduler and results arrive on the main thread. bindToLifecycle ends
 * the subscription when the provider reaches the matching end event.
 */
fun <T> Observable<out T>.execute(subscriber: BaseSubscriber<T>, lifecycleProvider: LifecycleProvider<*>) {
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(lifecycleProvider.bindToLifecycle())
        .subscribe(subscriber)
}

/**
 * No lifecycle is bound, so the stream runs until it completes or errors, even after the screen is
 * gone.
 */
fun <T> Observable<T>.execute(subscriber: Subscriber<T>) {
    subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(subscriber)
}

fun <T> Observable<T>.execute(subscriber: Action1<T>, lifecycleProvider: LifecycleProvider<*>) {
    subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(lifecycleProvider.bindToLifecycle())
        .subscribe(subscriber)
}

// execute under the other names and forms callers use (JvmName where a plain form would clash
// with the extension it calls)
@JvmName("executeObservable")
fun <T> execute(observable: Observable<out T>, subscriber: BaseSubscriber<T>, lifecycleProvider: LifecycleProvider<*>) =
    observable.execute(subscriber, lifecycleProvider)

@JvmName("executeObservableUnbound")
fun <T> execute(observable: Observable<T>, subscriber: Subscriber<T>) = observable.execute(subscriber)

/**
 * Same as execute with a BaseSubscriber; the other overload only swaps the argument order.
 */
fun <T> Observable<out T>.executeWithLifecycle(subscriber: BaseSubscriber<T>, lifecycleProvider: LifecycleProvider<*>) =
    execute(subscriber, lifecycleProvider)

fun <T> Observable<out T>.executeWithLifecycle(lifecycleProvider: LifecycleProvider<*>, subscriber: BaseSubscriber<T>) =
    execute(subscriber, lifecycleProvider)

@JvmName("executeWithLifecycleObservable")
fun <T> executeWithLifecycle(observable: Observable<out T>, subscriber: BaseSubscriber<T>, lifecycleProvider: LifecycleProvider<*>) =
    observable.execute(subscriber, lifecycleProvider)

fun <T> executeWithLifeCycle(observable: Observable<out T>, subscriber: BaseSubscriber<T>, lifecycleProvider: LifecycleProvider<*>) =
    observable.execute(subscriber, lifecycleProvider)

fun <T> executeWithProvider(observable: Observable<out T>, subscriber: BaseSubscriber<T>, lifecycleProvider: LifecycleProvider<*>) =
    observable.execute(subscriber, lifecycleProvider)

fun <T> subscribe(observable: Observable<out T>, subscriber: BaseSubscriber<T>, lifecycleProvider: LifecycleProvider<*>) =
    observable.execute(subscriber, lifecycleProvider)

fun <T> Observable<T>.executeWithAction(onNext: Action1<T>, lifecycleProvider: LifecycleProvider<*>) =
    execute(onNext, lifecycleProvider)

fun <T> Observable<T>.subscribeWithLifecycle(onNext: Action1<T>, lifecycleProvider: LifecycleProvider<*>) =
    execute(onNext, lifecycleProvider)

@JvmName("subscribeWithLifecycleObservable")
fun <T> subscribeWithLifecycle(observable: Observable<T>, onNext: Action1<T>, lifecycleProvider: LifecycleProvider<*>) =
    observable.execute(onNext, lifecycleProvider)

/**
 * Subscribes for side effects only. onError is implemented but empty, so a failure ends the stream
 * quietly rather than being rethrown as an unhandled error.
 */
fun <T> Observable<T>.executeCount() {
    subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Subscriber<Any>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {

            }

            override fun onNext(data: Any?) {

            }
        })
}

/**
 * matches() requires the whole string to fit Patterns.WEB_URL, so text with a URL inside other
 * words returns false.
 */
fun String.isUrl(): Boolean {
    return android.util.Patterns.WEB_URL.matcher(this).matches()
}

fun ImageView.loadUrl(url: String){
    ImageLoader.loadBitmap(context, url, this)
}

fun ImageView.loadImageFitCenter(url: String){
    ImageLoader.loadThumbnail(context, url, this)
}

fun ImageView.loadImageCenterCrop(url: String){
    ImageLoader.loadImage(context, url, this)
}

fun ImageView.loadUrlAsBg(url: String){
    ImageLoader.loadRounded(context, url, this)
}

fun ImageView.loadBgImageTopRound(url: String){
    ImageLoader.loadTopLeftRounded(context, url, this)
}

fun ImageView.loadBgImageHighPriority(url: String){
    ImageLoader.loadRoundedHighPriority(context, url, this)
}

fun ImageView.loadUrlAsBgWhiteError(url: String){
    ImageLoader.loadBackground(context, url, this)
}

fun ImageView.loadResource(res: Int){
    ImageLoader.loadResource(context, res, this)
}

/**
 * An empty url skips loading, and the view keeps whatever image it already shows.
 */
fun ImageView.loadUrlRound(url: String){
    if (!TextUtils.isEmpty(url)){
        ImageLoader.loadCircleAvatar(context, url, this)
    }
}

/**
 * Returns this so that calls can be chained on the same view.
 */
fun View.onClick( method: () -> Unit): View {
    setOnClickListener { method() }
    return this
}

fun View.onClick(listener: View.OnClickListener ): View {
    setOnClickListener(listener)
    return this
}

/** View.onClick(listener) under the name most screens call, as extension and plain function. */
fun View.onClick2(listener: View.OnClickListener): View = onClick(listener)

fun Button.enableWithEditText(et: EditText, method: () -> Boolean) = enable(et, method)

@JvmName("onClick2View")
fun onClick2(view: View, listener: View.OnClickListener): View = view.onClick(listener)

/**
 * The id is looked up among this view and its descendants. If nothing is found, the platform-typed
 * null makes the call throw. The returned view is this one, not the child.
 */
fun View.onClick( id:Int ,listener: View.OnClickListener): View {
    findViewById<View>(id).setOnClickListener(listener)
    return this
}
