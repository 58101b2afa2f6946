/*
 * Shows one market snapshot row: a trend icon and three text views holding the price, the change
 * and the change rate. setData builds the values from a QuerySnapshotEntity and picks the rising
 * or falling style from the sign of the change. updateContent takes ready-made strings and an
 * explicit trend instead. Both go through findViewCached, which keeps the looked-up child views in
 * a lazily created map until clearCache empties it.
 */
package com.brilanor.dxb.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.NumberUtils2
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.QuerySnapshotEntity
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.jvm.JvmOverloads

class MainItemDarkPoolTopView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_dark_pool_top_view, this)
    }

    private fun calcChangeRate(currentPrice: String, previousPrice: String): BigDecimal {
        val safeCurrent = BigDecimal(NumberUtils2.formatString(currentPrice, 64))
        val safePrevious = BigDecimal(NumberUtils2.formatString(previousPrice, 64))

        val hundred = BigDecimal("100")
        val zero = BigDecimal("0")
        return if (safePrevious.toDouble() <= 0) {
            // 避免除零异常
            zero.setScale(2, RoundingMode.HALF_UP)
        } else {
            safeCurrent.subtract(safePrevious)
                .multiply(hundred)
                .divide(safePrevious, RoundingMode.HALF_EVEN)
                .setScale(2, RoundingMode.HALF_UP)
        }
    }

    /**
     * Sets the icon and one shared colour on all three text views: _DD4B40 with the rising icon,
     * or _46A545 with the falling icon.
     */
    private fun setTrendStyle(isUpTrend: Boolean) {
        val statusColor: Int
        if (isUpTrend) {
            statusColor = resources.getColor(R.color._DD4B40)
            findViewCached<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ico_rising)
        } else {
            statusColor = resources.getColor(R.color._46A545)
            findViewCached<ImageView>(R.id.iv_status).setImageResource(R.mipmap.ico_falling)
        }
        // 设置所有相关 TextView 的颜色
        findViewCached<TextView>(R.id.tv_first).setTextColor(statusColor)
        findViewCached<TextView>(R.id.tv_second).setTextColor(statusColor)
        findViewCached<TextView>(R.id.tv_third).setTextColor(statusColor)
    }

    /**
     * Applies the style before the text and does not format anything, so callers must supply
     * finished strings such as signs and percent marks themselves.
     */
    fun updateContent(isUpTrend: Boolean, first: String, second: String, third: String) {
        setTrendStyle(isUpTrend)

        // 更新文本内容
        findViewCached<TextView>(R.id.tv_first).text = first
        this.findViewCached<TextView>(R.id.tv_second).text = second
        this.findViewCached<TextView>(R.id.tv_third).text = third
    }

    @SuppressLint("SetTextI18n")
    fun setData(querySnapshotEntity: QuerySnapshotEntity) {
        // Both values below are read as BigDecimal, so the formatted strings must parse as
        // numbers, apart from the literal "NaN", which is replaced by "0".
        findViewCached<TextView>(R.id.tv_first).text = NumberUtils2.formatString(querySnapshotEntity.curPrice, 64)
        val priceChange = if (querySnapshotEntity.riseFall != "NaN") {
            BigDecimal(NumberUtils2.formatString(querySnapshotEntity.riseFall, 64))
        } else {
            BigDecimal(NumberUtils2.formatString("0", 64))
        }
        val rate = if (querySnapshotEntity.rfRatio != "NaN") {
            BigDecimal(NumberUtils2.formatString(querySnapshotEntity.rfRatio, 32))
        } else {
            BigDecimal(NumberUtils2.formatString("0", 32))
        }
        // Made visible again on every call, since setData always sets an icon.
        findViewCached<ImageView>(R.id.iv_status).setVisibility(VISIBLE)
        // A zero change goes into the rising branch, so it is shown with a plus sign and the
        // _DD4B40 colour.
        if(priceChange >= BigDecimal.ZERO){
            findViewCached<ImageView>(R.id.iv_status).setImageResource(R.drawable.ico_rising)
            // A positive riseFall of 1.25 with an rfRatio of 0.8 is shown as "+1.25" and "+0.8%".
            // In the falling branch, BigDecimal's own minus sign shows instead, for example
            // "-1.25" and "-0.8%".
            findViewCached<TextView>(R.id.tv_second).text = "+$priceChange"
            findViewCached<TextView>(R.id.tv_second).setTextColor(resources.getColor(R.color._DD4B40))
            findViewCached<TextView>(R.id.tv_first).setTextColor(resources.getColor(R.color._DD4B40))
            findViewCached<TextView>(R.id.tv_third).setTextColor(resources.getColor(R.color._DD4B40))
            findViewCached<TextView>(R.id.tv_third).text = "+$rate%"
        }else{
            findViewCached<ImageView>(R.id.iv_status).setImageResource(R.drawable.ico_falling)
            findViewCached<TextView>(R.id.tv_second).text = priceChange.toString()
            findViewCached<TextView>(R.id.tv_second).setTextColor(resources.getColor(R.color._46A545))
            findViewCached<TextView>(R.id.tv_first).setTextColor(resources.getColor(R.color._46A545))
            findViewCached<TextView>(R.id.tv_third).setTextColor(resources.getColor(R.color._46A545))
            findViewCached<TextView>(R.id.tv_third).text = rate.toString() + "%"
        }
    }

    /**
     * 清理视图缓存（可选）
     */
    fun clearCache() {
        // After clearing, the next lookup of each id goes back through findViewById; the call does
        // nothing if no lookup has happened yet.
        viewCache?.clear()
    }

    private var viewCache: HashMap<Int, View>? = null
    /**
     * Looks up each id only once and serves it from the map afterwards. The id must exist in the
     * inflated layout, because the final non-null assertion throws if findViewById found nothing.
     */
    fun <T : View> findViewCached(id: Int): T {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // The cast is unchecked, so asking for an id with the wrong view type fails where the
        // caller uses the result, not here.
        var view: T? = viewCache!![id] as? T
        if (view == null) {
            view = findViewById<T>(id)
            viewCache!![id] = view
        }
        return view!!
    }
}
