/*
 * Gates actions behind app and trading-account login using flags held in MMKVManager, and writes
 * those flags from a server login-status response. The check methods read the flags: requireLogin
 * and checkLogin open a login screen when the user is not logged in to the app, while
 * checkAccountReady also needs a finished account and a valid trading session. handleLoginStatus
 * writes the flags and, depending on the response, opens the trade-password setup screen or the
 * shared password dialog. When that dialog reports success, LoginStatusCallback clears it, stores
 * the new trading login state and posts a position-refresh event on the bus.
 */
package app.quote.socket

import android.content.Context
import app.ui.dialog.TradePasswordDialog
import app.util.AppUtils
import com.brilanor.dxb.base.net.data.InitTradePasswordBean
import com.brilanor.dxb.base.net.data.RefreshHsLoginBean
import com.brilanor.dxb.base.utils.MMKVManager
import com.brilanor.dxb.event.NeedRefreshPositionListEvent
import com.brilanor.dxb.ui.activity.FingerprintActivity
import com.brilanor.dxb.ui.activity.LoginActivityNew
import com.brilanor.dxb.ui.activity.SetTradePasswordActivity
import com.eightbitlab.rxbus.Bus

/**
 * 登录辅助类
 */
object LoginGate {
    /**
     * Kept on the object so a second password prompt while one is showing reuses it instead of
     * stacking another; reset to null in LoginStatusCallback on success.
     */
    private var dialog: TradePasswordDialog? = null
    fun requireLogin(context: Context, methodLogin: () -> Unit) {
        if (!MMKVManager.isAppLogin()) {
            showLoginPage(context)
        } else {
            methodLogin()
        }
    }

    /**
     * Unlike requireLogin, the not-logged-in path both opens the login screen and runs
     * methodNotLogin, so the caller can tidy up its own state.
     */
    fun checkLogin(context: Context, methodNotLogin: () -> Unit, methodLogin: () -> Unit) {
        if (!MMKVManager.isAppLogin()) {
            showLoginPage(context)
            methodNotLogin()
        } else {
            methodLogin()
        }
    }


    /**
     * Prefers the fingerprint screen when MMKVManager reports fingerprint login available,
     * otherwise the normal login activity.
     */
    fun showLoginPage(context: Context) {
        if (MMKVManager.isFingerprintAvailable()) {
            //有指纹
            FingerprintActivity.start(context, 1)
        } else {
            LoginActivityNew.launcher.launch(context)
        }
    }

    fun checkHsLogin(methodNotLogin: () -> Unit, methodLogin: () -> Unit) {
        if (!MMKVManager.isHsLogin()) {
            methodNotLogin()
        } else {
            methodLogin()
        }
    }

    /**
     * 检查是否满足可交易条件
     * @param methodNotLogin Function0<Unit>
     */
    fun checkAccountReady(methodNotLogin: () -> Unit, methodLogin: () -> Unit) {
        // Checks run in a fixed order and the first one that fails shows its toast, calls
        // methodNotLogin and returns, so the user sees at most one reason; methodLogin runs only
        // when all three pass.
        if (!MMKVManager.isAppLogin()) {
            AppUtils.showShortToast("未登录")
            methodNotLogin()
            return
        }
        if (MMKVManager.needOpenAccount()) {
            AppUtils.showShortToast("未开户")
            methodNotLogin()
            return
        }
        if (!MMKVManager.isHsLogin()) {
            AppUtils.showShortToast("登陆状态失效，请重新登陆")
            methodNotLogin()
            return
        }
        methodLogin()
    }

    /**
     * 登陆成功后处理登陆状态
     * @param refreshHsLoginBean RefreshHsLoginBean
     * @param context Context
     */
    fun handleLoginStatus(refreshHsLoginBean: RefreshHsLoginBean, context: Context) {
        // Branches are tried in priority order and only the first field equal to "yes" applies,
        // e.g. needOpenAcc "yes" with needQueryAcc "yes" sets only the open-account flags. A
        // response with no "yes" field changes nothing.
        if ("yes" == refreshHsLoginBean.hsLoginStatus) {
            //恒生登录状态
            MMKVManager.setHsLogin(true)
            MMKVManager.setNeedOpenAccount(false)
            MMKVManager.setNeedQueryAccount(false)
            MMKVManager.setNeedSignContract(false)
        } else if ("yes" == refreshHsLoginBean.needOpenAcc) {
            //needOpenAcc  开户
            MMKVManager.setNeedQueryAccount(false)
            // The account-query flag is cleared before the open-account flag is set, so the two
            // stay exclusive.
            MMKVManager.setNeedOpenAccount(true)

            //needSignContract  签署协议
            refreshHsLoginBean.cust_param?.let { MMKVManager::setCustomerParam.invoke(it) }
            // Stored as a boolean from the string, so any value other than "yes", including null,
            // clears the flag.
            MMKVManager.setNeedSignContract("yes" == refreshHsLoginBean.needSignContract)
        } else if ("yes" == refreshHsLoginBean.needQueryAcc) {
            // 需要绑定账号
            MMKVManager.setNeedOpenAccount(false)
            MMKVManager.setNeedQueryAccount(true)

            //needSignContract  签署协议
            refreshHsLoginBean.cust_param?.let { MMKVManager::setCustomerParam.invoke(it) }
            MMKVManager.setNeedSignContract("yes" == refreshHsLoginBean.needSignContract)
        } else if ("yes" == refreshHsLoginBean.needSetTraPwd) {
            //needSetTraPwd  设置交易密码
            MMKVManager.setNeedOpenAccount(false)
            MMKVManager.setNeedQueryAccount(false)
            refreshHsLoginBean.cust_param?.let { MMKVManager::setCustomerParam.invoke(it) }
            MMKVManager.setNeedSignContract("yes" == refreshHsLoginBean.needSignContract)
            val fundAccount = refreshHsLoginBean.fund_account
            MMKVManager.putString("fund_account", fundAccount)

            // Only custType "NEWADD" marks a new user, e.g. "NEWADD" gives true and anything else
            // false.
            val isNewUser = "NEWADD" == refreshHsLoginBean.custType
            SetTradePasswordActivity.start(context, isNewUser)
        } else if ("yes" == refreshHsLoginBean.needConTraPwd) {
            // needConTraPwd  验证交易密码
            if (dialog?.isShowing != true) {
                // Built only when there is no dialog or it is not showing, bound to the caller's
                // context and routed to LoginStatusCallback.
                dialog = TradePasswordDialog.TradePasswordBuilder()
                    .setContext(context)
                    .setNavigateToLogin(true)
                    .setSuccessListener(LoginStatusCallback)
                    .build()
            }
            // The block above leaves dialog non-null, so this only decides whether to show it and
            // focus the password field.
            if (!dialog!!.isShowing) {
                dialog!!.show()
                dialog!!.requestPasswordFocus()
            }

        }
    }

    object LoginStatusCallback : TradePasswordDialog.PasswordVerifiedListener {
        override fun onSuccess(bean: InitTradePasswordBean) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            dialog = null
            // Trading login is set from the verification result, so a response without "yes"
            // leaves the user logged out of trading.
            MMKVManager.setHsLogin("yes" == bean.hsLoginStatus)
            // Tells listeners to reload positions now that trading login may have changed.
            Bus.send(NeedRefreshPositionListEvent())
            dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
                dialog = null
            }
        }

    }
}
