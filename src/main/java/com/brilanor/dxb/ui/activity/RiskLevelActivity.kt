/*
 * Shows the margin risk status of one fund account. start launches it with a fund code and a flag
 * that picks between two debt-type texts, and initView reads both back. loadData then asks
 * RiskLevelPresenter for the data, which answers through getDataSuccess or getDataFaild.
 * bindRiskLevel maps the bean's level string to a label, a colour, a pointer angle and which
 * panels are shown, then fills in the ratio and four balance figures. Button taps either close the
 * screen or open web pages.
 */
package com.brilanor.dxb.ui.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.SafeLevelBean
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.ui.view.RiskLevelView

import app.presenter.RiskLevelPresenter
import app.ext.onClick
import app.ext.setVisible
import app.util.AppUtils
import kotlinx.android.synthetic.main.activity_risk_level.*

class RiskLevelActivity : BaseMvpActivity<RiskLevelPresenter>(), RiskLevelView, View.OnClickListener {
    // Fund code passed to the presenter; filled from the intent in initView.
    private var fundCode:String=""
    // Chooses the debt-type text in the four risk branches: true selects the hk string. It is also
    // the value used when the extra is missing.
    private var hkTag: Boolean = true
    companion object {
        /**
         * The extra keys "funcode" and "hktag" must match the keys initView reads.
         */
        fun start(context: Context,fundCode:String,hkTag:Boolean) {
            val intent = Intent(context, RiskLevelActivity::class.java)
            intent.putExtra("funcode", fundCode)
            intent.putExtra("hktag", hkTag)
            context.startActivity(intent)
        }
    }

    override fun getDataFaild() {
        // Shown when the presenter reports a failed load; the screen keeps whatever it was showing
        // before.
        AppUtils.showShortToast("数据获取失败！")
    }

    override fun getDataSuccess(safeLevelBean: SafeLevelBean) {
        bindRiskLevel(safeLevelBean)
    }

    private fun bindRiskLevel(bean: SafeLevelBean) {
        //账号
        var fundAccount = "资金账户："+bean.fundAccountNo
        tv_fundAccount.text = fundAccount
        //内容
        var s = ""
        // Every when branch overwrites this value. The chosen colour is then applied to both the
        // status label and the debt total.
        var colorInt = resources.getColor(R.color._46A545)
        // Hidden before the when on every bind, so only the NONE branch leaves it visible.
        tvSafeTips.setVisible(false)
        // Each known level sets the status text, colour and pointer angle: NONE 0°, ALARM 45°,
        // ADDITIONAL 90°, CLOSEOUT 135°, CLOSEOUTNOW 180°. Any other string shows "--" at 0°, with
        // both panels hidden.
        when(bean.level){
            "CLOSEOUTNOW" -> {
                //立即平仓
                llRiskContent.setVisible(true)
                llBottomLayout.setVisible(true)
                s = "极度危险"
                tvNext.text = getString(R.string.account_risk_risk_now_tips)
                tvTips.text = if(hkTag) getString(R.string.account_risk_debt_type_hk) else getString(R.string.account_risk_debt_type_yuan) ?: ""
                tvBottomText.text = getString(R.string.account_risk_risk_now_to_do)
                colorInt = resources.getColor(R.color._DD4B40)
                ivPoint.rotation = 180.0f
            }
            "CLOSEOUT" ->{
                //平仓
                llRiskContent.setVisible(true)
                llBottomLayout.setVisible(true)
                s = "危险"
                tvNext.text = getString(R.string.account_risk_risk_tips)
                tvTips.text = if(hkTag) getString(R.string.account_risk_debt_type_hk) else getString(R.string.account_risk_debt_type_yuan) ?: ""
                tvBottomText.text = getString(R.string.account_risk_risk_to_do)
                colorInt = resources.getColor(R.color._FF470F)
                ivPoint.rotation = 135.0f
            }
            "ALARM" ->{
                //风险
                llRiskContent.setVisible(true)
                llBottomLayout.setVisible(true)
                s = "中等"
                tvTips.text = if(hkTag) getString(R.string.account_risk_debt_type_hk) else getString(R.string.account_risk_debt_type_yuan) ?: ""
                tvNext.text = getString(R.string.account_risk_warning_tips)
                tvBottomText.text = getString(R.string.account_risk_middle_to_do)
                // Only the ALARM branch hides the cancel button; the other branches leave it as it
                // is.
                btn_left.setVisible(false)
                colorInt = resources.getColor(R.color._FFB300)
                ivPoint.rotation = 45.0f
            }
            "ADDITIONAL" ->{
                //预警
                llRiskContent.setVisible(true)
                llBottomLayout.setVisible(true)
                s = "预警"
                tvNext.text = getString(R.string.account_risk_warning_tips)
                tvTips.text = if(hkTag) getString(R.string.account_risk_debt_type_hk) else getString(R.string.account_risk_debt_type_yuan)
                tvBottomText.text = getString(R.string.account_risk_warning_todo)
                colorInt = resources.getColor(R.color._FF8B1B)
                ivPoint.rotation = 90.0f
            }
            "NONE" ->{
                //安全
                llRiskContent.setVisible(false)
                llBottomLayout.setVisible(false)
                s = "安全"
                tvTips.text = getString(R.string.account_risk_safe)
                tvTips.setTextColor(resources.getColor(R.color._333333))
                tvSafeTips.setVisible(true)
                colorInt = resources.getColor(R.color._46A545)
                ivPoint.rotation = 0.0f
            }
            else -> {
                llRiskContent.setVisible(false)
                llBottomLayout.setVisible(false)
                s = "--"
                colorInt = resources.getColor(R.color._666666)
                ivPoint.rotation = 0.0f
            }
        }
        tvStatus.text = s
        tvStatus.setTextColor(colorInt)
        tvAmount.setTextColor(colorInt)

        //风控比例
        val scale = "${(100*bean.fineInterestScale)}%"
        tvSubscirbe.text = getString(R.string.account_risk_tips,scale)

        //负债余额
        var balance = "${bean.debtTotal}"
        // A positive amount gets a leading minus to show it as owed, so 1200.5 becomes "-1200.5".
        // Zero and negative values are shown unchanged. The three amounts below follow the same
        // rule.
        if (bean.debtTotal > 0.0){
            balance = "-"+bean.debtTotal
        }
        tvAmount.text = balance
        //担保余额
        var debetBalance = "${bean.debt}"
        if (bean.debt > 0.0){
            debetBalance = "-"+bean.debt
        }
        tvDebetAmount.text = debetBalance
        //当前罚息余额
        var fineInterest = "${bean.fineInterest}"
        if (bean.fineInterest > 0.0){
            fineInterest = "-"+bean.fineInterest
        }
        tvCurrentPunishmentAmount.text = fineInterest
        //今日新增罚息余额
        var preFineInterest = "${bean.preFineInterest}"
        if (bean.preFineInterest > 0.0){
            preFineInterest = "-"+bean.preFineInterest
        }
        tvTodayPunishmentAmount.text = preFineInterest
    }

    override fun initView() {
        fundCode = "${intent.getStringExtra("funcode")}"
        hkTag = intent.getBooleanExtra("hktag",true)
        // An empty fund code finishes the activity, since there is nothing to query.
        if(TextUtils.isEmpty(fundCode)){
            finish()
        }
        setImmersionBar(true)
        tvTitle.text = getString(R.string.account_risk_level)
        tvBtnRight.text = "帮助"

        // The right title button serves as the help entry and opens the explanation page in
        // onClick.
        tvBtnRight.visibility = View.VISIBLE

        ivBtnLeft.onClick(this)
        tvBtnRight.onClick(this)
        // Cancel and deposit buttons in the bottom panel, which is visible only for the four risk
        // levels.
        btn_left.setOnClickListener(this)
        btn_right.setOnClickListener(this)
    }

    override fun initPresenter() {
        presenter = RiskLevelPresenter()
        presenter.lifeCycleProvider = this
        // Setting the view lets the presenter's results reach getDataSuccess and getDataFaild
        // here.
        presenter.view = this
    }

    override fun loadData() {
        super.loadData()
        // Uses the fundCode set in initView, so it depends on initView having already run.
        presenter.loadRiskLevel(fundCode)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_risk_level
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivBtnLeft -> {
                finish()
            }
            R.id.tvBtnRight -> {
                // Opens a web page that explains account risk statuses, titled by the second
                // argument.
                WebActivity.start(this,"账户风控状态说明","https://h5.broker.example/h5/index.html#/yd/agreement/riskControl", false)
            }
            //取消
            R.id.btn_left ->{
                finish()
            }
            //充值
            R.id.btn_right ->{
                // Deposit action: opens the deposit web page with an empty title.
                WebActivity.start(this,"","https://h5.broker.example/h5/index.html#/yd/deposit/loading", true)
            }
        }
    }

}
