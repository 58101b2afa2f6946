package com.brilanor.dxb.base.ui.activity

import android.view.MotionEvent
import android.view.View
import app.mvp.BasePresenter
import app.util.AppUtils

/**
 * Base of the screens with text input (login, passwords): a tap outside the input views hides the
 * soft keyboard and clears the focus of the views with the given ids.
 */
abstract class BaseKeyboardActivity<T : BasePresenter<*>> : BaseMvpActivity<T>() {

    /** The views a tap may land on without closing the keyboard. */
    abstract fun getTouchCheckViews(): Array<View>

    /** The ids of the views that lose focus when a tap lands elsewhere. */
    abstract fun getFocusClearIds(): IntArray

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only the down event is checked, so a drag or lift does not hide the keyboard again. Raw
        // coordinates are screen coordinates, the same frame that getLocationOnScreen uses.
        if (ev.action == MotionEvent.ACTION_DOWN && getTouchCheckViews().none { it.contains(ev) }) {
            AppUtils.hideKeyboard(this)
            getFocusClearIds().forEach { findViewById<View>(it)?.clearFocus() }
        }
        // The tap is always passed on, so it still reaches the view it landed on.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The right and bottom edges lie outside: a view at x 100 with width 50 covers raw x from 100
     * up to, but not including, 150.
     */
    private fun View.contains(ev: MotionEvent): Boolean {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return ev.rawX >= location[0] && ev.rawX < location[0] + width &&
                ev.rawY >= location[1] && ev.rawY < location[1] + height
    }
}
