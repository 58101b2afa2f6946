package com.brilanor.dxb.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The arrow beside the message-type title. toggle() flips it between closed (pointing down) and
 * open (pointing up) as the type popup shows and hides.
 */
class DropdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    /**
     * Starts closed, at rotation 0. Only toggle() changes it, so the flag and the arrow stay in
     * step.
     */
    var isOpen = false
        private set

    fun toggle() {
        isOpen = !isOpen
        rotation = if (isOpen) 180f else 0f
    }
}
