/*
 * updateClearIcon recomputes the end compound-drawable slot after every text change (through the
 * TextWatcher) and every focus change (through the wrapping setOnFocusChangeListener), so the icon
 * follows both states. onTouchEvent hit-tests a finger lift against the icon's width, measured in
 * from the end padding. The setText("") it runs fires the watcher, which removes the icon again
 * before the listener is called.
 */
package com.brilanor.dxb.base.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText

/**
 * An edit text with a clear ("x") button at its end, shown while it has focus and text. A tap on
 * the button empties the text and tells the OnClearListener.
 */
class ExpandableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    interface OnClearListener {
        fun onClear(text: EditText)
    }

    private var onClearListener: OnClearListener? = null
    private val clearIcon = context.getDrawable(android.R.drawable.ic_menu_close_clear_cancel)

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateClearIcon()
        })
        setOnFocusChangeListener { _, _ -> updateClearIcon() }
    }

    /**
     * Returns the view itself so the call can be chained after construction.
     */
    fun setOnClearListener(listener: OnClearListener): ExpandableEditText {
        onClearListener = listener
        return this
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        // Wraps any caller's listener, so setting a new one never drops the icon update; a null
        // listener still leaves updateClearIcon in place.
        super.setOnFocusChangeListener { v, hasFocus ->
            updateClearIcon()
            l?.onFocusChange(v, hasFocus)
        }
    }

    private fun updateClearIcon() {
        val show = hasFocus() && !text.isNullOrEmpty()
        val d = compoundDrawablesRelative
        // Only the end slot changes; the start, top and bottom drawables are passed back as they
        // were.
        setCompoundDrawablesRelativeWithIntrinsicBounds(d[0], d[1], if (show) clearIcon else null, d[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val icon = compoundDrawablesRelative[2]
        // Example: a width of 600, paddingEnd of 20 and an icon 48 wide make any x from 532 up
        // count as a tap on the icon.
        if (icon != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - paddingEnd - icon.intrinsicWidth
        ) {
            setText("")
            onClearListener?.onClear(this)
            return true
        }
        return super.onTouchEvent(event)
    }
}
