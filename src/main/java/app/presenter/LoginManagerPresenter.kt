/*
 * Asks the gateway whether the user must set a local trading password and passes the
 * needSetLocalPwd flag to a LoginManagerView. The request runs only when checkNetwork passes,
 * shows a wait dialog first, and runs through executeWithLifeCycle with the presenter's
 * lifeCycleProvider.
 */
package app.presenter

import app.exception.ApiException
import app.ext.executeWithLifeCycle
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.CheckPWDEntity
import com.brilanor.dxb.base.net.protocol.BaseResp
import com.brilanor.dxb.ui.view.LoginManagerView

class LoginManagerPresenter : BasePresenter<LoginManagerView>(){

    //检验用户是否需要设置本地交易密码
    fun checkLocalPwdSetting(){
        if (!checkNetwork()) {
            return
        }
        view.showWaitDialog()
        executeWithLifeCycle(GatewayApi.instance.checkPassword(), object :
            BaseSubscriber<BaseResp<CheckPWDEntity>>(view){
            override fun onSuccess(t: BaseResp<CheckPWDEntity>) {
                when{
                    // Code "200" expects data to be present, and the !! throws if it is null. Any
                    // other code shows the server's msg.
                    t.code == "200" -> {
                        view.getDataSuccess(t.data!!.needSetLocalPwd)
                    }
                    else -> view.showMessage(t.msg)
                }

            }

            override fun onApiError(apiException: ApiException) {
               val errMsg = apiException.retMessage
                view.showMessage(errMsg)
            }

            override fun onOtherError(e: Throwable) {
                // Non-API failures show a fixed generic retry message instead of the exception
                // text.
                view.showMessage("系统请求错误，请稍后再试")
            }
        },lifeCycleProvider)
    }


}
