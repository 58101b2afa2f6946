/*
 * Holds one progress HUD and shows or hides it. The HUD is built on the first showLoading call and
 * then reused, so later context and type arguments do not replace it.
 */
package app.ui.helper

import android.app.Activity
import android.content.Context
import com.kaopiz.kprogresshud.KProgressHUD

class LoadingDialog {

    private var dialog: KProgressHUD? = null

    fun dismissLoading() {
        dialog?.apply {
            // isShowing is checked before dismiss(), so dismissing a dialog that is not showing does
            // nothing.
            if (this.isShowing) this.dismiss()
        }
    }

    fun showLoading(context: Context, type: Int) {
        if (dialog == null) {
            // All three branches build the same spinner with the same label, so the value of type
            // has no visible effect.
            dialog = when (type) {
                TYPE_DEFAULT -> {
                    KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("正在加载")
                }
                TYPE_ALTERNATE -> {
                    KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("正在加载")
                }
                else -> {KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("正在加载")
                }
            }
        }
        // The context must be an Activity, or this cast throws. For a finishing Activity, show()
        // is skipped, but the dialog is kept for reuse.
        if(!(context as Activity).isFinishing){
            dialog!!.show()
        }

    }

    companion object {

        const val TYPE_DEFAULT = 0
        const val TYPE_ALTERNATE = 1

    }

}
