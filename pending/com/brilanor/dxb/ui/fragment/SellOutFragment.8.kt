package com.brilanor.dxb.ui.fragment

import android.annotation.SuppressLint
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.base.widgets.ExpandableEditText
import com.brilanor.dxb.ui.view.SellOutView
import app.base.core.support.ext.dpToPx
import app.base.core.support.ext.enableWithEditText
import app.base.core.support.ext.enableWithTextView
import app.presenter.SellOutPresenter
import app.quote.socket.ParamStore
import app.ui.helper.EmptyTextWatcher
import app.util.AppUtils
import app.tab.layout.listener.OnTabSelectListener
import io.reactivex.disposables.Disposable
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern

@Suppress("DEPRECATION")
class SellOutFragment : BaseMvpFragment<SellOutPresenter>(), SellOutView, View.OnClickListener,
    OnTabSelectListener {

    /**
     * 用来存放fragment里面所请求数据的接口
     */
    var disposableMap: ConcurrentHashMap<String, Disposable?>? = null

    /**
     * 是否标记修改买卖价格后价格数据有变动,true-是,false-否
     */
    var isUpDateBuyValue = true

    /**
     * 顶部仓位类型及账户数据包装类
     */
    lateinit var positionListDataWrapper: PositionListDataWrapper

    /**
     * 持仓列表
     */
    var positionList: List<PositionListEntity>? = null

    /**
     * 所有账户列表
     */
    var accountList: ArrayList<FundListBean>? = null

    /**
     * 当前选择账户
     */
    var currentAccount: FundListBean? = null

    /**
     * 是否从持仓列表点击卖出
     */
    var isFromPositionList = false

    /**
     * 持仓列表点击卖出对应的持仓的某只股票
     */
    var positionEntity: PositionListEntity? = null

    /**
     * 记录选中的持仓
     */
    var chosenPositionEntity:PositionListEntity? = null

    /**
     * 提示内容
     */
    var remindContent: String = ""

    /**
     * 是否正在显示价格错误提示
     */
    var isShowingNoPriceRemind = false

    /**
     * 是否正在显示整手数量提示
     */
    var isShowingNotHandAmountRemind = false

    /**
     * 交易类型,为"K"时按价格计算最小价格单位
     */
    var exchangeType = ""

    /**
     * 当前选中代码的交易所代码
     */
    var currentSelectStockSecurityExchange = ""

    /**
     * 买入/卖出价格
     */
    var priceShares = 0.0

    /**
     * 买入/卖出数量
     */
    var numShares = 0.0

    /**
     * 当前交易商品柜台参数
     */
    var entrustProp = ""

    /**
     * 是否可进行服务器价格轧差查询,true:可以查询，false:不能查询
     */
    var needTouchOffQuery = false

    /**
     * 记录最小价格单位,交易类型为"K"时按价格计算,其他为0.01
     */
    var priceRange = 0.0

    /**
     * 每手委托数量
     */
    var entrustNumber = 0

    /**
     * 是否需要在价格输入变化后重置价格文本
     */
    var needHoldThePriceText = false

    /**
     * 记录当前数量输入需要匹配的数字模式
     */
    var patternNum = Pattern.compile("^[0-9][0-9]*$")

    /**
     * 是否有选中仓位类型的任一选项
     */
    var hasRadioButtonChecked = true

    /**
     * 是否需要进行股票搜索查询
     */
    var needTextQuery = true

    /**
     * 证券代码
     */
    var securityCode = ""

    /**
     * 是否为买入方向
     */
    var isBuy = true

    /**
     * 股票代码
     */
    var stockCode = ""

    @SuppressLint("SetTextI18n")
    override fun initView() {
        if (disposableMap == null) {
            disposableMap = ConcurrentHashMap()
        }
        arguments?.apply {
            if (containsKey("positionListDataWrapper")) {
                // 禁用仓位类型切换按钮
                requireView().findViewById<RadioGroup>(R.id.mRgWarehouseType).run {
                    // Every child of the position type group is disabled, walking from the last
                    // index down to zero, so the type cannot be switched once a wrapper is passed
                    // in.
                    var index = childCount - 1
                    while (index >= 0) {
                        getChildAt(index).isEnabled = false
                        index--
                    }
                }

                positionListDataWrapper =
                    getSerializable("positionListDataWrapper") as PositionListDataWrapper
                positionList = positionListDataWrapper.positionList
                accountList = positionListDataWrapper.accountList
                stockCode = positionListDataWrapper.stockCode
                // If several accounts are checked, the last checked one in list order wins.
                accountList?.forEach {
                    if (it.checked) {
                        currentAccount = it
                    }
                }
            }
            if (containsKey("positionEntity")) {
                isFromPositionList = true
                positionEntity =
                    getSerializable("positionEntity") as PositionListEntity
                chosenPositionEntity = positionEntity
            }
        }
        // positionListDataWrapper is lateinit and only assigned when the arguments hold
        // "positionListDataWrapper"; without that key this line throws before any other setup
        // runs. The sell button starts disabled when there are no positions or no position was
        // passed in.
        if(positionListDataWrapper.positionList.size == 0 || chosenPositionEntity == null){
            setButtonEnable(false)
        }

        positionListDataWrapper.tradeType.run {
            // A trade type of 4 means the buy direction here; every other value is treated as
            // selling. isBuy also gates the entrust quantity query in the price watcher.
            isBuy = this == 4
            setTradeDirection(isBuy, true)
        }

        // 如果不为空，则请求进行股票情况查询
        if (!stockCode.isEmpty()) {
            // currentAccount is only set from an account whose checked flag is true; if none is
            // checked this call throws on the non-null assertion.
            mPresenter.querySecurityCode(currentAccount!!.fundCode, stockCode)
        }

        // 价格调整范围
        requireView().findViewById<TextView>(R.id.mTvPriceReduceRange).run {
            requireView().findViewById<TextView>(R.id.mTvPricePlusRange).run {
                // 价格调整范围显示
                updatePriceRange(
                    requireView().findViewById<TextView>(
                        R.id.mTvPriceReduceRange
                    ),
                    requireView().findViewById<TextView>(R.id.mTvPricePlusRange),
                    priceRange
                )
            }
        }

        // 监听所有必需输入的控件状态改变
        enableWithTextView(
            requireView().findViewById<Button>(R.id.mSellOutBtn),
            requireView().findViewById<TextView>(R.id.mTvCode)
        ) {
            isBtnEnable()
        }
        enableWithEditText(
            requireView().findViewById<Button>(R.id.mSellOutBtn),
            requireView().findViewById<EditText>(R.id.mEtNum)
        ) {
            isBtnEnable()
        }
        enableWithEditText(
            requireView().findViewById<Button>(R.id.mSellOutBtn),
            requireView().findViewById<EditText>(R.id.mEtPrice)
        ) {
            isBtnEnable()
        }

        // 输入价格实时计算
        requireView().findViewById<EditText>(R.id.mEtPrice).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                // Set on every edit and cleared only after a query is sent, so at most one entrust
                // quantity query goes out per edit.
                needTouchOffQuery = true
                val str = s.toString()
                val length = str.length
                if (length > 0) {
                    @Suppress("LocalVariableName") val m = getPattern().matcher(str)
                    if (!m.find()) {
                        // Only the last character is removed, so this assumes input arrives one
                        // character at a time; a pasted string that fails the pattern loses just
                        // its final character and may still not match.
                        s.delete(length - 1, length)
                    }
                }
                // 需要时重置价格文本
                if (needHoldThePriceText) {
                    resetPriceText()
                    needHoldThePriceText = false
                }
                // 如果当前有显示提示,输入框中的数值发生变化后取消提示
                if (isShowingNoPriceRemind) {
                    hideNoPriceRemind()
                }

                updateFinalAmount()

                if (isBuy && needTouchOffQuery) {
                    if (!TextUtils.isEmpty(s.toString()) && !s.toString().startsWith(".") && s.toString().toDouble() > 0) {
                        if (!TextUtils.isEmpty(securityCode)) {
                            // Marks that the next quantity result comes from a price edit rather
                            // than a change of the buy/sell price data.
                            isUpDateBuyValue = false
                            // The price is read again from the field here, after the checks above
                            // may have trimmed the last character.
                            mPresenter.queryEntrustBuyInNumber(
                                requireView().findViewById<EditText>(R.id.mEtPrice).text.trim().toString(),
                                entrustProp,
                                currentAccount!!.fundCode,
                                securityCode,
                                currentSelectStockSecurityExchange,
                                priceShares.toString(),
                                false
                            )
                            needTouchOffQuery = false
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val str = s.toString()
                if (str.isNotEmpty() && getPattern().matcher(str).find()) {
                    priceShares = if (requireView().findViewById<EditText>(R.id.mEtPrice).text.trim().toString().isEmpty() ||
                        requireView().findViewById<EditText>(R.id.mEtPrice).text.trim().toString().startsWith(".")
                    ) {
                        0.00
                    } else {
                        requireView().findViewById<EditText>(R.id.mEtPrice).text.trim().toString().toDouble()
                    }
                    // For exchange type "K" the step depends on the price itself through
                    // AppUtils.getScaleStep; every other type uses a fixed step of 0.01.
                    priceRange =
                        if (exchangeType == "K") {
                            AppUtils.getScaleStep(priceShares, true)
                        } else {
                            0.01
                        }
                } else {
                    // 当输入框被清空时
                    if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.mEtPrice).text.trim().toString())) {
                        priceShares = 0.00
                        priceRange = 0.00
                    }
                }
                // 价格调整范围显示
                requireView().findViewById<TextView>(R.id.mTvPriceReduceRange).run {
                    requireView().findViewById<TextView>(R.id.mTvPricePlusRange).run {
                        updatePriceRange(
                            requireView().findViewById<TextView>(
                                R.id.mTvPriceReduceRange
                            ),
                            requireView().findViewById<TextView>(R.id.mTvPricePlusRange),
                            priceRange
                        )
                    }
                }
            }
        })


        // 输入整手数量实时计算
        requireView().findViewById<EditText>(R.id.mEtNum).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // 输入为空时显示金额为0.00
                if (s == null) {
                    requireView().findViewById<TextView>(R.id.mTvFinalAmount).run {
                        text = Html.fromHtml(
                            getString(
                                R.string.sell_out_final_amount,
                                "0.00"
                            )
                        )
                    }
                    return
                }
                val str = s.toString()
                val length = str.length
                if (length > 0) {
                    @Suppress("LocalVariableName") val m = patternNum.matcher(str)
                    if (!m.find()) {
                        s.delete(length - 1, length)
                    }
                }

                updateFinalAmount()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field counts as zero shares. A digit string too long for a Double could
                // lose precision here.
                numShares = if (requireView().findViewById<EditText>(R.id.mEtNum).text.trim().toString().isEmpty()
                ) {
                    0.00
                } else {
                    requireView().findViewById<EditText>(R.id.mEtNum).text.trim().toString().toDouble()
                }

                // 根据仓位类型选择情况更新数量输入的匹配模式
                patternNum = if (!hasRadioButtonChecked && !isFromPositionList) {
                    Pattern.compile("^[1-9][0-9]*$")
                } else {
                    // 清除仓位类型选中状态
                    requireView().findViewById<RadioGroup>(R.id.mRgWarehouseType).clearCheck()
                    Pattern.compile("^[0-9][0-9]*$")
                }
            }

        })

        requireView().findViewById<EditText>(R.id.mEtNum)
            .onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // entrustProp 为 "u" 时不做整手校验
                if (entrustProp != "u") {
                    // Whole lot check: the quantity must be a multiple of entrustNumber. For
                    // example, entrustNumber 100 and an input of 250 gives 250 % 100 = 50, so the
                    // reminder is shown. An entrustNumber of 0 skips the check and so avoids
                    // division by zero.
                    if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.mEtNum).text) && entrustNumber > 0
                    ) {
                        // toLong() can throw when the digits exceed the Long range.
                        if (requireView().findViewById<EditText>(R.id.mEtNum).text.trim().toString().toLong() % (entrustNumber) != 0L
                        ) {
                            showNotHandAmountRemindDelay()
                            return@OnFocusChangeListener
                        }
                    }
                }
            }
            // Reached when focus is gained or the check passes; a failing check returns before
            // this line, so its reminder stays visible.
            hideNotHandAmountRemind()
        }

        requireView().findViewById<ExpandableEditText>(R.id.mEtStockCode)
            .setOnClearListener(object : ExpandableEditText.OnClearListener {
                override fun onClear(text: EditText) {
                    // 重置证券代码相关数据
                    resetData(true)
                }
            })
        requireView().findViewById<ExpandableEditText>(R.id.mEtStockCode)
            .addTextChangedListener(object : EmptyTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // When needTextQuery is false, or the text is empty, no search is sent and the
                    // stock list popup is closed instead.
                    if (!TextUtils.isEmpty(s.toString()) && needTextQuery) {
                        // Clears the old security data before each new search so results for a
                        // previous code are not mixed in.
                        resetData(false)
                        mPresenter.queryFullText(
                            currentAccount!!.fundCode,
                            s.toString().trim()
                        )
                    } else {
                        closeStockListPop()
                    }
                }
            })

        requireView().findViewById<ExpandableEditText>(R.id.mEtStockCode).apply {
            setOnFocusChangeListener(object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    if (hasFocus) {
                        requireView().findViewById<NestedScrollView>(R.id.mScrollView).run {
                            // Scrolls so the stock code field sits near the top, 104dp down,
                            // leaving room for the result popup.
                            smoothScrollTo(0, dpToPx(104f))
                        }
                    }
                }
            })
        }

        requireView().findViewById<NestedScrollView>(R.id.mScrollView).run {
            setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int,
                ) {
                    // The reminders are anchored to their input fields, so they are shown again on
                    // each scroll to follow the fields' new positions.
                    if (isShowingNoPriceRemind) {
                        showNoPriceRemind(requireView().findViewById<EditText>(R.id.mEtPrice), remindContent)
                    }
                    if (isShowingNotHandAmountRemind) {
                        showNotHandAmountRemind(
                            requireView().findViewById<EditText>(R.id.mEtNum),
                            "数量非整手，请选择碎股单交易"
                        )
                    }
                }
            })
        }

        setOnClickListener()
        registerEvent()
        setBuyingAndSellingStallsAdapter()
        scrollViewStateMonitor()
        // The broker name list is fetched only while ParamStore holds nothing yet.
        if (ParamStore.lazyInstance.isEmpty()) {
            mPresenter.queryBrokerNameList()
        }
        // 当点击的时候，将焦点从EditText中移出
        requireView().findViewById<NestedScrollView>(R.id.mScrollView).setOnTouchListener { _, _ ->
            requireView().findViewById<NestedScrollView>(R.id.mScrollView).isFocusable = true
            requireView().findViewById<NestedScrollView>(R.id.mScrollView).isFocusableInTouchMode =
                true
            requireView().findViewById<NestedScrollView>(R.id.mScrollView).requestFocus()
            false
        }
    }

}
