/*
 * Shows the detail screen for one IPO share whose code arrives in the launching intent. initData
 * reads the code, loadData asks the presenter for the detail, and getDataSuccess stores the
 * returned entity and binds it to the views. The purchase button gets its listener only at that
 * point. A purchase tap passes a login check, then either shows a reminder for an
 * already-purchased share or asks the presenter for pre-purchase info, which getPurDataSuccess
 * turns into a selection screen after a second login check. One lazily built dialog serves every
 * tip.
 */
package com.brilanor.dxb.ui.activity.ipo

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.util.AppUtils
import app.util.NumberUtils2 as NumberUtils
import app.ui.dialog.CommonRemindDialog
import app.quote.socket.LoginGate
import app.ipo.purchase.IpoDetailPresenter
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.DateFormatProcessBean
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.net.data.ipo.PurchaseSharesDetailEntity
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurInfoEntity
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.ui.activity.WebActivity
import com.brilanor.dxb.ui.view.ipo.IpoDetailView
import kotlinx.android.synthetic.main.activity_ipo_detail.*

class IpoDetailActivity : BaseMvpActivity<IpoDetailPresenter>(), IpoDetailView, View.OnClickListener {
    // Null until getDataSuccess runs, so a link tap before the detail arrives does nothing.
    private var purchaseDetail: PurchaseSharesDetailEntity? = null
    // Built on the first tip and reused afterwards; its title, content and button text are
    // replaced before each show.
    private var purchaseDialog: CommonRemindDialog? = null
    // Replaced by the intent extra in initData; if the extra is absent it becomes null and no
    // detail is requested.
    private var sharesCode: String? = ""

    companion object {
        const val SHARES_CODE_KEY = "shares_code"

        /**
         * The code is stored under SHARES_CODE_KEY, the same key initData reads back.
         */
        fun start(context: Context, sharesCode: String) {
            val intent = Intent(context, IpoDetailActivity::class.java)
            intent.putExtra(SHARES_CODE_KEY, sharesCode)
            context.startActivity(intent)
        }
    }

    override fun getDataFailed() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ipo_detail
    }

    // The field must be set before binding, because bindDetailViews reads only the field and never
    // the parameter.
    override fun getDataSuccess(data: PurchaseSharesDetailEntity) {
        purchaseDetail = data
        bindDetailViews()
    }

    // The selection screen opens only through LoginGate.requireLogin, with the code and info the
    // presenter returned.
    override fun getPurDataSuccess(data: SharesPrePurInfoEntity, sharesCode: String) {
        LoginGate.requireLogin(this) {
            IpoSharesPurchaseSelectActivity.start(this, sharesCode, data)
        }
    }

    override fun initData() {
        sharesCode = intent.getStringExtra(SHARES_CODE_KEY)
    }

    // Only the back button and the three explanation rows and the link are wired here; the
    // purchase button waits for bindDetailViews.
    override fun initView() {
        setImmersionBar(false)
        ivBtnLeft.setOnClickListener {
            finish()
        }
        bindClickListeners()
    }

    override fun loadData() {
        // With a null code no request is made and the views stay as the layout defines them.
        sharesCode?.let {
            presenter.loadDetail(it)
        }
    }

    override fun initPresenter() {
        presenter = IpoDetailPresenter()
        // Giving the presenter this activity as view and lifecycle provider is what routes its
        // results back into the callbacks above.
        presenter.lifeCycleProvider = this
        presenter.view = this
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each of the three rows opens the shared dialog with its own title and tip text but
            // the same button text.
            R.id.rl_jstzz_root -> {
                val title = getString(R.string.dy_ipo_detail_jstzz)
                val content = getString(R.string.dy_ipo_detail_jstzz_tip)
                val confirmText = getString(R.string.dy_ipo_pur_tip_dialog_button_text)
                showTipDialog(title, content, confirmText)
            }
            R.id.rl_bjr_root -> {
                val title = getString(R.string.dy_ipo_detail_bjr)
                val content = getString(R.string.dy_ipo_detail_bjr_tip)
                val confirmText = getString(R.string.dy_ipo_pur_tip_dialog_button_text)
                showTipDialog(title, content, confirmText)
            }
            R.id.rl_cxs_root -> {
                val title = getString(R.string.dy_ipo_detail_cxs)
                val content = getString(R.string.dy_ipo_detail_cxs_tip)
                val confirmText = getString(R.string.dy_ipo_pur_tip_dialog_button_text)
                showTipDialog(title, content, confirmText)
            }
            R.id.tv_instructions_link -> {
                // A missing detail or a null link leaves the tap without effect.
                purchaseDetail?.link?.let { url ->
                    WebActivity.start(this, "招股说明书", url, false)
                }
            }
            R.id.bt_purchase -> {
                // The first block asks the presenter to refresh the login, and the result arrives
                // in refreshHsLoginSuccess. The second block chooses between the reminder and
                // loading pre-purchase info.
                LoginGate.checkHsLogin({
                    presenter.refreshHsLogin()
                }) {
                    // Comparing with true treats a null flag as not purchased, so the pre-purchase
                    // request is made.
                    if (purchaseDetail?.isPurchase == true) {
                        val title = getString(R.string.setting_dialog_remind_title)
                        val content = getString(R.string.dy_ipo_pur_ed)
                        val confirmText = getString(R.string.sell_out_confirm)
                        showTipDialog(title, content, confirmText)

                    } else {
                        sharesCode?.let {
                            presenter.loadPrePurchaseInfo(it)
                        }
                    }
                }
            }
        }
    }

    private fun bindClickListeners() {
        rl_jstzz_root.setOnClickListener(this)
        rl_bjr_root.setOnClickListener(this)
        rl_cxs_root.setOnClickListener(this)
        tv_instructions_link.setOnClickListener(this)

    }

    private fun bindDetailViews() {
        // Enabling and wiring the button here means a purchase can only start once a detail has
        // been bound.
        bt_purchase.setOnClickListener(this)
        bt_purchase.isEnabled = true
        tv_stockCode.text = purchaseDetail?.stockCode
        tv_stockName.text = purchaseDetail?.sharesName ?: ""
        // A null flag keeps the layout's visibility; "Y" shows the label and any other value hides
        // it.
        purchaseDetail?.oneHandFlag?.let {
            if ("Y" == it) {
                tv_oneHandFlag.visibility = View.VISIBLE
            } else {
                tv_oneHandFlag.visibility = View.GONE
            }
        }

        bindProgressSteps()
        tv_price.text = getString(
            R.string.range_text,
            NumberUtils.formatNumber(purchaseDetail?.min_price!!.toDouble(), 64),
            NumberUtils.formatNumber(purchaseDetail?.max_price!!.toDouble(), 64)
        )
        tv_singleHandSharesNum.text = purchaseDetail?.singleHandSharesNum.toString()
        purchaseDetail?.admissionFee?.let {
            tv_admissionFee.text = NumberUtils.formatNumber(it.toDouble(), 16)
        }
        tv_marketValue.text = purchaseDetail?.marketValue
        purchaseDetail?.issueNum?.let {
            tv_issueNum.text = it
        }
        tv_industry.text = purchaseDetail?.industry

        // A null or empty list keeps whatever the container already holds. A non-empty list clears
        // the container first, so binding twice does not duplicate rows.
        purchaseDetail?.cornerstoneInvestor?.let {
            if (!it.isEmpty()) {
                ll_jstzz.removeAllViews()
                for (item in it) {
                    addItemRow(
                        item.name,
                        ll_jstzz
                    )
                }
            }
        }

        purchaseDetail?.sponsorInfos?.let {
            if (!it.isEmpty()) {
                ll_bjr.removeAllViews()
                for (item in it) {
                    addItemRow(
                        item,
                        ll_bjr
                    )
                }
            }
        }

        purchaseDetail?.promiseInfo?.let {
            if (!it.isEmpty()) {
                ll_cxs.removeAllViews()
                for (item in it) {
                    addItemRow(
                        item,
                        ll_cxs
                    )
                }
            }
        }
    }

    private fun bindProgressSteps() {
        val currentTimeMillis = System.currentTimeMillis()
        // Starting at 1 makes the progress 0 when no step has passed.
        var activeIndex = 1
        val stepBindings = arrayOf(
            Triple(purchaseDetail?.offeringTimeStart.toString(), tv_process_date_1, v_process_1),
            Triple(purchaseDetail?.publicApplyEndTime.toString(), tv_process_date_2, v_process_2),
            Triple(purchaseDetail?.depositDate.toString(), tv_process_date_3, v_process_3),
            Triple(purchaseDetail?.depositDate.toString(), tv_process_date_4, v_process_4),
            Triple(purchaseDetail?.tradingDate.toString(), tv_process_date_5, v_process_5)
        )
        // The last passed step decides the progress; each step after the first adds 25
        stepBindings.forEachIndexed { index, binding ->
            if (updateStepState(binding.first, binding.second, binding.third, currentTimeMillis)) {
                activeIndex = index + 1
            }
        }
        // For example, if the first three dates are past, activeIndex ends at 3 and progress is
        // 50; all five past gives 100.
        pb_process.progress = (activeIndex - 1) * 25
    }

    // Formats one date for its label and reports whether it lies before the given time.
    // AppUtils.fillMonthDayFormat fills both formatDate and timeMillis from the date string.
    // Passed steps get the complete background, but a step that is not passed keeps its current
    // background.
    fun updateStepState(
        dateTime: String,
        processDate: TextView,
        processView: View,
        currentTimeMillis: Long
    ): Boolean {
        val activeBean = DateFormatProcessBean()
        activeBean.date = dateTime
        AppUtils.fillMonthDayFormat(activeBean)
        processDate.text = activeBean.formatDate
        // The comparison is strict, so a timestamp equal to the current time counts as not passed.
        return if (activeBean.timeMillis < currentTimeMillis) {
            processView.setBackgroundResource(R.drawable.bg_shape_step_complete)
            true
        } else {
            false
        }
    }

    private fun showTipDialog(title: String, content: String, confirmText: String) {
        if (purchaseDialog == null)
            // The builder's empty texts are placeholders, since every call sets real text before
            // showing.
            purchaseDialog = CommonRemindDialog.CommonRemindBuilder()
                .setContext(this)
                .setTitle("")
                .setContent("")
                .setConfirmText("")
                .setSingleButton()
                .build()
        purchaseDialog?.setCanceledOnTouchOutside(true)
        // While the dialog is already visible, a second request is ignored rather than replacing
        // its text.
        if (!purchaseDialog!!.isShowing) {
            purchaseDialog!!.setTitleAndContent(title, content)
            purchaseDialog!!.setConfirmText(confirmText)
            purchaseDialog!!.show()
        }
    }

    // Inflates one row from item_iop_detail_view, puts the text into its value view and appends
    // the row to the given container.
    fun addItemRow(
        itemText: String,
        root: ViewGroup
    ) {
        val itemRoot = View.inflate(this, R.layout.item_iop_detail_view, null)
        val textView =
            itemRoot.findViewById<TextView>(R.id.dy_item_form_value)
        textView.text = itemText
        root.addView(itemRoot)
    }

    // Appends one row inflated from the empty-page layout to the given container.
    fun addEmptyPlaceholder(root: ViewGroup) {
        root.addView(
            View.inflate(this, R.layout.item_iop_detail_empty_page_view, null)
        )
    }

    // The bean is passed to LoginGate first. A short toast follows only when MMKVManager reports
    // that an account must be opened or queried.
    override fun refreshHsLoginSuccess(refreshHsLoginBean: RefreshHsLoginBean) {
        LoginGate.handleLoginStatus(refreshHsLoginBean, this)
        if (MMKVManager.needOpenAccount() || MMKVManager.needQueryAccount()) {
            AppUtils.showShortToast("未开户")
            return
        }
    }

}
