/*
 * Hosts four trading pages in a ViewPager, with a row of radio buttons acting as tabs, all driven
 * by a PositionListDataWrapper passed in the launch intent. initData loads the tab drawables and
 * copies tradeType, positionEntity and fundCode out of the wrapper. initView then builds or reuses
 * the fragments, wires the clicks and the page listener, and selects the starting page. Tabs and
 * pager stay in step both ways: clicks set the pager and call selectTab, swipes reach selectTab
 * through onPageSelected, and a TradeSuccessEvent jumps to the day-commission page. Network
 * callbacks arrive only between onResume and onPause.
 */
package com.brilanor.dxb.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.RadioButton

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import app.ext.onClick2
import app.presenter.AssetPresenter
import app.ui.marker.PositionHandler
import app.quote.socket.SocketManager
import app.callback.ActionCallback

import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.event.TradeSuccessEvent
import com.brilanor.dxb.ui.fragment.ConditionOrderFragment
import com.brilanor.dxb.ui.fragment.DayCommissionFragment
import com.brilanor.dxb.ui.fragment.SellOutFragment
import com.brilanor.dxb.ui.fragment.TransactionRecordFragment
import com.brilanor.dxb.utils.networkmonitor.NetStateChangeReceiver

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus

import java.io.Serializable

import kotlinx.android.synthetic.main.activity_trade.*

class TradeActivity : BaseMvpActivity<AssetPresenter>(), PositionHandler,
    View.OnClickListener, ActionCallback {

    // Set in initData from the intent and read with !! afterwards; it is handed whole to
    // SellOutFragment.
    private var positionListDataWrapper: PositionListDataWrapper? = null

    // Starting tab, taken from the wrapper. TAB_DEFAULT is not a pager page, so both selectTab and
    // the initial currentItem map it to TAB_SELL_OUT.
    private var tradeType: Int = TAB_SELL_OUT

    // Set by onPrimaryAction and cleared by onSecondaryAction, so the socket reconnects at most
    // once per recorded disconnect.
    private var networkDisconnected = false

    // Bottom drawable for the selected tab. Because it is lateinit, selectTab throws if it runs
    // before loadDrawables.
    private lateinit var blueDrawable: Drawable


    private lateinit var whiteDrawable: Drawable

    // Pages in tab order, so each list index equals its TAB_ constant. The adapter shares this
    // list by reference.
    private val fragments = ArrayList<Fragment>()

    private lateinit var mVpAdapter: VpAdapter

    private var fundCode: String = ""

    private var positionEntity: PositionListEntity? = null

    companion object {

        /**
         * TabIndex
         *
         * @property TAB_SELL_OUT             卖出
         * @property TAB_DAY_COMMISSION       当日委托
         * @property TAB_CONDITION_ORDER      条件委托
         * @property TAB_TRANSACTION_RECORD   交易记录
         * @property TAB_DEFAULT              默认TAB为[TAB_SELL_OUT]
         */
        const val TAB_SELL_OUT = 0x00
        const val TAB_DAY_COMMISSION = 0x01
        const val TAB_CONDITION_ORDER = 0x02
        const val TAB_TRANSACTION_RECORD = 0x03
        const val TAB_DEFAULT = 0x04

        /**
         * The extra key written here must match the key initData reads.
         */
        fun start(
            context: Context,
            positionListDataWrapper: PositionListDataWrapper
        ) {
            val intent = Intent(context, TradeActivity::class.java)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("positionListDataWrapper", positionListDataWrapper)
            context.startActivity(intent)
        }
    }

    // Pager position maps directly to an index in the shared list, so getCount follows the list's
    // size.
    inner class VpAdapter(
        fm: FragmentManager,
        private val fragments: ArrayList<Fragment>
    ) : FragmentPagerAdapter(fm) {

        /**
         * Depends on initFragments putting the SellOutFragment at index 0; the cast throws
         * otherwise.
         */
        fun getSellOutFragment(): SellOutFragment {
            return fragments[0] as SellOutFragment
        }

        override fun getCount(): Int = fragments.size

        override fun getItem(position: Int): Fragment = fragments[position]
    }

    private fun highlightTab(button: RadioButton) {
        button.isChecked = true
        button.textSize = 16f
        button.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        button.setCompoundDrawables(null, null, null, blueDrawable)
    }

    // The tag lookup returns a fragment the FragmentManager restored after recreation, so the list
    // holds the same instance the pager shows. A new instance is created only when none is found.
    // The else branch covers TAB_TRANSACTION_RECORD and any other value.
    private fun getTabFragment(tabPosition: Int): Fragment? {
        val loadedFragment = supportFragmentManager.findFragmentByTag(makeFragmentTag(tabPosition))
        return if (loadedFragment != null) loadedFragment else when (tabPosition) {
            TAB_SELL_OUT -> SellOutFragment.newInstance(
                positionEntity,
                positionListDataWrapper
            )
            TAB_DAY_COMMISSION -> DayCommissionFragment.createInstance(fundCode)
            TAB_CONDITION_ORDER -> ConditionOrderFragment.newInstance(fundCode)
            else -> TransactionRecordFragment.newInstance(fundCode)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun loadDrawables() {
        // setCompoundDrawables uses each drawable's existing bounds, which is why both get
        // setBounds below.
        blueDrawable = resources.getDrawable(R.drawable.line_trading, theme)
        whiteDrawable = resources.getDrawable(R.color.white, theme)
        blueDrawable.setBounds(0, 0, blueDrawable.minimumWidth, blueDrawable.minimumHeight)
        whiteDrawable.setBounds(0, 0, whiteDrawable.minimumWidth, whiteDrawable.minimumHeight)
    }

    // Clearing first keeps the list from growing if this runs again. Each cast assumes the
    // fragment found under a tag has that tab's type.
    private fun initFragments() {
        fragments.clear()
        val sellOutFragment = getTabFragment(TAB_SELL_OUT) as SellOutFragment
        val dayCommissionFragment = getTabFragment(TAB_DAY_COMMISSION) as DayCommissionFragment
        val conditionOrderFragment = getTabFragment(TAB_CONDITION_ORDER) as ConditionOrderFragment
        val transactionRecordFragment =
            getTabFragment(TAB_TRANSACTION_RECORD) as TransactionRecordFragment
        fragments.add(sellOutFragment)
        fragments.add(dayCommissionFragment)
        fragments.add(conditionOrderFragment)
        fragments.add(transactionRecordFragment)
    }

    // Mirrors the name FragmentPagerAdapter gives its fragments: view id plus item id, where the
    // default item id is the position. For example, pager id 42 and tab 1 give
    // "android:switcher:42:1".
    private fun makeFragmentTag(index: Int): String = "android:switcher:${mVpTradeActivity.id}:$index"

    // Each TradeSuccessEvent moves the pager to the day-commission page and restyles the tabs. The
    // subscription is registered in Bus under this activity.
    private fun observeTradeSuccess() {
        Bus.observe<TradeSuccessEvent>()

            .subscribe {
                mVpTradeActivity.currentItem = TAB_DAY_COMMISSION
                selectTab(TAB_DAY_COMMISSION)
            }.registerInBus(this)
    }

    private fun bindClickListeners() {
        ivBtnLeft.onClick2(this)
        mRbSellOut.onClick2(this)
        mRbDayCommission.onClick2(this)
        mRbConditionOrder.onClick2(this)
        mRbTransactionRecord.onClick2(this)
    }

    // Highlights one button and clears the other three. Repeating a call changes nothing, and
    // values outside 0..4 match no branch, leaving the tabs as they were.
    private fun selectTab(position: Int) {
        when (position) {
            TAB_DAY_COMMISSION -> {
                highlightTab(mRbDayCommission)
                unhighlightTab(mRbSellOut)
                unhighlightTab(mRbConditionOrder)
                unhighlightTab(mRbTransactionRecord)
            }
            TAB_CONDITION_ORDER -> {
                highlightTab(mRbConditionOrder)
                unhighlightTab(mRbSellOut)
                unhighlightTab(mRbDayCommission)
                unhighlightTab(mRbTransactionRecord)
            }
            TAB_TRANSACTION_RECORD -> {
                highlightTab(mRbTransactionRecord)
                unhighlightTab(mRbSellOut)
                unhighlightTab(mRbDayCommission)
                unhighlightTab(mRbConditionOrder)
            }
            TAB_SELL_OUT, TAB_DEFAULT -> {
                // TAB_DEFAULT is shown as [TAB_SELL_OUT]
                highlightTab(mRbSellOut)
                unhighlightTab(mRbDayCommission)
                unhighlightTab(mRbConditionOrder)
                unhighlightTab(mRbTransactionRecord)
            }
        }
    }


    private fun unhighlightTab(button: RadioButton) {
        button.isChecked = false
        button.textSize = 14f
        button.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        button.setCompoundDrawables(null, null, null, whiteDrawable)
    }

    // Delivered through NetStateChangeReceiver while resumed. It only records the state and logs.
    override fun onPrimaryAction() {
        networkDisconnected = true
        Log.e("TradeActivity", "NetWork Disconnected")
    }

    // Reconnects only if a disconnect was recorded, then clears the flag so later calls do
    // nothing.
    override fun onSecondaryAction() {
        if (networkDisconnected) {
            SocketManager.reconnect()
            networkDisconnected = false
        }
    }

    // The fragments must exist before the adapter wraps the list. selectTab here needs the
    // drawables loaded in initData.
    override fun initView() {
        setImmersionBar(true)
        initFragments()
        tvTitle.text = "交易"
        bindClickListeners()
        selectTab(tradeType)
        observeTradeSuccess()
        mVpAdapter = VpAdapter(supportFragmentManager, fragments)
        mVpTradeActivity.apply {
            // 缓存在内存中的Fragments个数
            offscreenPageLimit = 4
            adapter = mVpAdapter
            currentItem = if (tradeType == TAB_DEFAULT)
                TAB_SELL_OUT
            else tradeType
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int, positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Keeps the tab styling in step when the user swipes instead of tapping.
                override fun onPageSelected(position: Int) {
                    selectTab(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
    }

    // The first back press closes the sell-out fragment's stock-list popup if it is showing; only
    // a later press leaves the activity.
    override fun onBackPressed() {
        if (mVpAdapter.getSellOutFragment().isStockListPopIsShowing()) {
            mVpAdapter.getSellOutFragment().closeStockListPop()
        } else {
            super.onBackPressed()
        }
    }

    override fun initPresenter() {
        mPresenter = AssetPresenter()
        // The presenter gets this activity both as lifecycle provider and as its view.
        mPresenter.lifeCycleProvider = this
        mPresenter.view = this
    }

    // Setting currentItem also fires onPageSelected when the page changes, so selectTab may run
    // twice, which is harmless. ivBtnLeft closes the activity.
    override fun onClick(v: View) = when (v.id) {
        R.id.mRbSellOut -> {
            mVpTradeActivity.currentItem = TAB_SELL_OUT
            selectTab(TAB_SELL_OUT)
            Unit
        }
        R.id.mRbDayCommission -> {
            mVpTradeActivity.currentItem = TAB_DAY_COMMISSION
            selectTab(TAB_DAY_COMMISSION)
        }
        R.id.mRbConditionOrder -> {
            mVpTradeActivity.currentItem = TAB_CONDITION_ORDER
            selectTab(TAB_CONDITION_ORDER)
        }
        R.id.mRbTransactionRecord -> {
            mVpTradeActivity.currentItem = TAB_TRANSACTION_RECORD
            selectTab(TAB_TRANSACTION_RECORD)
        }
        R.id.ivBtnLeft -> {
            finish()
        }
        else -> {

        }
    }

    // Loads the drawables before anything else so the tab styling in initView can use them.
    override fun initData() {
        loadDrawables()
        val obj: Serializable? = intent.getSerializableExtra("positionListDataWrapper")
        if (obj == null) {
            // 上一个Activity未传入数据
            showMessage("数据加载失败")
            finish()
        }
        this.positionListDataWrapper = obj as PositionListDataWrapper
        // Copies the wrapper's fields into the ones that getTabFragment and the starting selection
        // read.
        tradeType = positionListDataWrapper!!.tradeType
        positionEntity = positionListDataWrapper!!.positionEntity
        fundCode = positionListDataWrapper!!.fundCode
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_trade
    }

    override fun onDestroy() {
        super.onDestroy()
        // The list is the adapter's own, so clearing it here empties the adapter too.
        fragments.clear()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so network callbacks stop while the activity is
        // not in the foreground.
        NetStateChangeReceiver.unregisterObserver(this)
    }

    override fun onResume() {
        super.onResume()
        NetStateChangeReceiver.registerObserver(this)
    }
}
