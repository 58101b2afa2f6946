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
import app.net.rx.BaseFunc
import app.net.rx.BaseFuncBoolean
import app.net.rx.BaseSubscriber
import app.ui.helper.EmptyTextWatcher
import app.util.ImageLoader
import com.brilanor.dxb.base.R
import com.brilanor.dxb.base.common.BaseApplication
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smart.refresh.header.MaterialHeader
import app.ext.f_2
import d.s.a.b_2
import java.util.concurrent.TimeUnit
import l.h_2
import l.n_2
import l.p.e.a_2
import l.x.c_2

fun View.setVisible(isVisible:Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * INVISIBLE keeps the view's layout space, unlike setVisible.
 */
fun View.setNotGone(isVisible:Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

fun View.shakeProofClick( method: () -> Unit):View {
    // clicks within one second of the last handled click are ignored
    f_2.b(this).j5(1, TimeUnit.SECONDS).J4 {
        method()
    }
    return this
}

fun View.shakeProofClickThreeSecond( method: () -> Unit):View {
    // clicks within three seconds of the last handled click are ignored
    f_2.b(this).j5(3, TimeUnit.SECONDS).J4 {
        method()
    }
    return this
}

fun MaterialHeader.setStyle(){
    n(R.color._4C8DF7)
    p(R.color.white)
}

/**
 * Only Exception is caught. Errors such as OutOfMemoryError still propagate, and a caught failure
 * is printed without reaching the caller.
 */
fun invokeSafely(method: () -> Unit){
    try {
        method()
    }catch (exception: Exception){
        exception.printStackTrace()
    }
}

fun <T> h_2<BaseResp<T>>.convert(): h_2<T> {
    return w1(BaseFunc())
}

fun <T> h_2<BaseResp<T>>.convertBoolean(): h_2<Boolean> {
    return w1(BaseFuncBoolean())
}

/**
 * Page 1 replaces the list, even with null, and leaves load-more state untouched. Later pages
 * append. A null later page changes nothing, so the load-more footer keeps its current state.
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
 * The result is truncated, not rounded. At density 2.0, 1.5dp gives 3px, but at density 1.0, 0.4dp
 * gives 0px.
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
 * The button is only re-evaluated on a text change, so its initial state stays as set elsewhere
 * until the first edit. Each call adds another watcher.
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
 * This replaces any checked-change listener already on the group.
 */
fun Button.enable(rg: RadioGroup, method: () -> Boolean) {
    rg.setOnCheckedChangeListener { _, _ ->
        this@enable.isEnabled = method()
    }
}

fun <T> h_2<T>.execute(subscriber: BaseSubscriber<T>, lifecycleProvider: b_2<*>) {
    M4(c_2.e())
        .Y2(a_2.a())
        .O(lifecycleProvider.bindToLifecycle())
        .H4(subscriber)
}

fun <T> h_2<T>.execute(subscriber: n_2<T>) {
    M4(c_2.f())
        .Y2(a_2.a())
        .H4(subscriber)
}

fun <T> h_2<T>.execute(subscriber: l.s.b_2<T>, lifecycleProvider: b_2<*>) {
    M4(c_2.f())
        .Y2(a_2.a())
        .O(lifecycleProvider.bindToLifecycle())
        .J4(subscriber)
}

/**
 * All results, completion and errors are discarded.
 */
fun <T> h_2<T>.executeCount() {
    M4(c_2.f())
        .Y2(a_2.a())
        .G4(object : n_2<Any>() {
            override fun onCompleted() {

            }

            override fun onError(e: Throwable?) {

            }

            override fun onNext(data: Any?) {

            }
        })
}

/**
 * The whole string must match, not just a substring.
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
 * An empty url loads nothing, so the view keeps whatever image it already shows.
 */
fun ImageView.loadUrlRound(url: String){
    if (!TextUtils.isEmpty(url)){
        ImageLoader.loadCircleAvatar(context, url, this)
    }
}

/**
 * This replaces any earlier click listener and returns the view for chaining.
 */
fun View.onClick( method: () -> Unit): View {
    setOnClickListener { method() }
    return this
}

fun View.onClick(listener: View.OnClickListener ): View {
    setOnClickListener(listener)
    return this
}

/**
 * If no child has this id, the lookup yields null and the call throws.
 */
fun View.onClick( id:Int ,listener: View.OnClickListener): View {
    findViewById<View>(id).setOnClickListener(listener)
    return this
}
