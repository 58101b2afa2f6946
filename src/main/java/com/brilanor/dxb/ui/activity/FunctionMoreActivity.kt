/*
 * Shows a four-column grid of function entries and opens the screen each entry stands for. start()
 * packs a PositionDataWrapper and a FunctionDataWrapper into the intent, initData() reads them
 * back, and initView() fills the grid from the function list. A tap passes through a fast-click
 * gate and a T0-account check, then is routed by the item's iconId. Trade entries go to trade or
 * order screens built from the position wrapper, and any other entry opens its forwardUrl in
 * WebActivity. The soft-tip dialog is created on first need and then reused.
 */
package com.brilanor.dxb.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.FunctionDataWrapper
import com.brilanor.dxb.base.net.data.FunctionListItemEntity
import com.brilanor.dxb.base.net.data.PositionDataWrapper
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.ui.activity.BaseActivity
import com.brilanor.dxb.base.ui.adapter.BaseRecyclerAdapter
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.widgets.FunctionGridAdapter

import app.ext.onClick2
import app.ui.dialog.CommonRemindDialog
import app.util.AppUtils

import kotlinx.android.synthetic.main.activity_function_more.*

class FunctionMoreActivity : BaseActivity(), View.OnClickListener {

    // Read from the intent in initData(), and checked for null on every trade route before any !!
    // dereference.
    private var positionDataWrapper: PositionDataWrapper? = null
    private var functionDataWrapper: FunctionDataWrapper? = null
    // Stays null until showSoftTipDialog() first runs, then that instance is reused.
    private var softTipDialog: CommonRemindDialog? = null

    companion object {
        fun start(
            context: Context,
            positionDataWrapper: PositionDataWrapper,
            functionDataWrapper: FunctionDataWrapper
        ) {
            val intent = Intent(context, FunctionMoreActivity::class.java)
            // A non-Activity context has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK there.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // These extra keys must match the ones initData() reads.
            intent.putExtra("positionDataWrapper", positionDataWrapper)
            intent.putExtra("functionDataWrapper", functionDataWrapper)
            context.startActivity(intent)
        }
    }

    // Set in initView(), so reading it before that throws UninitializedPropertyAccessException.
    private lateinit var functionGridAdapter: FunctionGridAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_function_more
    }

    override fun initData() {

        // The non-null cast means both extras must be present: a missing extra throws here instead
        // of leaving the field null.
        positionDataWrapper =
            intent?.getSerializableExtra("positionDataWrapper") as PositionDataWrapper
        functionDataWrapper =
            intent?.getSerializableExtra("functionDataWrapper") as FunctionDataWrapper

    }

    override fun initView() {

        setImmersionBar(true)

        tvTitle.text = getString(R.string.trade_function_all)

        // Four items per row, laid out top to bottom.
        val gridLayoutManager = GridLayoutManager(this, 4).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // Nested scrolling is turned off for the grid.
        mFunctionRv.isNestedScrollingEnabled = false
        mFunctionRv.layoutManager = gridLayoutManager
        functionGridAdapter = FunctionGridAdapter(this)
        mFunctionRv.adapter = functionGridAdapter
        functionGridAdapter.setOnItemClickListener(ItemClickListener())
        // Assumes initData() has already filled functionDataWrapper, or the !! throws.
        functionGridAdapter.setItemsAndNotify(functionDataWrapper!!.mFunctionListItemData)

        initBackButton()
    }

    override fun onClick(v: View) {
        when (v.id) {
            // The back button is the only view wired to this listener.
            R.id.ivBtnLeft -> finish()
        }
    }

    private fun initBackButton() {
        // Routes back-button taps to onClick() above.
        ivBtnLeft.onClick2(this)
    }

    inner class ItemClickListener : BaseRecyclerAdapter.OnItemClickListener<FunctionListItemEntity> {
        override fun onItemClick(item: FunctionListItemEntity, position: Int) {

            // The click goes on only when isFastClick() returns true. Otherwise the tap is
            // dropped.
            if (!isFastClick()) {
                return
            }

            with(item) {

                // T0 accounts may only open the RNMZZH page; everything else shows a tip
                if (MMKVManager.currentAccountIsT0) {
                    // An RNMZZH item with an empty forwardUrl also gets the tip. The return below
                    // keeps T0 accounts out of the iconId routing entirely.
                    if ("RNMZZH" == item.iconId && !TextUtils.isEmpty(item.forwardUrl)) {
                        WebActivity.start(this@FunctionMoreActivity, "", item.forwardUrl, true)
                    } else {
                        showSoftTipDialog()
                    }
                    return
                }

                // Every trade entry needs a position wrapper whose current account has a
                // securityExchange. If not, a toast shows the account's statusMsg. Any iconId not
                // listed opens forwardUrl in WebActivity with an empty title.
                when(iconId) {
                    "DRWT" -> {
                        // DRWT opens TradeActivity with first argument 1, the current account's
                        // fundCode, and the position and account lists.
                        if (positionDataWrapper == null || positionDataWrapper!!.currentAccount == null || positionDataWrapper!!.currentAccount!!.securityExchange == null) {
                            AppUtils.showShortToast(positionDataWrapper?.currentAccount?.statusMsg)
                        } else {
                            TradeActivity.start(
                                this@FunctionMoreActivity,
                                PositionListDataWrapper(
                                    1,
                                    positionDataWrapper!!.currentAccount!!.fundCode,
                                    positionDataWrapper!!.positionList,
                                    positionDataWrapper!!.accountList
                                )
                            )
                        }
                    }
                    "WDTJD" -> {
                        // WDTJD uses the same guard and target as DRWT, but with first argument 2.
                        if (positionDataWrapper == null || positionDataWrapper!!.currentAccount == null || positionDataWrapper!!.currentAccount!!.securityExchange == null) {
                            AppUtils.showShortToast(positionDataWrapper?.currentAccount?.statusMsg)
                        } else {
                            TradeActivity.start(
                                this@FunctionMoreActivity,
                                PositionListDataWrapper(
                                    2,
                                    positionDataWrapper!!.currentAccount!!.fundCode,
                                    positionDataWrapper!!.positionList,
                                    positionDataWrapper!!.accountList
                                )
                            )
                        }
                    }
                    "CJJL" -> {
                        // CJJL uses the same guard and target, with first argument 3.
                        if (positionDataWrapper == null || positionDataWrapper!!.currentAccount == null || positionDataWrapper!!.currentAccount!!.securityExchange == null) {
                            AppUtils.showShortToast(positionDataWrapper?.currentAccount?.statusMsg)
                        } else {
                            TradeActivity.start(
                                this@FunctionMoreActivity,
                                PositionListDataWrapper(
                                    3,
                                    positionDataWrapper!!.currentAccount!!.fundCode,
                                    positionDataWrapper!!.positionList,
                                    positionDataWrapper!!.accountList
                                )
                            )
                        }
                    }
                    "KPJM" -> {
                        // KPJM builds the same wrapper with first argument 2, but sends it to
                        // ConditionOrderTradeActivity's start2 instead of TradeActivity.
                        if (positionDataWrapper == null || positionDataWrapper!!.currentAccount == null || positionDataWrapper!!.currentAccount!!.securityExchange == null) {
                            AppUtils.showShortToast(positionDataWrapper?.currentAccount?.statusMsg)
                        } else {
                            ConditionOrderTradeActivity.Launcher.start2(
                                this@FunctionMoreActivity,
                                PositionListDataWrapper(
                                    2,
                                    positionDataWrapper!!.currentAccount!!.fundCode,
                                    positionDataWrapper!!.positionList,
                                    positionDataWrapper!!.accountList
                                )
                            )
                        }
                    }
                    "JDJL" -> {
                        // JDJL passes only the fundCode, not the position or account lists.
                        if (positionDataWrapper == null || positionDataWrapper!!.currentAccount == null || positionDataWrapper!!.currentAccount!!.securityExchange == null) {
                            AppUtils.showShortToast(positionDataWrapper?.currentAccount?.statusMsg)
                        } else {
                            OrderRecordActivity.Launcher.start(this@FunctionMoreActivity, positionDataWrapper!!.currentAccount!!.fundCode)
                        }
                    }
                    "MCGN" -> {
                        // MCGN uses the same guard and target as DRWT, with first argument 4.
                        if (positionDataWrapper == null || positionDataWrapper!!.currentAccount == null || positionDataWrapper!!.currentAccount!!.securityExchange == null) {
                            AppUtils.showShortToast(positionDataWrapper?.currentAccount?.statusMsg)
                        } else {
                            TradeActivity.start(
                                this@FunctionMoreActivity,
                                PositionListDataWrapper(
                                    4,
                                    positionDataWrapper!!.currentAccount!!.fundCode,
                                    positionDataWrapper!!.positionList,
                                    positionDataWrapper!!.accountList
                                )
                            )
                        }
                    }
                    else ->
                        WebActivity.start(this@FunctionMoreActivity, "", item.forwardUrl, true)
                }
            }
        }
    }

    // Building once keeps a single dialog instance, so repeated taps reuse it.
    private fun showSoftTipDialog() {
        if (softTipDialog == null) {
            softTipDialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(this)
                .setTitle(getString(R.string.main_policy_dialog_title))
                .setContent(getString(R.string.t0_soft_tip_content))
                .setSingleButton()
                .setConfirmText(getString(R.string.t0_soft_tip_right))
                .setListener(SoftTipDialogListener())
                .build()
        }
        // Applied on every call, so a tap outside never closes the tip.
        softTipDialog?.setCanceledOnTouchOutside(false)
        // The isShowing check stops a second show() while the tip is already up.
        if (!softTipDialog!!.isShowing) {
            softTipDialog!!.show()
        }
    }

    // A nested rather than inner class, so it keeps no reference to the activity. Both callbacks
    // do nothing here.
    class SoftTipDialogListener : CommonRemindDialog.CommonRemindListener {

        override fun onConfirm2() {

        }

        override fun onCancel() {

        }
    }

}
