/*
 * A centred result dialog whose layout is inflated once, when the object is built, so setContent
 * can fill the text before or after show(). onCreate only sizes and clears the window when the
 * dialog is first shown. The single button calls the listener first and then dismisses the dialog.
 */
package app.main.core.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import app.util.AppUtils
import com.brilanor.dxb.R

/**
 * Tells that a subscription was submitted, timed or modified (the text comes from setContent);
 * its button hands over to the listener, which closes the submit screen.
 */
class PurchaseResultDialog(private val hostContext: Context, private val listener: PurchaseResultListener) :
    Dialog(hostContext, R.style.round_dialogs) {

    private val view: View = View.inflate(hostContext, R.layout.dialog_purchase_success, null)

    init {
        // onConfirm3 runs before dismiss(), so the listener acts while the dialog is still
        // showing.
        view.findViewById<Button>(R.id.btn_sure).setOnClickListener {
            listener.onConfirm3()
            dismiss()
        }
        setContentView(view)
    }

    fun setContent(text: String) {
        view.findViewById<TextView>(R.id.tv_content).text = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setGravity(Gravity.CENTER)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val params = window!!.attributes
        // The width is the screen width less 64 dp: with 64 dp at 192 px, a 1080 px screen gives
        // an 888 px dialog.
        params.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(64)
        window!!.attributes = params
    }

    interface PurchaseResultListener {
        fun onConfirm3()
    }
}
