package app.ui.helper

import android.app.Activity
import android.content.Context
import d.m.a.e_2

class LoadingDialog {

    private var dialog: e_2? = null

    fun dismissLoading() {
        dialog?.apply {
            // l() is checked before k(), so dismissing a dialog that is not showing does nothing.
            if (this.l()) this.k()
        }
    }

    fun showLoading(context: Context, type: Int) {
        // The dialog is built once, on the first call; later calls reuse it even if context or
        // type differ.
        if (dialog == null) {
            dialog = when (type) {
                TYPE_DEFAULT -> {
                    e_2.i(context)
                        .B(e_2.d_2.SPIN_INDETERMINATE)
                        .w("正在加载")
                }
                TYPE_ALTERNATE -> {
                    e_2.i(context)
                        .B(e_2.d_2.SPIN_INDETERMINATE)
                        .w("正在加载")
                }
                else -> {e_2.i(context)
                    .B(e_2.d_2.SPIN_INDETERMINATE)
                    .w("正在加载")
                }
            }
        }
        // Casts context to Activity, so a non-Activity context throws here; a finishing Activity
        // gets no dialog.
        if(!(context as Activity).isFinishing){
            dialog!!.D()
        }

    }

    companion object {

        const val TYPE_DEFAULT = 0
        const val TYPE_ALTERNATE = 1

    }

}
