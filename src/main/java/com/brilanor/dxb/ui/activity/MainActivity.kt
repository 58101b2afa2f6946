package com.brilanor.dxb.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import app.presenter.MainPresenter
import app.quote.socket.LoginGate
import app.quote.socket.SocketManager
import app.ui.dialog.LuckyRemindDialog
import app.ui.dialog.MessageRemindDialog
import app.ui.dialog.PolicyDialog
import app.ui.mvp.Callback
import cn.jpush.android.api.JPushInterface
import com.brilanor.dxb.R
import com.brilanor.dxb.base.event.SafeEvent
import com.brilanor.dxb.base.net.data.AppLayerBean
import com.brilanor.dxb.base.net.data.AppUpdateBean
import com.brilanor.dxb.base.net.data.FundListBean
import com.brilanor.dxb.base.net.data.JpushTagBean
import com.brilanor.dxb.base.net.data.MessageEntity
import com.brilanor.dxb.base.net.data.PositionListDataWrapper
import com.brilanor.dxb.base.net.data.PositionListEntity
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.ui.activity.BaseMvpActivity
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.BindJpushIdEvent
import com.brilanor.dxb.event.ForegroundEvent
import com.brilanor.dxb.event.MainIPOEvent
import com.brilanor.dxb.event.ReduceUnReadMessageEvent
import com.brilanor.dxb.event.UnReadMessageEvent
import com.brilanor.dxb.ui.fragment.MessageFragment
import com.brilanor.dxb.ui.fragment.TradeFragment
import com.brilanor.dxb.ui.view.MainView
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_main.*

/**
 * The launcher and main screen: hosts the trade and message tabs, leads to the new-share centre
 * and runs the start-up checks (update, push, messages, app layers).
 */
class MainActivity : BaseMvpActivity<MainPresenter>(), MainView {

    // No NEW_TASK flag is added here, so context should be an Activity.
    companion object {
        fun start(context: Context, from: String) {
            context.startActivity(Intent(context, MainActivity::class.java).putExtra("from", from))
        }
    }

    // The tab screens in the order of the tab bar.
    private val tabs = arrayListOf<Fragment>(TradeFragment(), MessageFragment())
    // An index into tabs; onNewIntent shows it again.
    private var currentTab = 0
    private var unreadCount = 0

    // The allotted security whose position the lucky dialog asked for, and the accounts it may be in.
    private var luckyCode: String? = null
    // Kept so the wrapper given to TradeActivity carries every account.
    private var fundList = ArrayList<FundListBean>()

    override fun getLayoutId() = R.layout.activity_main

    override fun initPresenter() {
        mPresenter = MainPresenter()
        mPresenter.view = this
        mPresenter.lifeCycleProvider = this
    }

    override fun initView() {
        setImmersionBar(true)
        mTvTabTrade.setOnClickListener { showTab(0) }
        mTvTabMessage.setOnClickListener { showTab(1) }
        mTvTabIpo.setOnClickListener { NewStockCenterActivity.start(this) }
        // First run: the privacy-policy consent, until it is agreed to (refusing closes the app); the
        // trade tab and the start-up calls wait for it.
        if (MMKVManager.hasPolicyAccepted()) showTab(0)
        else PolicyDialog.Builder().setContext(this).setAgreeListener { showTab(0); loadData() }.build().show()
        // The subscriptions are made even before the policy is agreed to.
        subscribeEvents()
    }

    override fun loadData() {
        // The agree listener calls this again once consent is stored.
        if (!MMKVManager.hasPolicyAccepted()) return
        mPresenter.checkUpdate()
        if (MMKVManager.isAppLogin()) {
            // Binding happens once; BindJpushIdEvent binds again after a later login.
            if (!MMKVManager.hasBindJpush()) mPresenter.bindJpush(JPushInterface.getRegistrationID(this))
            mPresenter.loadUnreadCount()
            mPresenter.loadAppLayers()
            mPresenter.loadJpushTags()
            mPresenter.loadBrokerNames()
            mPresenter.refreshHsLogin()
            mPresenter.checkPendingMessages()
            openMessageReadBeforeLogin()
            SocketManager.connect()
        } else {
            mPresenter.checkUnreadMessages()
        }
        showIpoDot()
    }

    /** Back from login (LoginActivityNew.enterMainPage) or a fingerprint check: the tab refreshes. */
    override fun onNewIntent(intent: Intent) {
        // setIntent makes later getIntent calls see these extras.
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.getStringExtra("status") == "resetLoginStatus") {
            // Fingerprint login is on: the session ends until the fingerprint is checked again.
            MMKVManager.setAppLogin(false)
            LoginGate.showLoginPage(this)
        }
        // Every new intent reruns the start-up calls and runs the current tab's Callback again.
        loadData()
        showTab(currentTab)
    }

    // An index without a tab changes only the selection marks. Tabs are added once and then only
    // hidden or shown, so each keeps its state. commitAllowingStateLoss does not throw after the
    // state is saved.
    private fun showTab(index: Int) {
        currentTab = index
        mTvTabTrade.isSelected = index == 0
        mTvTabMessage.isSelected = index == 1
        val tab = tabs.getOrNull(index) ?: return
        val transaction = supportFragmentManager.beginTransaction()
        tabs.filter { it != tab && it.isAdded }.forEach { transaction.hide(it) }
        if (!tab.isAdded) transaction.add(R.id.mFlMain, tab)
        transaction.show(tab).commitAllowingStateLoss()
        (tab as? Callback)?.execute()
    }

    private fun subscribeEvents() {
        Bus.observe<BindJpushIdEvent>().subscribe {
            // A login resumes the push that logging out stopped, unless 消息提醒 is switched off.
            if (MMKVManager.gutMessageSwitchState()) JPushInterface.resumePush(this)
            mPresenter.bindJpush(JPushInterface.getRegistrationID(this))
        }.registerInBus(this)
        Bus.observe<UnReadMessageEvent>().subscribe { showUnreadCount(it.unReadCount) }.registerInBus(this)
        // Going below zero is clamped: 0 - 1 gives 0.
        Bus.observe<ReduceUnReadMessageEvent>().subscribe { showUnreadCount(unreadCount - 1) }.registerInBus(this)
        // A popup over a tab dims the tab bar too.
        Bus.observe<ForegroundEvent>().subscribe {
            mViewForeground.visibility = if (it.isShow) View.VISIBLE else View.GONE
        }.registerInBus(this)
        Bus.observe<MainIPOEvent>().subscribe { showIpoDot() }.registerInBus(this)
        // The debt dialog's confirm leads to the trade tab.
        Bus.observe<SafeEvent>().subscribe { if (it.type == 2) showTab(0) }.registerInBus(this)
    }

    private fun showUnreadCount(count: Int) {
        unreadCount = maxOf(count, 0)
        // 150 shows as "99+".
        mTvUnreadCount.text = if (unreadCount > 99) "99+" else unreadCount.toString()
        mTvUnreadCount.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
    }

    /** A dot on the new-share entry while a listed IPO (code -> viewed) has not been viewed. */
    private fun showIpoDot() {
        // Empty or unreadable stored JSON means no dot, instead of an exception.
        val viewed = try {
            Gson().fromJson(MMKVManager.getMainIpoItem(), HashMap::class.java)?.values
        } catch (e: Exception) {
            null
        }
        mViewIpoDot.visibility = if (viewed?.contains(false) == true) View.VISIBLE else View.GONE
    }

    // Any other type, N included, shows nothing.
    override fun checkUpdateSuccess(appUpdateBean: AppUpdateBean) {
        // O: 可选更新, F: 强制更新, N: 无需更新
        when (appUpdateBean.appUpdateType) {
            "O" -> UIAppUpdate.start(this, false, appUpdateBean)
            "F" -> UIAppUpdate.start(this, true, appUpdateBean)
        }
    }

    override fun getJpushTagsSuccess(tagBean: JpushTagBean) {
        // The tags become a set, so duplicates drop out.
        JPushInterface.setTags(this, 0, tagBean.tags.toSet())
    }

    override fun getAppLayerSuccess(layerList: List<AppLayerBean>) {
        // One dialog is shown per layer. Each confirm overwrites luckyCode, so the last one tapped
        // wins.
        layerList.forEach { layer ->
            LuckyRemindDialog.Builder().setContext(this).setLayerBean(layer).setListener {
                luckyCode = it.entrustSecurityCode
                mPresenter.loadFundList()
            }.build().show()
        }
    }

    override fun getFundListSuccess(data: ArrayList<FundListBean>) {
        fundList = data
        // Each K account gets its own position query, all carrying the same luckyCode.
        data.filter { it.securityExchange == "K" }.forEach {
            mPresenter.loadPositionList(it.fundCode, "K", luckyCode)
        }
    }

    // "700" pads to "00700" before matching. A null code matches nothing, so nothing opens.
    override fun getPositionListSuccess(data: List<PositionListEntity>, entrustSecurityCode: String?) {
        // The allotted shares' position (the server gives the code without its leading zeros)
        // opens the order screen to sell them.
        data.firstOrNull { it.securityCode == entrustSecurityCode?.padStart(5, '0') }?.let {
            TradeActivity.start(this, PositionListDataWrapper(0, it.fundCode, data, fundList, it))
        }
    }

    override fun getPositionListFailed() {}

    // The listener gets an index into data.
    override fun showMessageRemindDialog(data: ArrayList<MessageEntity>) {
        // Each message paged past, opened or closed on is read.
        MessageRemindDialog.Builder().setContext(this).setMessages(data)
            .setListener { mPresenter.markMessageRead(data[it].id) }.build().show()
    }

    /** A pop-up message tapped while logged out (MessageRemindDialog) opens once logged in. */
    private fun openMessageReadBeforeLogin() {
        // The URL was stored while logged out. Clearing it after opening makes it open only once.
        if (MMKVManager.getMessageDetailUrl().isEmpty()) return
        WebActivity.start(this, "消息详情", MMKVManager.getMessageDetailUrl(), true)
        mPresenter.markMessageRead(MMKVManager.getNeedReadMessageId())
        MMKVManager.setMessageDetailUrl("")
    }

    override fun refreshHsLoginSuccess(refreshHsLoginBean: RefreshHsLoginBean) {
        LoginGate.handleLoginStatus(refreshHsLoginBean, this)
    }
}
