package app.ui.dialog

import app.util.CustomToast
import com.brilanor.dxb.base.common.BaseApplication

/**
 * Messages shown without a Context: the text in the app's CustomToast. type is the toast duration
 * (CustomToast.DURATION_*), flag its duration flag.
 */
object MessageUtil {

    val toastHelper = ToastHelper

    fun show(type: Int, msg: String?, flag: Boolean) = ToastHelper.show(type, msg, flag)

    fun showTip(type: Int, msg: String?, flag: Boolean) = ToastHelper.show(type, msg, flag)

    object ToastHelper {

        fun show(type: Int, msg: String?, flag: Boolean) {
            // Uses the application context, so no screen is passed in or held. A null msg is
            // handed on unchanged.
            CustomToast.showToastWithDurationFlag(BaseApplication.appContext, msg, type, flag)
        }

        fun showToast(type: Int, msg: String?, flag: Boolean) = show(type, msg, flag)
    }
}
