/*
 * Sends a uuid token and an identity number through resetPasswordStepTwo and passes the returned
 * reset_pwd_token to IdentityVerifyView. API errors show their retMessage through showVerifyError,
 * and other errors use showMessage.
 */
package app.presenter

import app.exception.ApiException
import app.ext.execute
import app.mvp.BasePresenter
import app.net.api.GatewayApi
import app.net.rx.BaseSubscriber
import com.brilanor.dxb.base.net.data.ResetLocalPasswordBeanTwo
import com.brilanor.dxb.base.net.protocol.BaseResp

/**
 * 验证证件号码（设置新密码）
 */
class IdentityVerifyPresenter : BasePresenter<IdentityVerifyView>() {

    fun verifyIdentity(uuidToken: String, identityNo: String) {
        if (!checkNetwork()) {
            return
        }

        view.showWaitDialog()

        GatewayApi.instance.resetPasswordStepTwo(uuidToken, identityNo)
            .execute(object : BaseSubscriber<BaseResp<ResetLocalPasswordBeanTwo>>(view) {

                override fun onSuccess(t: BaseResp<ResetLocalPasswordBeanTwo>) {
                    // The response code is not checked here. A response with null data leaves the
                    // view without any callback.
                    if (t.data != null) {
                        view.showResetToken(t.data!!.reset_pwd_token)
                    }
                }

                override fun onApiError(apiException: ApiException) {
                    view.showVerifyError(apiException.retMessage)
                }

                override fun onOtherError(e: Throwable) {
                    view.showMessage(e.message)
                }

            }, lifeCycleProvider)
    }

}
