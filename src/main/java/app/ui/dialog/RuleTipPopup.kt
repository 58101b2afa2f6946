package app.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.util.AppUtils

/**
 * A small tip bubble with the password rules, shown under the "?" icon; a tap outside closes it.
 */
class RuleTipPopup(context: Context, width: Int, content: String) : PopupWindow(
    TextView(context).apply {
        text = content
        setTextColor(Color.WHITE)
        val padding = AppUtils.dpToPx(10)
        setPadding(padding, padding, padding, padding)
    }, width, ViewGroup.LayoutParams.WRAP_CONTENT
) {
    init {
        // #CC000000 is black at alpha 0xCC, about 80% opaque. Older Android closes a PopupWindow
        // on an outside tap only when it has a background.
        setBackgroundDrawable(ColorDrawable(Color.parseColor("#CC000000")))
        isOutsideTouchable = true
    }
}
