/*
 * Shows a centered warning dialog that states an owed amount, colors that amount, and reports
 * which of two buttons was pressed. The caller builds it through create or the constructor with an
 * activity, a Listener and the amount. onCreate sizes the window and then calls initView, which
 * inflates the layout, wires the buttons and builds the colored sentence from mount. Before the
 * dialog is created, updateContent only stores a new amount, because tip_tv stays null until
 * initView runs.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.brilanor.dxb.base.R

import app.util.AppUtils

class SafeTipDialog (mContext: Activity, listener: Listener,mount :String): Dialog(mContext, R.style.round_dialogs) {

    companion object {
        fun create(mContext: Activity, listener: Listener,mount: String): SafeTipDialog {
            return SafeTipDialog(mContext, listener,mount)
        }
    }

    var closeButton: ImageView? = null
    val listener: Listener
    val activity: Activity
    var tip_tv: TextView? = null
    /**
     * The amount text placed into the sentence; it is expected to contain 元, which marks where the
     * colored span ends.
     */
    var mount: String


    /**
     * The right button calls onConfirm and the left button calls onCancel2, each before
     * dismissing; the close icon and back-press dismiss without calling either.
     */
    interface Listener {
        fun onConfirm()
        fun onCancel2()
    }

    private fun initView() {
        val mDialogView = View.inflate(activity, R.layout.dialog_safe_tip, null)
        val right = mDialogView.findViewById<Button>(R.id.btn_right)
        var left = mDialogView.findViewById<Button>(R.id.btn_left)

        right.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
              listener.onConfirm()
                dismiss()
            }
        })
        left.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener.onCancel2()
                dismiss()
            }
        })

        closeButton = mDialogView.findViewById<ImageView>(R.id.iv_dialog_close)
        closeButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
               dismiss()
            }
        })
        tip_tv = mDialogView.findViewById<TextView>(R.id.tv_content_tips)

        var textStr  = "您的账户当前欠款"+mount+",可能会被强制平仓，请入金或自行平仓，以降低账户风险。"
        val spannableString = SpannableString(textStr)
        // This span is clickable only in type, since onClick does nothing. Overriding
        // updateDrawState without calling super leaves out the default link underline, so only the
        // red color applies.
        var colorSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = activity.resources.getColor(R.color._DD4B40)
            }
        }

        // The span runs from just after 款 through 元. With mount 100元, 款 is at index 7 and 元 at
        // index 11, so the span covers indices 8 to 11. If mount has no 元, the end becomes 0,
        // which is before the start, and setSpan rejects that.
        spannableString.setSpan(
            colorSpan,
            textStr.indexOf("款") + 1,
            textStr.indexOf("元") + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        tip_tv?.movementMethod = LinkMovementMethod.getInstance()
        tip_tv?.setText(spannableString)



        // Back-press cancels the dialog, but a touch outside does not; neither path calls the
        // listener.
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setContentView(mDialogView)
    }

    public fun updateContent(content : String){
        // mount receives just the amount, so a later initView builds the sentence from it once.
        this.mount = content
        var textStr  = "您的账户当前欠款"+content+",可能会被强制平仓，请入金或自行平仓，以降低账户风险。"
        val spannableString = SpannableString(textStr)
        var colorSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {

            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = activity.resources.getColor(R.color._DD4B40)
            }
        }

        spannableString.setSpan(
            colorSpan,
            textStr.indexOf("款") ,
            textStr.indexOf("元") + 1,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        tip_tv?.movementMethod = LinkMovementMethod.getInstance()
        tip_tv?.text  = spannableString.toString()
    }

    init {
        this.listener = listener
        this.activity = mContext
        this.mount = mount
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window!!.setGravity(Gravity.CENTER)
        var lp: WindowManager.LayoutParams = window!!.attributes
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        //弹框宽度为屏幕宽度减去64dp
        lp.width = AppUtils.getScreenWidth() - AppUtils.dpToPx(64)
        window!!.attributes = lp
        initView()
    }
}
