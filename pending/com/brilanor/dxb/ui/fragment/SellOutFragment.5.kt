package com.brilanor.dxb.ui.fragment

import android.text.Html
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.ListLayoutListEntity
import com.brilanor.dxb.base.net.data.ListSizeListEntity
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.PreConfirmOrderEntity
import com.brilanor.dxb.base.net.data.SellConfirmEntity
import com.brilanor.dxb.base.ui.fragment.BaseMvpFragment
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.adapter.BuyingAndSellingAgentAdapter
import com.brilanor.dxb.ui.adapter.ListLayoutChoosePopAdapter
import com.brilanor.dxb.ui.adapter.ListSizeChoosePopAdapter
import com.brilanor.dxb.ui.entity.iop.BuyingAndSellingAgentListEntity
import com.brilanor.dxb.ui.view.SellOutView
import app.ext.setVisible
import app.presenter.SellOutPresenter
import app.ui.dialog.AccountSelectDialog
import app.ui.dialog.SellConfirmDialog
import d.h.a.b.b_2
import d.o.a.m.h_2
import d.o.a.o.g_2
import d.o.a.p.g.d_2
import d.o.a.p.g.e_2
import kotlinx.android.synthetic.main.fragment_sell_out.*

/**
 * 名称：卖出界面
 */
class SellOutFragment : BaseMvpFragment<SellOutPresenter>(), SellOutView, View.OnClickListener,
    b_2 {
    private var currentAccount: FundListBean? = null //当前账户
    private var isShowingNoPriceRemind = false
    private var isShowingNotHandAmountRemind = false
    private var chosenPositionEntity: PositionListEntity? = null
    private var chooseAccountDialog: AccountSelectDialog? = null
    private var sellOutConfirmDialog: SellConfirmDialog? = null
    private var mListLayoutPop: d_2? = null
    private var mListSizePop: d_2? = null
    private var buyingAgentFiveAdapter: BuyingAndSellingAgentAdapter? = null
    private var sellingAgentFiveAdapter: BuyingAndSellingAgentAdapter? = null
    private var listLayoutContentView: View? = null
    private var listLayoutChoosePopAdapter: ListLayoutChoosePopAdapter? = null
    private var listSizeContentView: View? = null
    private var listSizeChoosePopAdapter: ListSizeChoosePopAdapter? = null
    private var accountList: ArrayList<FundListBean>? = null
    private var preConfirmOrderEntity: PreConfirmOrderEntity? = null
    private var currentSellShares: SellConfirmEntity? = null
    private var layoutPosition = 0
    private var sizePosition = 0
    private var currentSelectStockSecurityExchange: String? = "" //交易市场
    private var securityCodeTitle: String? = "" //拼音
    private var darkFlag: String? = ""
    private var currencyPrefix: String? = ""

    private var listLayoutDataList: MutableList<ListLayoutListEntity> = mutableListOf()
    private var listSizeDataList: MutableList<ListSizeListEntity> = mutableListOf()

    private val multiDataBuyFive = mutableListOf<BuyingAndSellingAgentListEntity>()
    private val multiDataSellFive = mutableListOf<BuyingAndSellingAgentListEntity>()
    private val multiDataBuyTen = mutableListOf<BuyingAndSellingAgentListEntity>()
    private val multiDataSellTen = mutableListOf<BuyingAndSellingAgentListEntity>()
    private val multiDataBuyForty = mutableListOf<BuyingAndSellingAgentListEntity>()
    private val multiDataSellForty = mutableListOf<BuyingAndSellingAgentListEntity>()
    private var isBuy = true

    /**
     * 切换买入卖出
     */
    private fun setTradeDirection(isBuy: Boolean, isFistEnter: Boolean = false) {
        // The account label is written to MMKV before the reset so the label read back at the end
        // of this method matches the current account.
        currentAccount?.let {
            MMKVManager.setCurrentAccountInfo("${it.showNameShort}(${it.fundCode})")
        }
        // Every switch of direction clears the form first, so no price or quantity carries over
        // between buy and sell.
        resetData(true)
        if (isBuy) {
            mTvBuy.setTextColor(resources.getColor(R.color.white))
            mTvBuy.setBackgroundResource(R.drawable.bg_shape_trade)
            mTvSell.setTextColor(resources.getColor(R.color._999999))
            mTvSell.setBackgroundResource(R.drawable.bg_shape_transparent)
            mSellOutBtn.text = getString(R.string.trade_item_purchase)
            mEtStockCode.setVisible(true)
            val chosenEntity = chosenPositionEntity
            // The stock code is prefilled from the chosen position only on first entry; later
            // switches to buy always start with an empty code field.
            if (isFistEnter && chosenEntity != null) {
                currencyPrefix = getCurrencyPrefixWithoutPoint(chosenEntity.currency)
                currentSelectStockSecurityExchange = chosenEntity.securityExchange
                mEtStockCode.setText("${chosenEntity.securityCodeTitle}${getCurrencyPrefix(chosenEntity.currency)}")
            } else {
                mEtStockCode.setText("")
            }
            closeStockListPop()
            mTvCode.setVisible(false)
            mIvSellArrow.setVisible(false)
            mTvNumToSell.text = Html.fromHtml(context!!.getString(R.string.sell_out_num_to_buy, "-"))
        } else {
            // The no-price and not-whole-lot reminders are hidden on the switch to sell so they do
            // not stay over the sell form.
            if (isShowingNoPriceRemind) {
                hideNoPriceRemind()
            }
            if (isShowingNotHandAmountRemind) {
                hideNotHandAmountRemind()
            }

            mTvSell.setTextColor(resources.getColor(R.color.white))
            mTvSell.setBackgroundResource(R.drawable.bg_shape_trade)
            mTvBuy.setTextColor(resources.getColor(R.color._999999))
            mTvBuy.setBackgroundResource(R.drawable.bg_shape_transparent)
            mSellOutBtn.text = getString(R.string.trade_item_sell_out)
            closeStockListPop()
            mEtStockCode.setVisible(false)
            mTvCode.setVisible(true)
            mIvSellArrow.setVisible(true)
            mTvNumToSell.text = Html.fromHtml(context!!.getString(R.string.sell_out_num_to_sell, "-"))
        }
        mTvAccount.text = MMKVManager.getCurrentAccountInfo()
        mTvFinalAmount.text =
            if (currentAccount?.securityExchange == "K") Html.fromHtml(getString(R.string.sell_out_final_amount,
                "0.00")) else Html.fromHtml(getString(R.string.sell_out_final_amount_rmb, "0.00"))
    }

    /**
     * 选择基金
     */
    private fun showChooseAccountDialog() {
        // The dialog is built once with the account list of that moment; later changes to
        // accountList reach it only if the dialog reads the same list object.
        if (chooseAccountDialog == null) {
            chooseAccountDialog =
                AccountSelectDialog(activity, accountList!!,
                    object : AccountSelectDialog.AccountSelectListener {
                        override fun onAccountSelected(bean: FundListBean) {
                            // Choosing the account already in use does nothing, so positions are
                            // not queried again. This needs currentAccount to be set before the
                            // dialog can open.
                            if (bean.fundCode != currentAccount!!.fundCode) {
                                currentAccount = bean
                                MMKVManager.setCurrentAccountInfo("${bean.showNameShort}(${bean.fundCode})")
                                mTvAccount.text = MMKVManager.getCurrentAccountInfo()

                                //重置数据
                                resetData(true)
                                // Positions are fetched again for the new account after the reset,
                                // so old holdings are not shown against it.
                                mPresenter.queryPositionList(bean.fundCode,
                                    bean.securityExchange!!)
                            }
                        }
                    })
        }
        if (!chooseAccountDialog!!.isShowing) {
            chooseAccountDialog!!.show()
        }
    }

    /**
     * 显示确认下单弹框
     */
    private fun showConfirmDialog(flag: String, pwd: String) {
        val entity = SellConfirmEntity().apply {
            // "1" marks a buy order and "2" a sell order, taken from isBuy when the dialog opens.
            entrustBs = if (isBuy) "1" else "2"
            darkFlag = flag
            darkProtocol = "Y"
            password = pwd
            passwordType = "TOKEN"
        }
        setTradeData(entity)

        // The listener is bound when the dialog is first built; after that only the entity is
        // swapped through updateEntity.
        if (sellOutConfirmDialog == null) {
            sellOutConfirmDialog =
                SellConfirmDialog.Builder().setContext(context).setType(0)
                    .setEntity(entity).setListener(object : SellConfirmDialog.SellConfirmListener {
                        override fun onCancel() {
                        }

                        override fun onConfirm(entity: SellConfirmEntity) {
                            currentSellShares = entity
                            // When the pre-confirm result asks for an order password, the password
                            // page is reached first and the order is not sent here; otherwise the
                            // order is confirmed directly.
                            if (preConfirmOrderEntity?.orderPassword == "Y") {
                                //到密码页面
                                getTradePassword(darkFlag, entity)
                            } else {
                                mPresenter.confirmSellOut(entity)
                            }
                        }
                    }).build()
        } else {
            setTradeData(entity)
            sellOutConfirmDialog!!.updateEntity(entity)
        }
        if (!sellOutConfirmDialog!!.isShowing) {
            sellOutConfirmDialog!!.show()
        }
    }

    /**
     * 排列布局选择pop
     */
    private fun showListLayoutPop(view: View) {
        if (listLayoutContentView == null) {
            listLayoutContentView =
                View.inflate(context, R.layout.layout_list_layout_pop, null)
        }
        val mSizeRv = listLayoutContentView!!.findViewById<RecyclerView>(R.id.mSizeRv)

        if (listLayoutChoosePopAdapter == null) {
            listLayoutChoosePopAdapter =
                ListLayoutChoosePopAdapter(R.layout.item_list_layout_choose, listLayoutDataList)
        }
        // The click listener is set again on every open; it replaces the old one, so it is never
        // added twice.
        listLayoutChoosePopAdapter!!.setOnItemClickListener { adapter, _, position ->
            for (i in listLayoutDataList.indices) {
                // Exactly one entry stays checked, the one tapped, so the popup shows a single
                // choice.
                listLayoutDataList[i].checked = i == position
            }
            adapter!!.notifyDataSetChanged()
            mListLayoutPop?.h()

            mIvLayout.setImageResource(listLayoutDataList[position].pictureResChecked)
            // layoutPosition is saved before changeLayout runs, which may read it.
            layoutPosition = position
            //布局变换
            changeLayout()
        }
        mSizeRv.layoutManager = LinearLayoutManager(context)
        mSizeRv.adapter = listLayoutChoosePopAdapter
        if (mListLayoutPop == null) {
            // The popup is built once and reused; the content view and adapter are kept as well,
            // so the checked state lasts across openings.
            mListLayoutPop = e_2.d(context, g_2.d(context, 89)).i0(1)
                .u0(listLayoutContentView).f(0.6f).M(3).s(h_2.i(context))
        }
        mListLayoutPop!!.s0(view)
    }

    /**
     * 选择档位pop
     */
    private fun showListSizePop(view: View) {
        if (listSizeContentView == null) {
            listSizeContentView = View.inflate(context, R.layout.layout_list_size_pop, null)
        }
        val mSizeRv = listSizeContentView!!.findViewById<RecyclerView>(R.id.mSizeRv)

        if (listSizeChoosePopAdapter == null) {
            listSizeChoosePopAdapter =
                ListSizeChoosePopAdapter(R.layout.item_list_size_choose, listSizeDataList)
        }
        listSizeChoosePopAdapter!!.setOnItemClickListener { adapter, _, position ->
            for (i in listSizeDataList.indices) {
                listSizeDataList[i].checked = i == position
            }
            adapter!!.notifyDataSetChanged()
            mListSizePop?.h()

            mIvSize.setImageResource(listSizeDataList[position].pictureResChecked)
            sizePosition = position
            //档位N档量
            when (position) {
                0 -> {
                    if (layoutPosition == 0) {
                        buyingAgentFiveAdapter?.setNewData(multiDataBuyFive)
                        sellingAgentFiveAdapter?.setNewData(multiDataSellFive)
                    }
                }
                1 -> {
                    if (layoutPosition == 0) {
                        buyingAgentFiveAdapter?.setNewData(multiDataBuyTen)
                        sellingAgentFiveAdapter?.setNewData(multiDataSellTen)
                    }
                }
                2 -> {
                    if (layoutPosition == 0) {
                        buyingAgentFiveAdapter?.setNewData(multiDataBuyForty)
                        sellingAgentFiveAdapter?.setNewData(multiDataSellForty)
                    }
                }
            }
        }
        mSizeRv.layoutManager = LinearLayoutManager(context)
        mSizeRv.adapter = listSizeChoosePopAdapter
        if (mListSizePop == null) {
            mListSizePop = e_2.d(context, g_2.d(context, 69))
                .i0(1).u0(listSizeContentView)
                .f(0.6f)
                .M(3).s(h_2.i(context))
        }
        mListSizePop!!.s0(view)
    }

}
