/*
 * Asks the user to pick one of three reservation options and passes the choice back through
 * PurchaseFailListener, or lets them ask to change type. Each option maps to an index of 1, 2 or 3
 * held in selectedIndex, where 0 means nothing is chosen and confirming is refused. The first
 * option can only be used before 20:00 today: that cutoff is computed once into reserveTime and
 * compared with the clock on every refresh or tap. After layout, refreshState preselects option 1
 * if the cutoff has not passed, and option 2 otherwise.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.brilanor.dxb.R

import app.util.AppUtils

import java.util.Calendar

class PurchaseFailDialog(val hostContext: Context, val listener: PurchaseFailListener): Dialog(hostContext,R.style.round_dialogs),View.OnClickListener {
    private  var option8View:TextView?=null
    private  var option12View:TextView?=null
    private  var option20View:TextView?=null
    private var selectedIndex: Int=0;
    /**
     * This is today at 20:00:00 local time in epoch milliseconds, filled lazily by initReserveTime
     * and never recomputed, so one dialog instance keeps the same cutoff.
     */
    private var reserveTime :Long?=null
    private var timeExpired = true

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

    private fun initReserveTime(){
        if (reserveTime==null){
            // Calendar.getInstance starts at the current moment and only hour, minute and second
            // are overwritten, so the milliseconds field keeps its current value.
            var calendar=Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 20)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            reserveTime=calendar.timeInMillis
        }

    }

    private fun initView(){
        val view = View.inflate(hostContext, R.layout.dialog_purchase_fail, null)!!

        option8View=view.findViewById(R.id.tv_select_8)
        option12View=view.findViewById(R.id.tv_select_12)
        option20View=view.findViewById(R.id.tv_select_20)

        option8View!!.setOnClickListener(this)
        option12View!!.setOnClickListener(this)
        option20View!!.setOnClickListener(this)


        view.findViewById<Button>(R.id.btn_sure).setOnClickListener {
            // With no option chosen, a short toast is shown and the dialog stays open; otherwise
            // the listener gets the index before the dialog is dismissed.
            if (selectedIndex == 0) {
                AppUtils.showShortToast("请选择预约时间")
            } else {
                listener.onConfirm(selectedIndex)
                dismiss()
            }
        }
        view.findViewById<TextView>(R.id.tv_change_type).setOnClickListener {
            listener.onChangeType()
            dismiss()
        }

        // This is posted so that refreshState runs after the option views are assigned and the
        // content view is set below.
        view.post {
            refreshState()
        }
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setContentView(view)
        initReserveTime()

    }

    /**
     * All three options are greyed and selectedIndex goes back to 0, while updateTimeState also
     * resets option 1's dimming to match the cutoff.
     */
    private fun resetSelection() {
        option8View!!.setBackgroundResource(R.drawable.bg_shape_white_grey_large_border)
        option8View!!.setTextColor(hostContext.resources.getColor(R.color._999999))

        updateTimeState()


        option12View!!.setBackgroundResource(R.drawable.bg_shape_white_grey_large_border)
        option12View!!.setTextColor(hostContext.resources.getColor(R.color._999999))
        option20View!!.setBackgroundResource(R.drawable.bg_shape_white_grey_large_border)
        option20View!!.setTextColor(hostContext.resources.getColor(R.color._999999))
        selectedIndex = 0
    }

    private fun updateTimeState() {
        initReserveTime()
        val currentTime = System.currentTimeMillis()
        // For example, at 19:30 the clock is below reserveTime, so option 1 stays fully opaque and
        // selectable; at 20:05 it drops to half opacity and taps on it are ignored.
        if (currentTime > reserveTime!!) {
            option8View!!.alpha = 0.5f  // 设置半透明
            timeExpired=true
        } else {
            option8View!!.alpha = 1f
            timeExpired=false
        }
    }

    private fun selectOption(view: TextView, index: Int) {
        // Tapping the option that is already selected does nothing, so an option cannot be toggled
        // off.
        if (index == selectedIndex) return
        resetSelection()
        selectedIndex = index
        view.setBackgroundResource(R.drawable.bg_shape_white_blue_large_border)
        view.setTextColor(hostContext.resources.getColor(R.color._4C8DF7))
    }
    fun refreshState(){
        initReserveTime()
        option8View?.let{
            updateTimeState()
            if (!timeExpired){
                selectOption(it,1)
            }
        }
        option12View?.let{

            // Once the cutoff has passed, option 2 is preselected instead of option 1.
            if (timeExpired){
                selectOption(it,2)
            }
        }
    }

    override fun onClick(view: View?) {
         when(view?.id){
            R.id.tv_select_8 ->{
                // The clock is checked again on each tap because the cutoff can pass while the
                // dialog is still open.
                updateTimeState()
                if (!timeExpired){
                    selectOption(option8View!!,1)
                }

            }
            R.id.tv_select_12 -> {
                selectOption(option12View!!,2)
            }
            R.id.tv_select_20 -> {
                selectOption(option20View!!,3)
            }

        }
    }

    interface PurchaseFailListener{
        /**
         * selectType is 1, 2 or 3 to match the chosen option, and it is never 0 because confirming
         * is refused in that case.
         */
        fun onConfirm(selectType:Int)
        fun onChangeType()
    }
}
