/*
 * Shows a bottom sheet with a SeekBar for choosing a count, and keeps a count label and a tip
 * label horizontally centred over the thumb as it moves. Every progress change goes through
 * updateIpoTimes, which repositions both labels from the SeekBar's current geometry. One extra
 * call with progress 1 is posted after the views are attached. onCreate pins the window to the
 * bottom at full width with wrap-content height.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.brilanor.dxb.R
import com.brilanor.dxb.base.net.data.ipo.SharesPrePurchaseGears

class PurchaseSettingDialog(val mContext: Context) : Dialog(mContext) {

    private var ipoTimesView: TextView? = null
    private var seekBar: SeekBar? = null
    private var tipView: TextView? = null

    init {
        initView()
    }

    private fun initView() {
        val contentView = View.inflate(mContext, R.layout.dialog_purchase_ipo_set_rate, null)

        val mIvCloseMyPositionDialog = contentView.findViewById<ImageView>(R.id.mIvCloseMyPositionDialog)
        mIvCloseMyPositionDialog.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })

        ipoTimesView = contentView.findViewById<TextView>(R.id.tv_ipo_times_count)
        seekBar = contentView.findViewById<SeekBar>(R.id.sb_select_ipo_times)
        tipView = contentView.findViewById<TextView>(R.id.tv_ipo_times_count_tip)
        seekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                updateIpoTimes(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        // The call is posted rather than made directly, so the widths read in updateIpoTimes come
        // from views that have been attached and measured.
        contentView.post(object : Runnable {
            override fun run() {
                updateIpoTimes(1)
            }
        })
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(contentView)
    }

    /**
     * Places each label at seekBar.left + paddingLeft minus half the label's width, plus progress
     * times the per-step width. For example, a 1000 px bar with 50 px padding and max 9 gives 900
     * / 9 = 100 px per step. At progress 3, with left 20 and an 80 px label, X = 20 - 40 + 50 +
     * 300 = 330. Widths read 0 before layout, so the result only means something once the views
     * are measured.
     */
    fun updateIpoTimes(progress: Int) {
        ipoTimesView!!.text = mContext.getString(R.string.dy_ipo_pur_ipo_times, progress.toString())
        var sum: Float
        val imgWidth = ipoTimesView!!.width
        val sbWidth = seekBar!!.width
        val itemX = seekBar!!.left
        val itemCount = Math.abs(seekBar!!.max)
        val padding = seekBar!!.paddingLeft
        // The left padding is subtracted twice to stand in for both sides of the track, and the
        // remaining width is split evenly across max steps.
        sum = (sbWidth.toFloat() - padding.toFloat() * 2) / itemCount
        val max1 = itemX - imgWidth / 2 + padding
        val x = (progress * sum).toFloat()
        ipoTimesView!!.setX(max1 + x)

        // The tip uses the same step offset as the count label, but its own width, so each label
        // is centred on its own.
        val max2 = itemX - tipView!!.width / 2 + padding
        val x2 = (progress * sum).toFloat()
        tipView!!.setX(max2 + x2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置布局显示在底部
        window!!.setGravity(Gravity.BOTTOM)
        //设置布局进出动画
        window!!.setWindowAnimations(R.style.menu_dialog_ainm)
        //设置padding为0
        window!!.decorView.setPadding(0, 0, 0, 0)
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        //获得布局的属性
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.horizontalMargin = 0F
        //赋予属性
        window!!.attributes = lp
        //设置最小宽度为屏幕宽度
        window!!.decorView.minimumWidth = mContext.resources.displayMetrics.widthPixels
    }

    //选中倍率回调
    interface RateSelectListener {
        fun onRateSelected(gears: SharesPrePurchaseGears?)
    }
}
