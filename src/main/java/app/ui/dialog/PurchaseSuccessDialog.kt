/*
 * Shows a centered dialog with a top image, a message and a tips line supplied by the caller, and
 * calls PurchaseSuccessListener.onConfirm3 and then closes when the confirm button is pressed.
 * After layout it sets a failure icon and the failed-modification message from resources, makes
 * the tips line visible and fills it with the stored content.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.brilanor.dxb.R

import app.ext.setVisible
import app.util.AppUtils

class PurchaseSuccessDialog(val hostContext: Context, val listener: PurchaseSuccessListener): Dialog(hostContext,R.style.round_dialogs){

    var content:String=""
    var topImage:ImageView?=null
    var contentView:TextView?=null
    var tipsView:TextView?=null
    /**
     * Stores the text and, once initView has assigned the views, writes it straight into tipsView;
     * if called before the dialog is created, the text is only stored and the block posted in
     * initView applies it.
     */
    fun showContent(content:String){
        this.content=content
        contentView?.let{
            tipsView!!.text=this.content
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window!!.run {
            setGravity(Gravity.CENTER)
            val params = attributes
            setBackgroundDrawableResource(android.R.color.transparent)
            params.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(64)
                    attributes = params
        }
        initView()
    }

    private fun initView(){

        val view = View.inflate(hostContext, R.layout.dialog_purchase_success, null)!!

        view.findViewById<Button>(R.id.btn_sure).setOnClickListener {
            listener.onConfirm3()
            dismiss()
        }
        contentView = view.findViewById<TextView>(R.id.tv_content)
        topImage = view.findViewById(R.id.iv_top)
        tipsView = view.findViewById(R.id.tv_content_tips)
        (view.findViewById(R.id.btn_sure) as Button).text=hostContext.getString(R.string.sell_out_confirm)
        // This runs after setContentView and copies content into tipsView, which is how text from
        // an earlier showContent call reaches the screen.
        view.post {
            topImage?.setImageResource(R.mipmap.ico_faild)
            contentView?.setText(hostContext.getString(R.string.dy_ipo_purchase_modify_faild))
            tipsView?.setVisible(true)
            tipsView!!.text = content
        }
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setContentView(view)

    }



    interface PurchaseSuccessListener{
        fun onConfirm3()
    }
}
